/*
 * Binds the goods lines of one order to uc_paidinfoitem rows and wires two kinds of tap per row.
 * The order-level values given to the constructor stay fixed for the adapter's life and are read
 * on each bind to decide whether a row gets an after-sales button. Tapping the picture or name
 * starts ClassificationGoodsCart with the goods id. The after-sales button first writes the row's
 * bean into the shared AddressData.slaseList, then starts AfReturnActivity with the order's values
 * as extras, so the list is filled before that screen opens.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.PaidInfoBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.usercenter.AfReturnActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods rows of an order's detail page: picture, name, brand, unit price, number and subtotal.
 * Tapping the picture or the name opens the goods page. Once the order is finished (handler "5")
 * and after-sales types are open for it, each ordinary goods row gets its own after-sales button,
 * which opens the return screen for that goods alone.
 */
public class PaidInfoAdapter extends BaseAdapter {

	/**
	 * Used to start activities from the row listeners.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PaidInfoBean> mlist;
	private String handler;// 订单处理状态
	private String orderDate;
	private String orderSn;
	/**
	 * Passed to the return screen as orderId together with the order date and sn.
	 */
	private String orderId;
	/**
	 * Compared with 退货处理中: while a return is being processed, no row offers after-sales.
	 */
	private String orderStatus;
	private String shifuId;// "0" 为普通商品订单，否则为师傅服务订单
	private String afterType;// 可申请的售后类型

	public PaidInfoAdapter(Context context, List<PaidInfoBean> list, String handler,
			String orderDate, String orderSn, String orderId, String orderStatus,
			String shifuId, String afterType) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.handler = handler;
		this.orderDate = orderDate;
		this.orderSn = orderSn;
		this.orderId = orderId;
		this.orderStatus = orderStatus;
		this.shifuId = shifuId;
		this.afterType = afterType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row looks up its views; a recycled row reuses its holder from the tag, so
		// every bind must overwrite each view below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_paidinfoitem, null);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.orderIMG);
			holder.goodsName = (TextView) convertView.findViewById(R.id.order_tv1);
			holder.brandName = (TextView) convertView.findViewById(R.id.order_tv2);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.order_tv3);
			holder.goodsNumber = (TextView) convertView.findViewById(R.id.order_tv4);
			holder.subtotal = (TextView) convertView.findViewById(R.id.orderTV1);
			holder.afterSales = (TextView) convertView.findViewById(R.id.orderTV4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PaidInfoBean bean = mlist.get(position);

		// The placeholder is set before any load, so a recycled row does not keep another goods'
		// picture while loading or when the URL is empty.
		holder.goodsImg.setImageResource(R.drawable.ic_launcher);
		String url = bean.goods_thumb;
		ViewGroup.LayoutParams lp = holder.goodsImg.getLayoutParams();
		// Both layout sizes must be non-zero because the loader scales to them; a null or empty
		// URL leaves the placeholder.
		if (lp.width != 0 && lp.height != 0 && url != null && !url.equals("")) {
			holder.goodsImg.setTag(url);
			ImageUtil.img.imgBitmap(holder.goodsImg, url, lp.width, lp.height,
					new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.goodsImg.setImageBitmap(bitmap);
							} else {
								holder.goodsImg.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.goodsName.setText(bean.goods_name);
		// The server may send the literal text "null" as a brand, so it is treated like an empty
		// brand and the line is hidden.
		if (bean.brand_name == null || bean.brand_name.equals("") || bean.brand_name.equals("null")) {
			holder.brandName.setText("");
			holder.brandName.setVisibility(View.GONE);
		} else {
			holder.brandName.setText("品牌：" + bean.brand_name);
			holder.brandName.setVisibility(View.VISIBLE);
		}
		holder.goodsPrice.setText(text(bean.goods_price));
		holder.goodsNumber.setText("x" + text(bean.goods_number));
		holder.subtotal.setText("小计：" + text(bean.subtotal));

		// Customised goods have no goods page and cannot be returned.
		final boolean customised = "1".equals(bean.customization_goods);
		View.OnClickListener openGoods = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is checked again at tap time; a customised goods or one with no id does
				// nothing.
				if (!customised && bean.goods_id != null && !bean.goods_id.equals("")) {
					Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
					intent.putExtra("id", bean.goods_id);
					mContext.startActivity(intent);
				}
			}
		};
		// Both views share one listener, set on every bind so a recycled row opens the goods it
		// now shows.
		holder.goodsImg.setOnClickListener(openGoods);
		holder.goodsName.setOnClickListener(openGoods);

		// Example: handler "5", a non-empty afterType, a status other than 退货处理中 and
		// customization_goods "0" give the button; handler "4" or an empty afterType hides it on
		// every row.
		boolean canReturn = !customised && "5".equals(handler) && afterType != null
				&& !afterType.equals("") && !"退货处理中".equals(orderStatus);
		if (canReturn) {
			holder.afterSales.setVisibility(View.VISIBLE);
			// shifuId "0" marks an ordinary goods order and anything else a service order; only
			// the label differs, and the same return screen opens.
			holder.afterSales.setText("0".equals(shifuId) ? "申请售后" : "服务售后");
			holder.afterSales.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The return screen reads the goods it may return from slaseList.
					AddressData.slaseList = new ArrayList<PaidInfoBean>();
					// Only this bean goes in, so the return screen lists this one goods.
					AddressData.slaseList.add(bean);
					Intent intent = new Intent(mContext, AfReturnActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderDate", orderDate);
					intent.putExtra("orderSn", orderSn);
					// orderPay and orderPay02 both carry this line's subtotal rather than an order
					// total, because the return covers one goods.
					intent.putExtra("orderPay", text(bean.subtotal));
					intent.putExtra("orderPay02", text(bean.subtotal));
					intent.putExtra("goodsId", bean.goods_id);
					intent.putExtra("afterType", afterType);
					intent.putExtra("reason_s", "");
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.afterSales.setVisibility(View.GONE);
			// Clearing the listener keeps a recycled row from starting a return for the goods it
			// showed before.
			holder.afterSales.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Maps null to "" so the labels never read "null" from a missing field; the text "null" itself
	 * is passed through.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Caches a row's views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView goodsImg;
		public TextView goodsName;
		public TextView brandName;
		public TextView goodsPrice;
		public TextView goodsNumber;
		public TextView subtotal;
		public TextView afterSales;
	}
}
