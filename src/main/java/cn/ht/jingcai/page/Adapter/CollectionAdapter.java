/*
 * Binds CollectionBean rows into the classificationgoods_2 layout, reusing inflated rows through a
 * ViewHolder kept in the view tag. Each row shows a thumbnail, a name, a price and activity icons,
 * plus a minus button, a quantity field and a plus button that edit the cart in place. The click
 * handlers read the quantity field into the shared count field. They then write the result into
 * AddressData.classSet and classGoodsMap, work out a new badge total from myapp.getTabmsg(), and
 * call into HomePageActivity.Instance and UsedByGoods.instance. The type given at construction
 * picks which UsedByGoods list is updated and which code, 5 or 6, goes to HomePageActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.MyImageView;
import cn.ht.jingcai.page.UsedByGoods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CollectionBean> mlist;
	private Context mContext;
	private Myapplication myapp;
	/**
	 * Quantity parsed by the last minus or plus click. One field is shared by all rows, and it
	 * keeps the previous click's value when the quantity field is empty.
	 */
	private int count;
	/**
	 * A value of 1 makes clicks update UsedByGoods.instance.collectionBeans and send type code 5;
	 * any other value uses collectionBeans022 and code 6.
	 */
	private int ty;

	public CollectionAdapter(Context context, List<CollectionBean> list,
			Myapplication mapp, int type) {
		mInflater = LayoutInflater.from(context);
		mlist = list;
		mContext = context;
		myapp = mapp;
		ty = type;
	}

	/**
	 * Stores the given list reference and redraws; getCount and getView read mlist directly, so it
	 * must not be null.
	 */
	public void onDateChange(List<CollectionBean> list) {
		mlist = list;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the tag, so the lookups run once per inflated
		// view. Every bind below must reset any state it changes, because the view may still carry
		// another bean's values.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classificationgoods_2, null);// listView
			// 加载的单个布局
			viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg22);
			viewHolder.actionimg1 = (ImageView) convertView
					.findViewById(R.id.actionimgs1);
			viewHolder.actionimg2 = (ImageView) convertView
					.findViewById(R.id.actionimgs2);
			viewHolder.actionimg3 = (ImageView) convertView
					.findViewById(R.id.actionimgs3);
			viewHolder.actionimg4 = (ImageView) convertView
					.findViewById(R.id.actionimgs4);
			viewHolder.goods_thumb = (ImageView) convertView
					.findViewById(R.id.classificationgoodsImage);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV1);
			viewHolder.shop_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV2);
			viewHolder.shop_profit_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV3);
			viewHolder.sales_count = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV6);

			viewHolder.market_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV4);
			viewHolder.shop_suggested_price = (TextView) convertView
					.findViewById(R.id.classificationgoodsTV5);
			viewHolder.shop_dl = (ImageView) convertView
					.findViewById(R.id.classificationgoodsTV7);

			viewHolder.classAddNumL = ((MyImageView) convertView
					.findViewById(R.id.classAddNumL));
			viewHolder.classAddNumR = ((MyImageView) convertView
					.findViewById(R.id.classAddNumR));
			viewHolder.classAddNum = ((EditText) convertView
					.findViewById(R.id.classAddNum));
			viewHolder.classLL = ((LinearLayout) convertView
					.findViewById(R.id.classLL));
			viewHolder.TV7RL = ((RelativeLayout) convertView
					.findViewById(R.id.classificationgoodsTV7RL));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CollectionBean bean = mlist.get(position);

		// The placeholder goes in first so a recycled row never shows the previous bean's image
		// while the new one loads.
		viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
		final String goodsUrl = bean.goods_thumb;
		final ViewGroup.LayoutParams param = viewHolder.goods_thumb.getLayoutParams();
		// Loading is skipped when the layout gives no fixed size or the bean has no URL, which
		// leaves the placeholder. The tag records the URL this row now wants.
		if (param.width != 0 && param.height != 0 && goodsUrl != null) {
			viewHolder.goods_thumb.setTag(goodsUrl);
			// While UsedByGoods.listScroll is false, no load starts and the placeholder stays.
			if (UsedByGoods.listScroll) {
				ImageUtil.img.imgBitmap(viewHolder.goods_thumb, goodsUrl,
						param.width, param.height, new ImageLoaderImg.imageInterface() {
							@Override
							public void imageload(Bitmap myBitmap) {
								if (myBitmap != null) {
									// Only the row still bound to this URL takes the bitmap.
									if (goodsUrl.equals(viewHolder.goods_thumb.getTag())) {
										viewHolder.goods_thumb
												.setImageBitmap(myBitmap);
									}
								} else {
									viewHolder.goods_thumb
											.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			} else {
				viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
			}
		}
		viewHolder.name.setText(bean.goods_name);
		viewHolder.classAddNum.setText(bean.attrs);
		
		// These price, sales and banner views are hidden for every row, and the quantity controls
		// are always shown.
		viewHolder.shop_dl.setVisibility(View.GONE);
		viewHolder.shop_profit_price.setVisibility(View.GONE);
		viewHolder.sales_count.setVisibility(View.GONE);
		viewHolder.market_price.setVisibility(View.GONE);
		viewHolder.shop_suggested_price.setVisibility(View.GONE);
		viewHolder.TV7RL.setVisibility(View.GONE);
		viewHolder.classLL.setVisibility(View.VISIBLE);

		// An empty promote_price shows the shop price and hides the promotion icon; any other
		// value replaces the price and shows the icon.
		if (bean.promote_price.equals("")) {
			viewHolder.shop_price
					.setText(bean.shop_price);
			viewHolder.actionimg.setVisibility(View.GONE);
		} else {
			viewHolder.shop_price.setText(bean.promote_price);
			viewHolder.actionimg.setVisibility(View.VISIBLE);
		}

		// A flag string of "0" hides its activity icon; any other value, including an empty
		// string, shows it.
		if (bean.bonus.equals("0")) {
			viewHolder.actionimg4.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
		}
		if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}

		// A null or one-character attrIddialog means the plus button adds directly. Otherwise the
		// minus button and the field are hidden, the plus button shows jia3, and the click
		// handlers open ClassificationGoodsCart instead.
		if (bean.attrIddialog == null || bean.attrIddialog.length() == 1) {
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
		} else {
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
		}
		if (!bean.attrs.equals("0")) { // 显示商品有购物车数量 那么加减按钮都显示
			viewHolder.classAddNumL.setVisibility(View.VISIBLE);
			viewHolder.classAddNum.setVisibility(View.VISIBLE);
			viewHolder.classAddNum.setText(bean.attrs);
		} else {
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			// Example: supplier_num "5" stores 4 in the hidden field, so the first plus click
			// reads 4 and sends 5, the minimum order. supplier_num "0" stores 0, and the first
			// click sends 1.
			int supplier = Integer.valueOf(bean.supplier_num);
			int cunt = (supplier == 0 ? supplier : --supplier);// 当起收为0时不予减一
			viewHolder.classAddNum.setText(cunt + "");
		}
		// The row position rides on the field so the handlers and the edit window can find the
		// bean's index.
		viewHolder.classAddNum.setTag(position);

		viewHolder.classAddNumL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(bean.attrIddialog == null || bean.attrIddialog.length() == 1)) {
					Intent intent = new Intent(mContext,
							ClassificationGoodsCart.class);
					intent.putExtra("id", bean.goods_id);
					mContext.startActivity(intent);

				} else {
					 // The field holds either the cart quantity or, while hidden, the minimum
					 // minus one.
					 String s = viewHolder.classAddNum.getText().toString();
					 if (!s.equals("")){
					 count = Integer.valueOf(s);
					 }
					 
					int supplier1 = Integer.valueOf(bean.supplier_num);
					if (count >1 && (supplier1 == 0 || count > supplier1)) { // 商品没有起收数量或者数量大于1
						viewHolder.classAddNum
								.setText(String.valueOf(--count));
					} else {
						// This is the removal path: it hides the controls, restores the
						// minimum-minus-one text and zeroes count. The decrement in the next line
						// also lowers supplier1, and the toast test and badge math below use that
						// lowered value.
						viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
						viewHolder.classAddNum.setVisibility(View.INVISIBLE);
						int cunt = (supplier1 == 0 ? supplier1 : --supplier1);// 当起收为0时不予减一
						viewHolder.classAddNum.setText(cunt + "");

						count=0;
						// With count forced to 0, the toast appears whenever the lowered supplier1
						// is positive. supplier_num 5 gives 4 and a toast; supplier_num 1 gives 0
						// and no toast.
						if (supplier1 != 0 && count <= supplier1) {
							Toast.makeText(mContext,
									"该商品最低起售量为" + bean.supplier_num + "件",
									Toast.LENGTH_SHORT).show();
						}

					}

					String s1 = myapp.getTabmsg().getText().toString();
					int i = 0;
					// After a removal the whole minimum leaves the cart. For example, a badge of 8
					// with supplier_num 5 (supplier1 now 4) gives 8 - 4 - 1 = 3; a plain decrement
					// subtracts 1. A result of 0 hides the badge.
					if (viewHolder.classAddNumL.getVisibility() == View.INVISIBLE) {
						i = (Integer.valueOf(s1) - supplier1) - 1;
					} else {
						i = Integer.valueOf(s1) - 1;
					}
					myapp.getTabmsg().setText(i + "");
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					if (i == 0) {
						myapp.getTabmsg().setVisibility(View.GONE);
					}

					// number is the new quantity, 0 after a removal. This map replaces any earlier
					// classGoodsMap entry for the goods before infoCart(0) runs.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("spec", bean.attrId);
					map.put("goods_id", bean.goods_id);
					map.put("number", count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					HomePageActivity.Instance.infoCart(0);
					UsedByGoods.instance
							.isCartNum(myapp.getTabmsg().getText()
									.toString());
					// Writes the new quantity back into the source list at the tagged position, so
					// a later rebind shows it.
					if (ty == 1) {
						UsedByGoods.instance.collectionBeans
								.get((Integer) viewHolder.classAddNum.getTag()).attrs = count
								+ "";
					} else {
						UsedByGoods.instance.collectionBeans022
								.get((Integer) viewHolder.classAddNum.getTag()).attrs = count
								+ "";
					}
				}

			}
		});
		viewHolder.classAddNumR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(bean.attrIddialog == null || bean.attrIddialog.length() == 1)) {
					Intent intent = new Intent(mContext,
							ClassificationGoodsCart.class);
					intent.putExtra("id", bean.goods_id);
					mContext.startActivity(intent);

				} else {
					String s = viewHolder.classAddNum.getText().toString();
					if (!s.equals("")) {
						count = Integer.valueOf(s);
					}
					
					String s1 = myapp.getTabmsg().getText().toString();
					int cont = Integer.valueOf(s1);
					int i = 0;
					// A hidden minus button means the goods is not in the cart yet and the field
					// holds the minimum minus one, so the badge grows by count + 1: a badge of 3
					// with a field of 4 gives 8. Otherwise the badge grows by 1.
					if (viewHolder.classAddNumL.getVisibility() == View.INVISIBLE) {
						i = cont + count;
					} else {
						i = cont;
					}
					i = i + 1;

					myapp.getTabmsg().setVisibility(View.VISIBLE);

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("spec", bean.attrId);
					map.put("goods_id", bean.goods_id);
					// The pre-increment makes count the new quantity here and in infoCart2. The
					// badge total i goes to infoCart2 and is not set on the badge here.
					map.put("number", ++count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					if (ty == 1) {
						HomePageActivity.Instance.infoCart2(0, position, i,
								count + "", 5);
					} else {
						HomePageActivity.Instance.infoCart2(0, position, i,
								count + "", 6);
					}
				}
			}
		});

		viewHolder.classAddNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = 0;
				if (ty == 1) {
					type = 5;
				} else {
					type = 6;
				}
				// Opens the number-editing window with the field text, the tagged position, the
				// minimum order, the spec and the goods id, under type 5 or 6.
				HomePageActivity.Instance.ShowWindowEditNum(mContext,type
						, viewHolder.classAddNum.getText().toString(), "",
						 (Integer) viewHolder.classAddNum
								.getTag(), bean.supplier_num, bean.attrId,
						bean.goods_id);
			}
		}); // 计数编辑框监听弹出窗口编辑加购商品数量

		return convertView;
	}

	static class ViewHolder {
		public ImageView actionimg;// 几个活动图标
		public TextView collectionTextName,collectionTextPrice; 
		public ImageView collectionImgId;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;
		public ImageView goods_thumb;
		public ImageView shop_dl;// 大类活动
		public ImageView arrow;
		public TextView name;
		public TextView market_price;
		public TextView shop_price;// 商城价
		public TextView shop_profit_price;// 利润金额
		public TextView sales_count;// 累积销售量
		public TextView shop_suggested_price;// 建议零售价
		private MyImageView classAddNumL, classAddNumR;
		private EditText classAddNum;
		public LinearLayout classLL;
		private RelativeLayout TV7RL;
	}
}
