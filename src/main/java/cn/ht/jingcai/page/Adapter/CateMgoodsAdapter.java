/*
 * Binds a list of CateMgoodsBean items to grid cells inflated from shop_griditem, keeping each
 * cell's child views in a ViewHolder stored as the view's tag so recycled cells skip the lookups.
 * getView requests the thumbnail asynchronously through ImageUtil.img, then picks price texts from
 * the login id and the bean's agency, verification and price-visibility flags. For logged-in users
 * the checkbox writes into shared selection state on CateMoreActivity.Instance: mCBFlag by
 * position, MoSelects by goods id, plus the item counter and bottom bar. That activity instance
 * and those fields must therefore exist before any row is bound. onChange swaps in a new list and
 * redraws; close empties and drops the current one.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.CateMgoodsBean;
import cn.ht.jingcai.page.CateMoreActivity;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

import org.json.JSONException;

public class CateMgoodsAdapter extends BaseAdapter {
	private List<CateMgoodsBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * A uid of "0" is treated as not logged in. sId is passed through unchanged as the last
	 * argument of agentSumbit.
	 */
	private String uid,sId;

	public CateMgoodsAdapter(Context context, List<CateMgoodsBean> list,
			String uId,String sId) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uId;
		this.sId=sId;
	}

	/**
	 * The list is held by reference, not copied, so clear() also empties the list the caller
	 * passed in. getCount and getView read mlist with no null check, so the adapter must not be
	 * drawn again after close unless onChange supplies a new list first.
	 */
	public void close() {
		if (null != mlist) {
			mlist.clear();
			mlist = null;
		}
	}

	/**
	 * Only the reference is replaced. notifyDataSetChanged makes the attached view call getCount
	 * and getView again on the new list.
	 */
	public void onChange(List<CateMgoodsBean> list) {
		this.mlist = list;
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
		// The id is simply the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		// A new cell is inflated only when there is no recycled view; otherwise the holder is read
		// back from the view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.shop_griditem, null);

			holder.gridItemImage = (ImageView) view
					.findViewById(R.id.shop_gridItemImage);
			holder.shop_dl = (ImageView) view.findViewById(R.id.shop_dl);
			holder.actionimg = (ImageView) view.findViewById(R.id.actionimg);
			holder.actionimg1 = (ImageView) view.findViewById(R.id.actionimg1);
			holder.actionimg2 = (ImageView) view.findViewById(R.id.actionimg2);
			holder.actionimg3 = (ImageView) view.findViewById(R.id.actionimg3);
			holder.actionimg4 = (ImageView) view.findViewById(R.id.actionimg4);
			holder.gridItemName = (TextView) view
					.findViewById(R.id.shop_gridItemName);
			holder.gridItemShopprice = (TextView) view
					.findViewById(R.id.shop_gridItemShopprice);
			holder.gridItemMarketprice = (TextView) view
					.findViewById(R.id.shop_gridItemMarketprice);
			holder.shop_suggested_price = (TextView) view
					.findViewById(R.id.shop_suggested_price);// 建议售价
			holder.shop_profit_price = (TextView) view
					.findViewById(R.id.shop_profit_price);// 利润
			holder.shop_gridItemCB = (CheckBox) view
					.findViewById(R.id.shop_gridItemCB);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final CateMgoodsBean gBean = mlist.get(position);
		final String thumb = gBean.thumb;
		
		ViewGroup.LayoutParams lp = holder.gridItemImage.getLayoutParams();
		// When there is no URL or the layout width is 0, no load is requested, and the image view
		// keeps whatever it last showed.
		if (thumb == null || lp.width == 0) {

		} else {
			// Stores the URL as the image view's tag, then asks for a bitmap sized to the layout
			// width and height. The callback shows the bitmap, or ic_launcher when the result is
			// null.
			holder.gridItemImage.setTag(thumb);
			final ViewHolder viewHolder=holder;
			ImageUtil.img.imgBitmap(holder.gridItemImage, thumb, lp.width,
					lp.height, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap b) {
							if (b != null)
								viewHolder.gridItemImage.setImageBitmap(b);
							else
								viewHolder.gridItemImage
										.setImageResource(R.drawable.ic_launcher);

						}
					});
		}
		holder.gridItemName.setText(gBean.name);
		// When not logged in, all four price fields get login placeholders, and both the agent
		// button and the checkbox are hidden.
		if (uid.equals("0")) {// 未登陆的话
			holder.gridItemShopprice.setText("代理价登录后查看");
			holder.shop_suggested_price.setText("建议售价:登录后查看");
			holder.gridItemMarketprice.setText("市场采购价:登录后查看");
			holder.shop_profit_price.setText("登录后查看");

			holder.shop_dl.setVisibility(View.GONE);// 是否申请代理
			holder.shop_gridItemCB.setVisibility(View.GONE);
		} else {
			holder.gridItemMarketprice.setText("市场采购价:" + gBean.market_price);
			holder.shop_profit_price.setText(gBean.profit_price);

			// The listener is attached before setChecked below. If the stored flag differs from
			// the recycled checkbox's state, restoring it fires this listener, which writes the
			// same flag back for this row's goods.
			holder.shop_gridItemCB
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 记录选中的商品

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									CateMoreActivity.Instance.yes_or_no = false;
									try {
										if (isChecked) {
											// 选中CheckBox
											CateMoreActivity.Instance.mCBFlag
													.put(position, true);
											// The goods id is both key and value, so checking the
											// same goods twice keeps a single entry. The counter
											// shows the number of distinct ids, for example "2件"
											// after two different goods are checked.
											CateMoreActivity.Instance.MoSelects
													.put(gBean.id, gBean.id);
											CateMoreActivity.Instance.shops_agent_Gnum
													.setText(CateMoreActivity.Instance.MoSelects
															.length() + "件");
										} else {
											// 取消CheckBox的选中
											CateMoreActivity.Instance.mCBFlag
													.put(position, false);
											CateMoreActivity.Instance.MoSelects
													.remove(gBean.id);
											CateMoreActivity.Instance.shops_agent_Gnum
													.setText(CateMoreActivity.Instance.MoSelects
															.length() + "件");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// 没有选中商品时隐藏底栏
									if (CateMoreActivity.Instance.MoSelects.length() == 0) {
										CateMoreActivity.Instance.shops_agent_bottom
												.setVisibility(View.GONE);
									} else {
										CateMoreActivity.Instance.shops_agent_bottom
												.setVisibility(View.VISIBLE);
									}
								}
							});

			holder.shop_gridItemCB
					.setChecked(CateMoreActivity.Instance.mCBFlag.get(position));

			// With "0", the checkbox is shown and the agent button calls agentSumbit for this
			// goods id. Otherwise the click listener is cleared, because a recycled cell would
			// still carry the previous row's listener.
			if (gBean.isapplyagency.equals("0")) {// 是否申请代理 0否 1是
				holder.shop_gridItemCB.setVisibility(View.VISIBLE);
				holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				holder.shop_dl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HomePageActivity.Instance.agentSumbit(
								"CateMoreActivity", gBean.id, null, "0",sId);
					}
				});
			} else {

				holder.shop_dl.setOnClickListener(null);
				holder.shop_gridItemCB.setVisibility(View.GONE);
				holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
			}

			if (gBean.is_on_price.equals("0")) {// 是否显示零售价
				if (gBean.isagency.equals("0")) {// 无代理商
					// 0跳转至申请代理界面。1审核中。2审核不通过。
					if (gBean.isverifystatus.equals("0")) {
						holder.gridItemShopprice.setText("代理价签约后查看");
						holder.shop_suggested_price.setText("建议售价:签约后查看");
					} else {
						// A verification status other than "0" overrides the agent_sq background
						// set above with agent_examin.
						holder.shop_dl
								.setBackgroundResource(R.drawable.agent_examin);
						// A promotion price counts as absent when it is "", "￥0.00元", "￥0元" or
						// "0". In that case shop_price is shown; any other value, such as
						// "￥9.90元", is shown instead.
						if (gBean.promote_price.equals("")
								|| gBean.promote_price.equals("￥0.00元")
								|| gBean.promote_price.equals("￥0元")
								|| gBean.promote_price.equals("0")) {
							holder.gridItemShopprice.setText(gBean.shop_price);
						} else {
							holder.gridItemShopprice
									.setText(gBean.promote_price);
						}

						holder.shop_suggested_price.setText("建议售价:"
								+ gBean.suggested_price);

					}

				} else {
					// For an existing agent, the background becomes agent_y, replacing the one
					// chosen by the isapplyagency check.
					holder.shop_dl.setBackgroundResource(R.drawable.agent_y);
					if (gBean.promote_price.equals("")
							|| gBean.promote_price.equals("￥0.00元")
							|| gBean.promote_price.equals("￥0元")
							|| gBean.promote_price.equals("0")) {
						holder.gridItemShopprice.setText(gBean.shop_price);
					} else {
						holder.gridItemShopprice.setText(gBean.promote_price);
					}

					holder.shop_suggested_price.setText("建议售价:"
							+ gBean.suggested_price);

				}

			} else {

				// When is_on_price is not "0", the price and suggested price are shown whatever
				// the agency and verification status are.
				if (gBean.promote_price.equals("")
						|| gBean.promote_price.equals("￥0.00元")
						|| gBean.promote_price.equals("￥0元")
						|| gBean.promote_price.equals("0")) {
					holder.gridItemShopprice.setText(gBean.shop_price);
				} else {
					holder.gridItemShopprice.setText(gBean.promote_price);
				}
				holder.shop_suggested_price.setText("建议售价:"
						+ gBean.suggested_price);

			}
		}

		// 赠品的显示隐藏 0代表不显示
		if (gBean.bonus.equals("0")) {
			holder.actionimg4.setVisibility(View.GONE);
		} else {
			holder.actionimg4.setVisibility(View.VISIBLE);
		}
		// Like bonus, each of volume, packages and favourable hides its badge only when it is
		// exactly "0". These checks run for logged-out rows as well.
		if (gBean.volume.equals("0")) {
			holder.actionimg3.setVisibility(View.GONE);
		} else {
			holder.actionimg3.setVisibility(View.VISIBLE);
		}
		if (gBean.packages.equals("0")) {
			holder.actionimg2.setVisibility(View.GONE);
		} else {
			holder.actionimg2.setVisibility(View.VISIBLE);
		}
		if (gBean.favourable.equals("0")) {
			holder.actionimg1.setVisibility(View.GONE);
		} else {
			holder.actionimg1.setVisibility(View.VISIBLE);
		}

		// 促销的显示隐藏提示
		if (gBean.promote_price.equals("")
				|| gBean.promote_price.equals("￥0.00元")
				|| gBean.promote_price.equals("￥0元")
				|| gBean.promote_price.equals("0")) {
			// This is the same zero-promotion test used for the price text. It runs outside the
			// login branch, so logged-out rows also show the promotion badge.
			holder.actionimg.setVisibility(View.GONE);
		} else {
			holder.actionimg.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Holds the views found once per inflated cell, so later binds of a recycled cell reuse them.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView shop_dl, actionimg, actionimg1, actionimg2, actionimg3,
				actionimg4;
		public TextView gridItemName, gridItemShopprice, gridItemMarketprice,
				shop_suggested_price, shop_profit_price;
		public CheckBox shop_gridItemCB;
	}

}
