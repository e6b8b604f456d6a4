package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.ShopOrderTOBean;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.shop.ShopOrderTO;

import java.util.List;

/**
 * Goods lines of the seller's order detail (ShopOrderTO), one shop_orderto_item row each: picture,
 * name, spec, price, number, subtotal, and the store house the line ships from with its stock.
 * With type 1 the seller may act on the lines while the order status (os_status) allows it:
 * pick another store house while the order can still be confirmed, and change number and price
 * while it is unconfirmed.
 */
public class ShopOrderTOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopOrderTOBean> mlist;
	private Context mContext;
	private int type;
	private String order_id;
	private String os_status;

	public ShopOrderTOAdapter(Context context, List<ShopOrderTOBean> list, int type,
			String order_id, String os_status) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.type = type;
		this.order_id = order_id;
		this.os_status = os_status == null ? "" : os_status;
	}

	/**
	 * Keeps the given list itself and redraws, e.g. after a store house was picked for a line.
	 */
	public void setDataChange(List<ShopOrderTOBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	/**
	 * The same states in which ShopOrderTO's confirm button sends the chosen store houses.
	 */
	private boolean canChooseStore() {
		return type == 1
				&& (os_status.contains("未确认") || os_status.contains("无效") || os_status
						.contains("取消"));
	}

	private boolean canEditGoods() {
		return type == 1 && os_status.contains("未确认");
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_orderto_item, null);
			holder.goods_thumb = (ImageView) convertView.findViewById(R.id.orderIMG);
			holder.goods_name = (TextView) convertView.findViewById(R.id.orderitem_tv1);
			holder.goods_attr = (TextView) convertView.findViewById(R.id.orderitem_tv2);
			holder.goods_price = (TextView) convertView.findViewById(R.id.orderitem_tv3);
			holder.goods_number = (TextView) convertView.findViewById(R.id.orderitem_tv4);
			holder.subtotal = (TextView) convertView.findViewById(R.id.orderitem_tv5);
			holder.store_name = (TextView) convertView.findViewById(R.id.orderitem_tv6);
			holder.store_number = (TextView) convertView.findViewById(R.id.orderitem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopOrderTOBean bean = mlist.get(position);

		// The placeholder goes in first so a recycled row never shows another line's picture.
		holder.goods_thumb.setImageResource(R.drawable.ic_launcher);
		String urlpath = bean.goods_thumb;
		LayoutParams params = holder.goods_thumb.getLayoutParams();
		if (params != null && params.width != 0 && params.height != 0 && urlpath != null) {
			holder.goods_thumb.setTag(urlpath);
			final ViewHolder viewHolder = holder;
			ImageUtil.img.imgBitmap(holder.goods_thumb, urlpath, params.width, params.height,
					new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								viewHolder.goods_thumb.setImageBitmap(bitmap);
							} else {
								viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.goods_name.setText(bean.goods_name);
		holder.goods_attr.setText(bean.goods_attr);
		holder.goods_price.setText(bean.goods_price);
		holder.goods_number.setText("数量:" + bean.goods_number);
		holder.subtotal.setText("小计:" + bean.subtotal);
		holder.store_name.setText("发货仓库:" + (bean.store_name == null ? "" : bean.store_name));
		holder.store_number.setText("库存:" + (bean.store_number == null ? "" : bean.store_number));

		// Listeners are set or cleared on every bind, so a recycled row never acts for an older
		// line.
		if (canChooseStore() && bean.libraryArray != null) {
			holder.store_name.setTextColor(Color.parseColor("#18b4e7"));
			holder.store_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ShopOrderTO.instance != null) {
						ShopOrderTO.instance.goodsShowWindow(v, 2, bean.libraryArray, position,
								bean.rec_id);
					}
				}
			});
		} else {
			holder.store_name.setTextColor(Color.parseColor("#666666"));
			holder.store_name.setOnClickListener(null);
		}

		if (canEditGoods()) {
			View.OnClickListener editListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mode 1 of the number dialog sends the new number and price through
					// ShopOrderTO.changeOrderNum(order_id, rec_id, number, price).
					if (HomePageActivity.Instance != null) {
						HomePageActivity.Instance.ShowWindowEditNum(mContext, 1,
								bean.goods_number, priceText(bean.goods_price), position,
								bean.rec_id, null, order_id);
					}
				}
			};
			holder.goods_number.setTextColor(Color.parseColor("#18b4e7"));
			holder.goods_price.setTextColor(Color.parseColor("#18b4e7"));
			holder.goods_number.setOnClickListener(editListener);
			holder.goods_price.setOnClickListener(editListener);
		} else {
			holder.goods_number.setTextColor(Color.parseColor("#333333"));
			holder.goods_price.setTextColor(Color.parseColor("#333333"));
			holder.goods_number.setOnClickListener(null);
			holder.goods_price.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * The number dialog drops the first and last character of the price ("￥12.50元" gives
	 * "12.50"), so a bare number is wrapped in that form first.
	 */
	private static String priceText(String price) {
		if (price == null) {
			return "￥0元";
		}
		if (price.startsWith("￥") && price.endsWith("元") && price.length() >= 2) {
			return price;
		}
		return "￥" + price + "元";
	}

	static class ViewHolder {
		public ImageView goods_thumb;
		public TextView goods_name, goods_attr, goods_price, goods_number, subtotal, store_name,
				store_number;
	}
}
