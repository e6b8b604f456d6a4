/*
 * Renders one list of ClassificationGoodsBean in two row layouts: category header rows (types ==
 * 0) with thumbnail, name and arrow, and product rows with prices, promotion badges and a quantity
 * stepper. getItemViewType picks the layout. getView inflates it once, caches the child views in a
 * ViewHolder through the convertView tag, and binds the bean on every call. Product price text
 * depends on uid, where empty or "0" means logged out, and on string flags in the bean. The
 * stepper clicks update the badge from myapp, AddressData.classSet and classGoodsMap, and call the
 * static HomePageActivity.Instance and Classificationgoods.instance, so those must be set before a
 * click.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.Classificationgoods;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationcontentAdapter02 extends BaseAdapter {
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), so the ListView
	 * keeps one recycle pool per layout and never hands a header view to a product row.
	 */
	private final static int TYPE_COUNT = 2;
	private int TYPE_0 = 0;
	private int TYPE_1 = 1;
	private LayoutInflater mInflater;
	private List<ClassificationGoodsBean> mlist;
	private String uid;
	private Context mContext;
	/**
	 * It is private and only set here, so every check on it below sees "class": 10sp logged-out
	 * prices and the "Classificationcontent" agency flag.
	 */
	private String svalue = "class";// 判断是哪个页面调用
	private Myapplication myapp;
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list appear
	 * once notifyDataSetChanged runs.
	 */
	public ClassificationcontentAdapter02(Context mContext, List<ClassificationGoodsBean> mlist, String uid,
			Myapplication myapp) {
		mInflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		this.mContext = mContext;
		this.uid = uid;
		this.myapp = myapp;
	}

	/**
	 * Swaps in a new list and login id, then redraws every visible row so the login-dependent
	 * price text is evaluated again.
	 */
	public void onDateChange(List<ClassificationGoodsBean> mlist, String uid) {
		this.mlist = mlist;
		this.uid = uid;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Only types == 0 selects the header layout; any other value, such as 2, falls through to
		// the product layout.
		if (mlist.get(position).types == 0) {
			return TYPE_0;
		} else {
			return TYPE_1;
		}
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
	 * Shared by all rows rather than per row; each stepper click reloads it from its own row's
	 * text field when that field is not empty, otherwise it keeps the value left by the previous
	 * click.
	 */
	private int count;
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// Because getViewTypeCount reports two types, a recycled convertView always comes from the
		// same layout, so its holder has the fields this type needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.classificationcontent_itme01, null);

				holder.goods_thumb = (ImageView) convertView.findViewById(R.id.classificationcontent_itme01_iv);
				holder.arrow = (ImageView) convertView.findViewById(R.id.classificationcontent_itme01_arrow);
				holder.name = (TextView) convertView.findViewById(R.id.classificationcontent_itme01_tv);
				holder.relayout = (RelativeLayout) convertView.findViewById(R.id.classificationcontent_itme01_relayout);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.classificationgoods_2, null);

				holder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg22);
				holder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimgs1);
				holder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimgs2);
				holder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimgs3);
				holder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimgs4);
				holder.goods_thumb = (ImageView) convertView.findViewById(R.id.classificationgoodsImage);
				holder.name = (TextView) convertView.findViewById(R.id.classificationgoodsTV1);
				holder.shop_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV2);
				holder.shop_profit_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV3);
				holder.sales_count = (TextView) convertView.findViewById(R.id.classificationgoodsTV6);
				holder.market_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV4);
				holder.shop_suggested_price = (TextView) convertView.findViewById(R.id.classificationgoodsTV5);
				holder.shop_dl = (ImageView) convertView.findViewById(R.id.classificationgoodsTV7);
				holder.classAddNumL = (MyImageView) convertView.findViewById(R.id.classAddNumL);
				holder.classAddNumR = (MyImageView) convertView.findViewById(R.id.classAddNumR);
				holder.classAddNum = (EditText) convertView.findViewById(R.id.classAddNum);
				holder.classLL = (LinearLayout) convertView.findViewById(R.id.classLL);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ClassificationGoodsBean bean = mlist.get(position);
		final int s = position;
		switch (type) {
		case 0:
			String url = "http://app.example/mobile/" + bean.goodsTypeImgUrl;
			ViewGroup.LayoutParams lp = holder.goods_thumb.getLayoutParams();
			int Layw = lp.width;
			int Layh = lp.height;
			// The image is requested only when the layout params give a fixed nonzero width and
			// height. On success the bitmap is set and the whole adapter redraws; on failure the
			// launcher icon is shown.
			if (Layw != 0 && Layh != 0 && url != null) {
				holder.goods_thumb.setTag(url);
				ImageUtil.img.imgBitmap2(holder.goods_thumb, url, Layw, Layh, new ImageLoaderImg.imageInterface2() {
					@Override
					public void imageload2(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							ClassificationcontentAdapter02.this.notifyDataSetChanged();

						} else {
							imageView.setImageResource(R.drawable.ic_launcher);

						}
					}
				});

			}
			holder.name.setText(bean.name);
			// The clicked category gets a white background, blue text and a down arrow; the others
			// revert to grey with a side arrow, which resets recycled views.
			if (bean.isClick) {
				holder.relayout.setBackgroundColor(Color.parseColor("#ffffff"));// 当前点击则变色
				holder.name.setTextColor(Color.parseColor("#18b4e7"));
				holder.arrow.setBackgroundResource(R.drawable.arrowdown);
			} else {
				holder.relayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
				holder.arrow.setBackgroundResource(R.drawable.arrow);
				holder.name.setTextColor(Color.parseColor("#666666"));
			}
			break;
		case 1:
			String url1 = bean.goods_thumb;
			// Thumbnails equal to the server placeholder GIF are not requested, so the ImageView
			// keeps whatever drawable it already holds.
			if (!url1.equals(AddressData.URLhead + "/data/common/images/no_picture.gif")) {
				holder.goods_thumb.setTag(url1);
				ViewGroup.LayoutParams lp1 = holder.goods_thumb.getLayoutParams();
				int Layw1 = lp1.width;
				int Layh1 = lp1.height;
				if (Layw1 != 0 && Layh1 != 0 && url1 != null) {
					holder.goods_thumb.setTag(url1);
					ImageUtil.img.imgBitmap2(holder.goods_thumb, url1, Layw1, Layh1,
							new ImageLoaderImg.imageInterface2() {
								@Override
								public void imageload2(ImageView imageView, Bitmap bitmap) {
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
										ClassificationcontentAdapter02.this.notifyDataSetChanged();

									} else {
										imageView.setImageResource(R.drawable.ic_launcher);

									}
								}
							});

				}
			}
			holder.name.setText(bean.name);

			// Each promotion badge is hidden when its flag is the string "0" and shown for any
			// other value.
			if (bean.bonus.equals("0")) {
				holder.actionimg4.setVisibility(View.GONE);
			} else {
				holder.actionimg4.setVisibility(View.VISIBLE);
			}
			if (bean.volume.equals("0")) {
				holder.actionimg3.setVisibility(View.GONE);
			} else {
				holder.actionimg3.setVisibility(View.VISIBLE);
			}
			if (bean.packages.equals("0")) {
				holder.actionimg2.setVisibility(View.GONE);
			} else {
				holder.actionimg2.setVisibility(View.VISIBLE);
			}
			if (bean.favourable.equals("0")) {
				holder.actionimg1.setVisibility(View.GONE);
			} else {
				holder.actionimg1.setVisibility(View.VISIBLE);
			}

			holder.sales_count.setText("销量：" + bean.sales_count);// 销量
			
			// Logged-out branch: the price is first set, then overwritten with a login prompt, and
			// the stepper row and agency button are hidden.
			if (uid.equals("") || uid.equals("0")) {
				// 不登录状态
				holder.shop_price.setText(bean.shop_price);
				if(svalue.equals("class")) {
					holder.shop_price.setTextSize(10);
				} else {
					holder.shop_price.setTextSize(12);
				}
				holder.actionimg.setVisibility(View.GONE);
				holder.classLL.setVisibility(View.GONE);
				holder.shop_price.setText("价格登录后查看");
				holder.shop_suggested_price.setText("建议售价：登录后查看");
				holder.market_price.setText("市场采购价：登录后查看");
				holder.shop_profit_price.setText("利润：登录后查看");
				holder.shop_dl.setVisibility(View.GONE);
			} else {
				//判断是否有秒杀活动
				if (bean.promote_price.equals("")) {
					// 无秒杀活动
					holder.shop_price.setText(bean.shop_price);
					holder.actionimg.setVisibility(View.GONE);
				} else {
					// 有秒杀活动
					holder.shop_price.setText(bean.promote_price);
					holder.actionimg.setVisibility(View.VISIBLE);
				}
				holder.shop_profit_price.setText("利润：" + bean.profit_price);

				holder.market_price.setText("市场采购价：" + bean.market_price);
				
				//判断是否申请代理
				if (bean.isapplyagency.equals("0")) {
					// 登录后且未申请代理
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					holder.shop_dl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String flag = svalue.equals("class") ? "Classificationcontent" : "Classificationgoods";
							HomePageActivity.Instance.agentSumbit(flag, bean.goods_id, null, "0",
									bean.supplier_id);
						}
					});
				} else {
					holder.shop_dl.setOnClickListener(null);
					//登录后成功申请代理或者已成功申请代理
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				}
				
				// When is_on_price is "0", a non-agent whose isverifystatus is also "0" sees every
				// price replaced with a sign-up prompt. A verified non-agent or an agent sees the
				// real prices.
				if (bean.is_on_price.equals("0")) {// 是否售价
					if (bean.isagency.equals("0")) {// 非代理商
						if (bean.isverifystatus.equals("0")) {// 审核状态
							// 未开通
							holder.shop_price.setText("代理价签约后查看");
							holder.shop_suggested_price.setText("建议售价：签约后查看");
							holder.market_price.setText("市场采购价：签约后查看");
							holder.shop_profit_price.setText("利润：签约后查看");
						} else {
							// 已开通
							holder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
							holder.shop_dl.setVisibility(View.GONE);
							holder.shop_price.setVisibility(View.VISIBLE);
							holder.shop_suggested_price.setVisibility(View.VISIBLE);
							if (bean.promote_price.equals("")) {
								holder.shop_price.setText(bean.shop_price);
							} else {
								holder.shop_price.setText(bean.promote_price);
							}
							holder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
							holder.market_price.setText("市场采购价：" + bean.market_price);
							holder.shop_profit_price.setText("利润：" + bean.profit_price);
						}

					} else {// 已经是是代理商
						// 已开通
						holder.shop_price.setVisibility(View.VISIBLE);
						holder.shop_suggested_price.setVisibility(View.VISIBLE);
						holder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if (bean.promote_price.equals("")) {// 秒杀
							holder.shop_price.setText(bean.shop_price);
						} else {
							holder.shop_price.setText(bean.promote_price);
						}
								
						holder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
					}
				} else {
					//是售价
						if (bean.promote_price.equals("")) {// 秒杀
							holder.shop_price.setText(bean.shop_price);
						} else {
							holder.shop_price.setText(bean.promote_price);
						}
						holder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
					
				}
				if (bean.isagency.equals("0") && bean.isverifystatus.equals("0")) {
					holder.classLL.setVisibility(View.GONE);
				} else {
					if (svalue.equals("class")) {
						if (bean.shop_price.contains("未审核") || bean.shop_price.equals("")) {
							holder.shop_price.setTextSize(10);
							holder.classLL.setVisibility(View.GONE);
						} else {
							holder.shop_price.setTextSize(12);
							holder.classLL.setVisibility(View.VISIBLE);
						}
					}
				}
				// For every logged-in row, the stepper row ends up visible and the agency button
				// hidden at this point.
				holder.classLL.setVisibility(View.VISIBLE);
				holder.shop_dl.setVisibility(View.GONE);
				// attrs "0" means the item is not yet in the cart. The minus button and number are
				// hidden, and the field is preloaded with supplier_num − 1 so the first plus
				// reaches the minimum. For example, supplier_num "5" gives field "4", and plus
				// then makes 5; "0" gives "0", and plus makes 1. Integer.valueOf throws on
				// non-numeric text.
				if (bean.attrs.equals("0")) {
					holder.classAddNumL.setVisibility(View.INVISIBLE);
					holder.classAddNum.setVisibility(View.INVISIBLE);
					int supplierNum = Integer.valueOf(bean.supplier_num);
					int supplierNum2 = supplierNum;
					if (supplierNum != 0) {
						supplierNum2 = supplierNum2 -1;
					}
					holder.classAddNum.setText(supplierNum2+"");
				} else {
					holder.classAddNumL.setVisibility(View.VISIBLE);
					holder.classAddNum.setVisibility(View.VISIBLE);
					holder.classAddNum.setText(bean.attrs);
				}
			}
			
			// An attrIddialog whose length is not 1 marks goods with a spec choice. The stepper
			// number is hidden, the plus icon changes, and both buttons open
			// ClassificationGoodsCart for this goods_id instead of changing a count.
			if (bean.attrIddialog!=null && bean.attrIddialog.length() != 1) {
				holder.classAddNumL.setVisibility(View.INVISIBLE);
				holder.classAddNum.setVisibility(View.INVISIBLE);
				holder.classAddNumR.setBackgroundResource(R.drawable.jia3);
			} else {
				holder.classAddNumR.setBackgroundResource(R.drawable.jia);
			}
			// A final copy of the holder so the click listeners can reach this row's views.
			final ViewHolder viewHolder = holder;
			holder.classAddNumL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.attrIddialog!=null && bean.attrIddialog.length() != 1) {
						Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
						intent.putExtra("id", bean.goods_id);
						mContext.startActivity(intent);
					} else {
						if (!viewHolder.classAddNum.getText().toString().equals(""))
							count = Integer.valueOf(viewHolder.classAddNum.getText().toString());

						int supplierNum = Integer.valueOf(bean.supplier_num);
						// The count drops only while it stays above the minimum. With minimum 5
						// and count 6, it becomes 5. With count 5, the else branch hides the
						// stepper, resets the field to "4", sets count to 0 and shows the minimum
						// toast. A minimum of 1 becomes 0, so no toast appears.
						if (count > 1 && (supplierNum == 0 || count > supplierNum)) {
							count = --count;
							viewHolder.classAddNum.setText(String.valueOf(count));
						} else {
							viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
							viewHolder.classAddNum.setVisibility(View.INVISIBLE);
							
							if (supplierNum != 0) {
								supplierNum = supplierNum -1;
							}
							viewHolder.classAddNum.setText(supplierNum+"");
							count = 0;
							if (supplierNum != 0 && !(count > supplierNum)) {
								Toast.makeText(mContext, "该商品最低起售量为" + bean.supplier_num + "件", Toast.LENGTH_SHORT).show();
							}
						}
						// When the row was removed (minus now hidden), the badge loses 1 +
						// (minimum − 1), which is the whole minimum. For example, badge 8 with
						// minimum 5 gives 3. Otherwise it loses 1, and a result of 0 hides the
						// badge.
						int i = 0;
						String tab = myapp.getTabmsg().getText().toString();
						if(viewHolder.classAddNumL.getVisibility() == View.INVISIBLE) {
							i = Integer.valueOf(tab)-1-supplierNum;
						} else {
							i = Integer.valueOf(tab)-1;
						}
						myapp.getTabmsg().setText(i+"");
						myapp.getTabmsg().setVisibility(View.VISIBLE);
						if (i == 0) {
							myapp.getTabmsg().setVisibility(View.GONE);
						}
						// One map entry per goods_id replaces any earlier one, recording the spec,
						// the id and the new count (0 when removed). The cart info is then
						// refreshed, and the listing's attrs at this position and its cart number
						// are updated to match.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("spec", bean.attrId);
						map.put("goods_id", bean.goods_id);
						map.put("number", count);
						AddressData.classSet.add(bean.goods_id);
						AddressData.classGoodsMap.put(bean.goods_id, map);
						HomePageActivity.Instance.infoCart(0);
						Classificationgoods.instance.list.get(s).attrs = count + "";
						Classificationgoods.instance
								.isCartNum(myapp.getTabmsg().getText().toString());
					}

				}
			});
			holder.classAddNumR.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.attrIddialog!=null && bean.attrIddialog.length() != 1) {
						Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
						intent.putExtra("id", bean.goods_id);
						mContext.startActivity(intent);
					} else {
						if (!viewHolder.classAddNum.getText().toString().equals(""))
							count = Integer.valueOf(viewHolder.classAddNum.getText().toString());
						
						// For a first addition (minus hidden), the preloaded count is added before
						// the increment. With badge 3, field "4" and minimum 5, i = 3 + 4 + 1 = 8
						// and count becomes 5. The new badge value is passed to infoCart2 rather
						// than written here.
						int i = Integer.valueOf(myapp.getTabmsg().getText().toString());
						if(viewHolder.classAddNumL.getVisibility() == View.INVISIBLE)
							i = i + count;
						i++;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("spec", bean.attrId);
						map.put("goods_id", bean.goods_id);
						map.put("number", ++count);
						AddressData.classSet.add(bean.goods_id);
						AddressData.classGoodsMap.put(bean.goods_id, map);
						HomePageActivity.Instance.infoCart2(0, s, i, count+"", 2);
						myapp.getTabmsg().setVisibility(View.VISIBLE);
					}
				}
			});
			// Tapping the number opens a quantity editor with the current text, the minimum, the
			// spec and the goods id, tagged with this row's position.
			holder.classAddNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomePageActivity.Instance.ShowWindowEditNum(mContext,
							2, viewHolder.classAddNum.getText().toString(), "",
							s, bean.supplier_num, bean.attrId, bean.goods_id);
				}
			});

			break;
		}
		return convertView;
	}

	/**
	 * Only the fields for the row's own layout are filled: header rows leave the product fields
	 * null and product rows leave arrow and relayout null. getView touches only the fields of the
	 * current type.
	 */
	static class ViewHolder {
		public ImageView goods_thumb;
		public ImageView arrow;
		public ImageView actionimg;
		public ImageView actionimg1;// 赠送积分
		public ImageView actionimg2;// 优惠
		public ImageView actionimg3;// 包邮
		public ImageView actionimg4;// 大额优惠
		public TextView name;
		public TextView sales_count;
		public TextView shop_price;
		public TextView market_price;
		public TextView shop_profit_price;
		public TextView shop_suggested_price;
		public ImageView shop_dl;
		public LinearLayout classLL;
		private MyImageView classAddNumL;
		private MyImageView classAddNumR;
		private EditText classAddNum;
		private RelativeLayout relayout;
	}
}
