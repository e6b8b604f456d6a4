/*
 * Shows one row per goods category: its name, an advertisement image, a "more" link and a nested
 * GridView of that category's goods. The grid is bound by the inner CateAgoods adapter, which is
 * built afresh on every bind. Clicks on the image, the link and each grid cell build an Intent
 * from the row's bean and start another activity; some paths first commit a preference flag
 * through the shared editor. Grid price texts depend on uid, which onChage replaces together with
 * the list. The inner adapter reads the outer uid when it binds, so a refresh after onChage
 * updates the prices. close clears the list and the data of the latest inner adapter.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.HpCategoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.GiftBag;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.CateMoreActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.ThemeWeb;
import cn.ht.jingcai.projectBudget.ProjectActivity;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class HpCateGoodsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HpCategoodsBean> mlist;
	private String uid;
	private Context mContext;
	private String cityid;
	/**
	 * Editor shared with the caller; the goods-page click paths write the "sxx" key through it and
	 * commit synchronously before starting the activity.
	 */
	private SharedPreferences.Editor edit;
	/**
	 * Holds only the inner adapter created by the latest getView call, so close reaches that one
	 * alone.
	 */
	CateAgoods cateAgoods;

	public HpCateGoodsAdapter(Context context, List<HpCategoodsBean> list, String uid,
							  String cityid, SharedPreferences.Editor edit) {
		mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
		this.cityid = cityid;
		this.edit = edit;
	}

	// 改变GridView状态
	public void onChage(List<HpCategoodsBean> mlist, String uid) {
		// Swaps in the new list and uid, then redraws; visible rows are rebound through getView,
		// which builds new grid adapters from the new beans.
		this.mlist = mlist;
		this.uid = uid;
		this.notifyDataSetChanged();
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

	/**
	 * getCount reads mlist without a null check, so this adapter must not be drawn again after
	 * close.
	 */
	public void close() {
		if (cateAgoods != null) {
			cateAgoods.clo();
		}
		if (mlist != null) {
			mlist.clear();
			mlist = null;
		}
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates categoods_item only for a fresh row; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.categoods_item, null);
			holder.catename = (TextView) convertView.findViewById(R.id.catename);
			holder.catemore = (TextView) convertView.findViewById(R.id.catemore);
			holder.categrid = (GridView) convertView.findViewById(R.id.categrid);
			holder.catemore_img = (ImageView) convertView.findViewById(R.id.catemore_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HpCategoodsBean hpCategoodsBean = mlist.get(position);
		String catename = hpCategoodsBean.catename;
		holder.catename.setText(catename);
		ViewGroup.LayoutParams layoutParams = holder.catemore_img.getLayoutParams();
		// Loads the ad only when the view's width and height are not exactly 0 (match_parent -1
		// and wrap_content -2 pass) and ad_image is non-empty; ad_image must be non-null or equals
		// throws.
		if ((layoutParams.width != 0) && (layoutParams.height != 0)
				&& !hpCategoodsBean.ad_image.equals("")) {
			// The URL goes into the tag before the loader is called, so the view carries the
			// address it was last asked to show.
			holder.catemore_img.setTag(hpCategoodsBean.ad_image);
			ImageUtil.img.imgBitmap2(holder.catemore_img, hpCategoodsBean.ad_image,
					layoutParams.width, layoutParams.height,
					new ImageLoaderImg.imageInterface2() {
						@Override
						public void imageload2(ImageView imageView, Bitmap bitmap) {
							// A null bitmap falls back to the launcher icon.
							if (null != bitmap) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		// A new grid adapter is made on each bind, so a recycled row's grid always shows the
		// current bean's goods; the field keeps only this latest one.
		cateAgoods = new CateAgoods(mContext, hpCategoodsBean.categoods);
		holder.categrid.setAdapter(cateAgoods);

		// 分类广告图的点击事件
		holder.catemore_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				String ad_link = hpCategoodsBean.ad_link;
				String pagelist = hpCategoodsBean.pagelist;
				// Picks the target by ad_link. Empty or "0" opens ProjectActivity. Longer than 10
				// characters opens ThemeWeb when pagelist is exactly "[]" and GiftBag otherwise.
				// Anything else, e.g. "25" (length 2), is taken as a goods id for
				// ClassificationGoodsCart.
				if (ad_link.equals("") || ad_link.equals("0")) {
					intent.setClass(mContext, ProjectActivity.class);
				} else if (ad_link.length() > 10) {
					// 礼包或者主题
					if (pagelist.equals("[]")) {
						// 主题
						intent.putExtra("webIdT", ad_link + hpCategoodsBean.cate_id);
						intent.putExtra("titleT", "主题活动");
						intent.setClass(mContext, ThemeWeb.class);
					} else {
						// 礼包
						intent.putExtra("cartID", pagelist);
						intent.setClass(mContext, GiftBag.class);
					}
				} else {
					// 普通商品
					intent.putExtra("id", ad_link);
					edit.putString("sxx", "sxx");
					edit.commit();
					intent.setClass(mContext, ClassificationGoodsCart.class);
				}
				mContext.startActivity(intent);
			}
		});

		// 更多点击事件
		holder.catemore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Looks the bean up again at click time by the captured position, so it reads
				// whatever list is current when the click happens.
				String cateId = mlist.get(position).cate_id; // 商品种类的id
				String cateName = mlist.get(position).catename; // 商品种类名字
				// For cateId "7", cityid "3" and uid "0" this is URLhead followed by
				// index.php?c=index&a=get_goods_two&cat_id=7&cityid=3&uid=0&identity=0; the values
				// are concatenated as they are, without URL encoding.
				String dizhi2 = AddressData.URLhead
						+ "index.php?c=index&a=get_goods_two&cat_id=" + cateId
						+ "&cityid=" + cityid + "&uid=" + uid + "&identity=0"; // 跳转到更多页面的Url
				Intent intent = new Intent();
				intent.putExtra("type", "cate");
				intent.putExtra("typet", cateName);
				intent.putExtra("tyurl", dizhi2);
				intent.putExtra("tyuid", uid);
				intent.putExtra("cateid", cateId);
				// 跳转: the category's goods, to be applied for as agent
				intent.setClass(mContext, CateMoreActivity.class);
				mContext.startActivity(intent);
			}
		});

		// 商品点击事件
		holder.categrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int itemPosition, long id) {
				Intent intent = new Intent();
				// Every cell of the category whose id equals this literal opens ProjectActivity
				// after setting AddressData.Store_id to "0"; cells of other categories open the
				// goods page for the clicked cell.
				if (hpCategoodsBean.cate_id.equals("104..")) {
					AddressData.Store_id = "0";
					intent.setClass(mContext, ProjectActivity.class);
				} else {
					// itemPosition indexes the same categoods list the grid adapter shows; that
					// map's "id" value must be non-null for toString.
					intent.putExtra("id", mlist.get(position).categoods
							.get(itemPosition).get("id").toString());
					intent.setClass(mContext, ClassificationGoodsCart.class);
					edit.putString("sxx", "sxx");
					edit.commit();
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Shared by both adapters: a category row fills the first three views and categrid, while a
	 * grid cell fills the image, badge and price views.
	 */
	static class ViewHolder {
		public TextView catename;
		public TextView catemore;
		public ImageView catemore_img;
		public ImageView gridItemImage;
		public ImageView shop_dl, actionimg, actionimg1, actionimg2, actionimg3, actionimg4;
		public TextView gridItemName, gridItemShopprice, gridItemMarketprice, shop_suggested_price, shop_profit_price;
		public GridView categrid;
	}

	/**
	 * Binds one category's goods to grid cells, each good a map read through toString; every key
	 * read in getView must map to a non-null value, or toString throws.
	 */
	private class CateAgoods extends BaseAdapter {
		private LayoutInflater nInflater;
		private List<Map<String, Object>> nlist;
		private Context nContext;

		public CateAgoods(Context context, List<Map<String, Object>> list) {
			this.nInflater = LayoutInflater.from(context);
			this.nlist = list;
			this.nContext = context;
		}

		public void onChage(List<Map<String, Object>> list) {
			this.nlist = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list, as left by clo, counts as zero cells instead of failing.
			int ii;
			try {
				ii = nlist.size();
			} catch (NullPointerException e) {
				ii = 0;
			}
			return ii;
		}

		@Override
		public Object getItem(int position) {

			return nlist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * The list is the bean's own categoods object, so clearing it also empties the bean's
		 * goods.
		 */
		public void clo() {
			if (nlist != null) {
				nlist.clear();
				nlist = null;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflates with the outer adapter's inflater.
				convertView = mInflater.inflate(R.layout.shop_griditem, null);
				holder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
				holder.shop_dl = (ImageView) convertView.findViewById(R.id.shop_dl);  // 图片
				holder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
				holder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
				holder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
				holder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
				holder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
				holder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
				holder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
				holder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
				holder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
				holder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);

				convertView.setTag(holder);  // 显示基本信息加个标签
			} else {                //  再次显示时 从标签中去的基本信息
				holder = (ViewHolder) convertView.getTag();
			}
			Map bean = nlist.get(position);
			String picUrl = bean.get("thumb").toString();
			holder.gridItemImage.setTag(picUrl);

			ViewGroup.LayoutParams layoutParams = holder.gridItemImage.getLayoutParams();
			if ((layoutParams.width != 0) && (layoutParams.height != 0) && (picUrl != null)) {
				holder.gridItemImage.setTag(picUrl);
				ImageUtil.img.imgBitmap2(holder.gridItemImage, picUrl,
						layoutParams.width,
						layoutParams.height,
						new ImageLoaderImg.imageInterface2() {
							@Override
							public void imageload2(ImageView imageView, Bitmap bitmap) {
								if (null != bitmap) {
									imageView.setImageBitmap(bitmap);
								} else {
									imageView.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			holder.gridItemName.setText(bean.get("name").toString());

			// The badge flags are read here but applied after the price branches.
			String price = bean.get("promote_price").toString();
			String favor = bean.get("favourable").toString();
			String favor1 = bean.get("packages").toString();
			String favor2 = bean.get("volume").toString();
			String favor3 = bean.get("bonus").toString();

			// A uid of "0" means not logged in: every price shows a login prompt and the agent
			// button is hidden.
			String shopType = uid;
			if (shopType.equals("0")) {
				holder.gridItemShopprice.setText("代理价登录后查看");
				holder.shop_suggested_price.setText("建议售价:登录后查看");
				holder.gridItemMarketprice.setText("市场采购价:登录后查看");
				holder.shop_profit_price.setText("登录后查看");
				holder.shop_dl.setVisibility(View.GONE);
			} else {
				holder.shop_dl.setVisibility(View.VISIBLE);
				holder.gridItemMarketprice.setText("市场采购价:" + bean.get("market_price").toString());
				holder.shop_profit_price.setText(bean.get("profit_price").toString());

				// Only goods not yet applied for get the apply button; its click calls agentSumbit
				// on the static HomePageActivity.Instance, which must be set by then.
				if (bean.get("isapplyagency").toString().equals("0")) {	//添加申请代理按钮和点击事件
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
					holder.shop_dl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomePageActivity.Instance.agentSumbit("HomePageActivity",
									bean.get("id").toString(), null, "0", bean.get("supplier_id").toString());
						}
					});
				}
				// With a unified price (is_on_price not "0") or agent goods, the price is shown.
				// For non-agent goods under a non-unified price, it is shown only when
				// isverifystatus is not "0"; otherwise signing prompts appear. The price is
				// promote_price, or shop_price when promote_price is empty, e.g. "" and "12.00"
				// show 12.00.
				String st = bean.get("is_on_price").toString(); // 是否统一代理价格
				String zy_price = "";
				if (st.equals("0")) { // 非统一代理价格
					if (bean.get("isagency").toString().equals("0")) { //  非代理商品
						if (bean.get("isverifystatus").toString().equals("0")) { // 非审核通过 代理价签约后查看
							holder.gridItemShopprice.setText("代理价签约后查看");
							holder.shop_suggested_price.setText("建议售价:签约后查看");
						} else {
							zy_price = bean.get("promote_price").toString(); // 促销价
							if (zy_price.equals("")) {    // 促销价为空 显示原本的价格
								holder.gridItemShopprice.setText(bean.get("shop_price").toString());
							} else {
								holder.gridItemShopprice.setText(bean.get("promote_price").toString());
							}
							holder.shop_suggested_price.setText("建议售价:" + bean.get("suggested_price").toString());
						}
					} else {
						holder.shop_dl.setBackgroundResource(R.drawable.agent_y); // 已代理
						zy_price = bean.get("promote_price").toString(); // 如果促销价不为空 显示促销价
						if (zy_price.equals("")) {
							holder.gridItemShopprice.setText(bean.get("shop_price").toString());
						} else {
							holder.gridItemShopprice.setText(bean.get("promote_price").toString());
						}
						holder.shop_suggested_price.setText("建议售价:" + bean.get("suggested_price").toString());
					}
				} else {
					zy_price = bean.get("promote_price").toString();
					if (zy_price.equals("")) {
						holder.gridItemShopprice.setText(bean.get("shop_price").toString());
					} else {
						holder.gridItemShopprice.setText(bean.get("promote_price").toString());
					}
					holder.shop_suggested_price.setText("建议售价:" + bean.get("suggested_price").toString());
				}
			}


			// Hides the agent button on every cell at the end, after the branches above have set
			// its visibility, background and listener.
			holder.shop_dl.setVisibility(View.GONE);
			//   判断是否是其他的优惠方式  代理不显示
			if (favor3.equals("0")) {
				holder.actionimg4.setVisibility(View.GONE);
			} else {
				holder.actionimg4.setVisibility(View.VISIBLE);
			}

			if (favor2.equals("0")) {
				holder.actionimg3.setVisibility(View.GONE);
			} else {
				holder.actionimg3.setVisibility(View.VISIBLE);
			}

			if (favor1.equals("0")) {
				holder.actionimg2.setVisibility(View.GONE);
			} else {
				holder.actionimg2.setVisibility(View.VISIBLE);
			}

			if (favor.equals("0")) {
				holder.actionimg1.setVisibility(View.GONE);
			} else {
				holder.actionimg1.setVisibility(View.VISIBLE);
			}

			// The promotion badge shows whenever promote_price is non-empty, the same test that
			// picks it as the displayed price.
			if (price.equals("")) {
				holder.actionimg.setVisibility(View.GONE);
			} else {
				holder.actionimg.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

}
