/*
 * Binds goods beans to rows of the classificationgoods_2 layout and wires each row's cart buttons.
 * getView reuses rows through ViewHolder and picks which prices, badges and placeholder texts to
 * show from uid and the bean's string flags. It then attaches minus, plus and quantity listeners.
 * Those listeners read the row's quantity box into the adapter-wide count field and update the
 * badge view from myapp.getTabmsg(). They also record the goods in AddressData.classSet and
 * AddressData.classGoodsMap and call the static Instance objects of HomePageActivity,
 * PersonStoreRight and PersonalStoreFenActivity.
 */
package cn.ht.jingcai.page.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.MyImageView;
import cn.ht.jingcai.page.PersonStoreRight;
import cn.ht.jingcai.page.PersonalStoreFenActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人仓库右边的适配器
 */
public class PersonStoreRightAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<ClassificationGoodsBean> mlist;

	/**
	 * An empty string or "0" selects the branch in getView that hides prices behind login
	 * placeholders and hides the cart controls.
	 */
	private String uid;
	/**
	 * Shared by every row's listeners: each click first reloads it from that row's quantity box,
	 * and an empty box leaves the value from the previous click in place.
	 */
	private int count;
	/**
	 * Compared with "class" to choose price text sizes, whether classLL is shown in the logged-in
	 * branch, and the goodsName passed to agentSumbit.
	 */
	private String svalue;

	/**
	 * Keeps references to the list and to myapp; myapp supplies the badge view that the minus and
	 * plus listeners rewrite.
	 */
	public PersonStoreRightAdapter(Context context,
			List<ClassificationGoodsBean> mlist, String uid, String svalue,
			Myapplication myapp) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		this.mContext = context;
		this.uid = uid;
		this.svalue = svalue;
		this.myapp = myapp;
	}

	// 数据变化
	public void onDateChange(List<ClassificationGoodsBean> mlist, String uid) {
		// Replacing uid as well means every row redraws into either the logged-in branch of
		// getView or the login-placeholder branch.
		this.mlist = mlist;
		this.uid = uid;
		notifyDataSetChanged();
		System.out.println(">>>>797978798");
	}

	private Context mContext;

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

	/**
	 * Source of getTabmsg(), the view whose text the click handlers parse as an integer cart
	 * count.
	 */
	private Myapplication myapp;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a freshly inflated row looks up its views; recycled rows get them back from the
		// tag, so each flag below sets visibility in both of its cases.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classificationgoods_2,
					null);
			viewHolder.actionimg = (ImageView) convertView
					.findViewById(R.id.actionimg22);
			viewHolder.actionimg1 = (ImageView) convertView
					.findViewById(R.id.actionimgs1);
			viewHolder.actionimg2 = (ImageView) convertView
					.findViewById(R.id.actionimgs2);
			viewHolder.actionimg3 = (ImageView) convertView
					.findViewById(R.id.actionimgs3);
			viewHolder.actionimg4 = (ImageView) convertView
					.findViewById(R.id.actionimgs4);
			viewHolder.classAddNumL = (MyImageView) convertView
					.findViewById(R.id.classAddNumL);
			viewHolder.classAddNumR = (MyImageView) convertView
					.findViewById(R.id.classAddNumR);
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
					.findViewById(R.id.classificationgoodsTV5);// 建议价格
			viewHolder.shop_dl = (ImageView) convertView
					.findViewById(R.id.classificationgoodsTV7);// 代理

			viewHolder.classAddNumL = (MyImageView) convertView
					.findViewById(R.id.classAddNumL);
			viewHolder.classAddNumR = (MyImageView) convertView
					.findViewById(R.id.classAddNumR);
			viewHolder.classAddNum = (EditText) convertView
					.findViewById(R.id.classAddNum);
			viewHolder.classLL = (LinearLayout) convertView
					.findViewById(R.id.classLL);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ClassificationGoodsBean bean = mlist.get(position);

		String url = bean.goods_thumb;
		// The placeholder image URL is not loaded, and a load happens only when the layout params
		// give a non-zero width and height, which are passed to the loader as the target size.
		if (!url.equals(AddressData.URLhead
				+ "/data/common/images/no_picture.gif")) {
			viewHolder.goods_thumb.setTag(url);
			ViewGroup.LayoutParams temp = viewHolder.goods_thumb
					.getLayoutParams();
			if (temp.width != 0 && temp.height != 0) {
				if (url != null) {
					viewHolder.goods_thumb.setTag(url);
					// The callback shows the bitmap, or the launcher icon when the loader yields
					// null.
					ImageUtil.img.imgBitmap(viewHolder.goods_thumb,
							url, temp.width, temp.height,
							new ImageLoaderImg.imageInterface() {

								@Override
								public void imageload(Bitmap bitmap) {
									if (bitmap != null) {
										viewHolder.goods_thumb
												.setImageBitmap(bitmap);
									} else {
										viewHolder.goods_thumb
												.setImageResource(R.drawable.ic_launcher);
									}
								}
							});
				}
			}
		}

		viewHolder.name.setText(bean.name);
		// Each of the four badge icons is shown only when its flag holds something other than "0".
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
		viewHolder.sales_count.setText("销量：" + bean.sales_count);
		// Logged in means uid is neither "" nor "0"; a non-empty promote_price replaces shop_price
		// and shows the promotion icon actionimg.
		if (!uid.equals("") && !uid.equals("0")) {
			if (bean.promote_price.equals("")) {
				viewHolder.shop_price.setText(bean.shop_price);
				viewHolder.actionimg.setVisibility(View.GONE);
			} else {
				viewHolder.shop_price.setText(bean.promote_price);
				viewHolder.actionimg.setVisibility(View.VISIBLE);
			}

			viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
			viewHolder.market_price.setText("市场采购价：" + bean.market_price);
			// A "0" here shows the apply icon with a click handler; otherwise the listener is
			// removed so a recycled row cannot keep an earlier row's handler.
			if (bean.isapplyagency.equals("0")) {
				viewHolder.shop_dl
						.setBackgroundResource(R.drawable.agent_sq);
				viewHolder.shop_dl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String goodsName = null;
						// For example svalue "class" sends "Classificationcontent", and any other
						// value sends "Classificationgoods".
						if (svalue.equals("class")) {
							goodsName = "Classificationcontent";
						} else {
							goodsName = "Classificationgoods";
						}
						((HomePageActivity) HomePageActivity.Instance)
								.agentSumbit(goodsName, bean.goods_id, null,
										"0", bean.supplier_id);
					}
				});
			} else {
				viewHolder.shop_dl.setOnClickListener(null);
				viewHolder.shop_dl
						.setBackgroundResource(R.drawable.agent_sq_y);
			}

			if (bean.is_on_price.equals("0")) { // 是否为不可用代理价
				// With the price flag "0", a non-agent whose isverifystatus is "0" sees
				// placeholders in all four price texts. A non-agent with another status, or an
				// agent, sees the real prices, and the promotion price wins when it is non-empty.
				if (bean.isagency.equals("0")) {// 是否代理
					if (bean.isverifystatus.equals("0")) {// 是否可以申请为代理
					// 设置为签约后查看
						viewHolder.shop_price.setText("代理价签约后查看");
						viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
						viewHolder.market_price.setText("市场采购价：签约后查看");
						viewHolder.shop_profit_price.setText("利润：签约后查看");
					} else {
						viewHolder.shop_dl
								.setBackgroundResource(R.drawable.agent_examin);
						viewHolder.shop_dl.setVisibility(View.GONE);
						viewHolder.shop_price.setVisibility(View.VISIBLE);
						viewHolder.shop_suggested_price
								.setVisibility(View.VISIBLE);
						if (bean.promote_price.equals("")) {
							viewHolder.shop_price.setText(bean.shop_price);
						} else {
							viewHolder.shop_price.setText(bean.promote_price);
						}
						viewHolder.shop_suggested_price.setText("建议售价："
								+ bean.suggested_price);
						viewHolder.market_price.setText("市场采购价："
								+ bean.market_price);
						viewHolder.shop_profit_price.setText("利润："
								+ bean.profit_price);
					}
				} else {// 是代理
					viewHolder.shop_price.setVisibility(View.VISIBLE);
					viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
					viewHolder.shop_dl
							.setBackgroundResource(R.drawable.agent_y);
					if (bean.promote_price.equals("")) {
						viewHolder.shop_price.setText(bean.shop_price);
					} else {
						viewHolder.shop_price.setText(bean.promote_price);
					}
					viewHolder.shop_suggested_price.setText("建议售价："
							+ bean.suggested_price);
				}
			} else {
				// With is_on_price other than "0", the price and suggested price are shown
				// whatever the agency flags hold.
				if (bean.promote_price.equals("")) {
					viewHolder.shop_price.setText(bean.shop_price);
				} else {
					viewHolder.shop_price.setText(bean.promote_price);
				}
				viewHolder.shop_suggested_price.setText("建议售价："
						+ bean.suggested_price);
			}

			// In "class" mode the price is drawn at size 12 only when it is non-empty and lacks
			// the unreviewed marker, otherwise at size 10.
			if (bean.isagency.equals("0")
					&& bean.isverifystatus.equals("0")) {
				viewHolder.classLL.setVisibility(View.GONE);
			} else {
				if (svalue.equals("class")) {
					if (!bean.shop_price.contains("未审核")
							&& !bean.shop_price.equals("")) {
						viewHolder.shop_price.setTextSize(12);
						viewHolder.classLL.setVisibility(View.VISIBLE);
					} else {
						viewHolder.shop_price.setTextSize(10);
						viewHolder.classLL.setVisibility(View.GONE);
					}
				} 
			}
			// For a logged-in row these two calls run after the branches above, so they decide the
			// final visibility of the cart controls and agent button.
			viewHolder.classLL.setVisibility(View.VISIBLE);
			viewHolder.shop_dl.setVisibility(View.GONE);
		} else {
			viewHolder.shop_price.setText(bean.shop_price);
			// Signed-out rows still pick a price text size by svalue: 10 for "class", 12
			// otherwise.
			if (svalue.equals("class")) {
				viewHolder.shop_price.setTextSize(10);
			} else {
				viewHolder.shop_price.setTextSize(12);
			}
			viewHolder.actionimg.setVisibility(View.GONE);
			viewHolder.classLL.setVisibility(View.GONE);
			viewHolder.shop_price.setText("价格登录后查看");
			viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
			viewHolder.market_price.setText("市场采购价：登录后查看");
			viewHolder.shop_profit_price.setText("利润：登录后查看");

			viewHolder.shop_dl.setVisibility(View.GONE);
		}
		// 最下面的购物车
		if (!bean.attrs.equals("0")) {// 已选数量
			viewHolder.classAddNumL.setVisibility(View.VISIBLE);
			viewHolder.classAddNum.setVisibility(View.VISIBLE);
			viewHolder.classAddNum.setText(bean.attrs);
		} else {
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			// supplier_num must be an integer string, otherwise Integer.valueOf throws
			// NumberFormatException; "0" stays 0 instead of going negative.
			int supplier_num = Integer.valueOf(bean.supplier_num);
			if (supplier_num != 0) {
				supplier_num--;
			}
			viewHolder.classAddNum.setText(supplier_num + "");
		}
		// An attrIddialog of null or length 1 gets the plain plus icon. Any other value hides the
		// minus button and box, and both buttons then open ClassificationGoodsCart for the
		// goods_id instead of changing the count.
		if (bean.attrIddialog == null || bean.attrIddialog.length() == 1) {
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
		} else {
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
		}
		// 市场仓库点击减号
		viewHolder.classAddNumL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.attrIddialog != null
						&& bean.attrIddialog.length() != 1) {
					Intent intent = new Intent(mContext,
							ClassificationGoodsCart.class);
					intent.putExtra("id", bean.goods_id);
					mContext.startActivity(intent);
					return;
				}

				int supplier = 0;
				if (!viewHolder.classAddNum.getText().toString().equals("")) {
					count = Integer.valueOf(viewHolder.classAddNum.getText()
							.toString());
				}
				supplier = Integer.valueOf(bean.supplier_num);
				// Steps down while above 1 and above the minimum; otherwise the row is emptied.
				// Example: box "3" with supplier_num "2" gives count 2. Box "2" with supplier_num
				// "2" hides the controls, resets the box to "1", sets count 0 and shows the
				// minimum-quantity toast.
				if (count > 1 && (supplier == 0 || count > supplier)) { // 全部
					count--;
					viewHolder.classAddNum.setText(String.valueOf(count));
				} else {
					viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
					viewHolder.classAddNum.setVisibility(View.INVISIBLE);
					if (supplier != 0) {
						supplier--;
					}
					viewHolder.classAddNum.setText(supplier + "");
					count = 0;
					if (supplier == 0 || count > supplier) {

					} else {
						Toast.makeText(mContext,
								"该商品最低起售量为" + bean.supplier_num + "件",
								Toast.LENGTH_SHORT).show();
					}

				}
				String tab = myapp.getTabmsg().getText().toString();
				int num;
				// When the row was emptied the badge drops by the whole minimum, supplier plus 1:
				// badge "7" with supplier_num "2" becomes 5. A normal step drops it by 1, and a
				// result of 0 hides the badge.
				if (viewHolder.classAddNumL.getVisibility() == View.INVISIBLE) {
					num = Integer.valueOf(tab) - supplier - 1;
				} else {
					num = Integer.valueOf(tab) - 1;
				}

				myapp.getTabmsg().setText(num + "");
				myapp.getTabmsg().setVisibility(View.VISIBLE);
				if (num == 0) {
					myapp.getTabmsg().setVisibility(View.GONE);
				}
				// classGoodsMap is keyed by goods_id, so each click replaces that goods' entry
				// with the latest spec and number; number 0 is stored when the row was emptied.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("spec", bean.attrId);
				map.put("goods_id", bean.goods_id);
				map.put("number", count);
				AddressData.classSet.add(bean.goods_id);

				AddressData.classGoodsMap.put(bean.goods_id, map);

				((HomePageActivity) HomePageActivity.Instance).infoCart(0);
				// Stores the new count as a string in attrs of the bean at this row's position in
				// PersonStoreRight.Instance.list, the field the bind step reads for the quantity
				// box.
				PersonStoreRight.Instance.list.get(position).attrs = count + "";

				((PersonalStoreFenActivity) PersonalStoreFenActivity.Instance)
						.changeColor(count, num);
				((PersonalStoreFenActivity) PersonalStoreFenActivity.Instance)
						.carNum(num + "");
			}
		});

		// 下面市场仓库点击加号
		viewHolder.classAddNumR.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean.attrIddialog != null
						&& bean.attrIddialog.length() != 1) {
					Intent intent = new Intent(mContext,
							ClassificationGoodsCart.class);
					intent.putExtra("id", bean.goods_id);
					mContext.startActivity(intent);
					return;
				}

				if (!viewHolder.classAddNum.getText().toString().equals("")) {
					count = Integer.valueOf(viewHolder.classAddNum.getText()
							.toString());
				}

				// The badge total is only passed on to infoCart2, together with the new count and
				// mode 4. As in the minus handler, a hidden minus button adds the preloaded
				// minimum at once: badge "3" with box "4" gives 8, and count becomes 5.
				String tab = myapp.getTabmsg().getText().toString();

				int num;
				if (viewHolder.classAddNumL.getVisibility() == View.INVISIBLE) {
					num = Integer.valueOf(tab) + count + 1;
				} else {
					num = Integer.valueOf(tab) + 1;
				}
				myapp.getTabmsg().setVisibility(View.VISIBLE);

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("spec", bean.attrId);
				map.put("goods_id", bean.goods_id);
				// Pre-increment, so the map, infoCart2 and changeColor all see the raised count.
				map.put("number", ++count);

				AddressData.classSet.add(bean.goods_id);

				AddressData.classGoodsMap.put(bean.goods_id, map);
				((HomePageActivity) HomePageActivity.Instance).infoCart2(0,
						position, num, count + "", 4);

				((PersonalStoreFenActivity) PersonalStoreFenActivity.Instance)
						.changeColor(count, num);
			}
		});

		// Tapping the quantity opens HomePageActivity's edit dialog with mode 4, the current box
		// text, this position, supplier_num, attrId and goods_id.
		viewHolder.classAddNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomePageActivity) HomePageActivity.Instance)
						.ShowWindowEditNum(mContext, 4,
								viewHolder.classAddNum.getText().toString(),
								"", position, bean.supplier_num, bean.attrId,
								bean.goods_id);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's looked-up views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		public TextView name;// 商品名稱
		public TextView shop_profit_price;// 利润
		public TextView shop_price;// 代理价格
		private EditText classAddNum;

		private MyImageView classAddNumL;
		private MyImageView classAddNumR;
		public ImageView goods_thumb;
		public ImageView shop_dl;
		public TextView sales_count;
		// 图标1-4
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;
		public TextView market_price;// 市场价格
		public TextView shop_suggested_price; // 建议形价
		public LinearLayout classLL;// 底部的加号和减号
	}
}
