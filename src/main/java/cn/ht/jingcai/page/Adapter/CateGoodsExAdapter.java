/*
 * Binds a list of category beans to rows that each hold a title and a nested GridView, whose own
 * adapter draws one cell per goods map: thumbnail, name, a price pair and up to five promotion
 * badges. The outer getView builds a new CateGoods over the row's goods on each bind and attaches
 * a click listener that reads the tapped goods id, stores the store id in AddressData.Store_id
 * when it is a real id, and starts ClassificationGoodsCart with the id as the "id" extra. Both
 * adapters read the uid and sId fields set in the constructor, and close empties the list, after
 * which the count is zero.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import cn.ht.jingcai.page.Bean.CategoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A store's goods by category: each list row (categoods_item) holds a category title and an
 * expanded grid of that category's goods (psmygridview cells). Tapping a goods opens its page.
 * Signed-out users (uid "" or "0") see login prompts instead of prices.
 */
public class CateGoodsExAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CategoodsBean> mlist;
	private Context mContext;
	/**
	 * Never null after construction, since a null uid becomes "0", so the signed-out checks in the
	 * cell adapter can call equals on it directly.
	 */
	private String uid;
	/**
	 * The store these categories belong to; the goods pages opened from here are in its context.
	 */
	private String sId;

	public CateGoodsExAdapter(Context context, List<CategoodsBean> list, String uid, String sId) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid == null ? "0" : uid;
		this.sId = sId;
	}

	/**
	 * Clears the list the caller passed in, since it is kept by reference; getCount then gives 0.
	 */
	public void close() {
		if (mlist != null) {
			mlist.clear();
			mlist = null;
		}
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.categoods_item, null);
			holder.catename = (TextView) convertView.findViewById(R.id.catename);
			holder.catemore = (TextView) convertView.findViewById(R.id.catemore);
			holder.catemore_img = (ImageView) convertView.findViewById(R.id.catemore_img);
			holder.categrid = (GridView) convertView.findViewById(R.id.categrid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that the click listener below keeps this row's goods list, even after the row
		// view is recycled for another category.
		final CategoodsBean bean = mlist.get(position);
		holder.catename.setText(bean.title);
		// A store's category rows have no "more" link and no advertising picture.
		if (holder.catemore != null) {
			holder.catemore.setVisibility(View.GONE);
		}
		if (holder.catemore_img != null) {
			holder.catemore_img.setVisibility(View.GONE);
		}
		// A new grid adapter on every bind, because a recycled row may have shown another
		// category.
		holder.categrid.setAdapter(new CateGoods(bean.goods));
		holder.categrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
					long id) {
				// A click whose index is at or past the current goods size, or on a null list, is
				// ignored instead of throwing.
				if (bean.goods == null || itemPosition >= bean.goods.size()) {
					return;
				}
				// A missing or JSON-null id becomes "", and that empty id is still sent as the
				// extra.
				String goodsId = str(bean.goods.get(itemPosition).get("id"));
				// Only a non-empty, non-"0" store id overwrites the shared AddressData.Store_id;
				// otherwise the value set earlier stays and the goods page sees that one.
				if (sId != null && !sId.equals("") && !sId.equals("0")) {
					AddressData.Store_id = sId;
				}
				Intent intent = new Intent();
				intent.putExtra("id", goodsId);
				intent.setClass(mContext, ClassificationGoodsCart.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The goods values are the raw JSON values; JSON null and a missing key read as "".
	 */
	private static String str(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}

	/**
	 * The caller passes str output, so the string is never null; matching is exact, so "￥0.00元"
	 * gives false while "￥0.0元" would give true.
	 */
	private static boolean hasPromotion(String promote_price) {
		return !(promote_price.equals("") || promote_price.equals("￥0.00元")
				|| promote_price.equals("￥0元") || promote_price.equals("0")
				|| promote_price.equals("null"));
	}

	/**
	 * A promotion flag is on unless it is "0" (or missing).
	 */
	private static boolean flagOn(Object value) {
		String flag = str(value);
		return !(flag.equals("") || flag.equals("0"));
	}

	static class ViewHolder {
		public TextView catename;
		public TextView catemore;
		public ImageView catemore_img;
		public GridView categrid;
	}

	static class CellHolder {
		public ImageView gridItemImage;
		public ImageView actionimg, actionimg1, actionimg2, actionimg3, actionimg4;
		public TextView gridItemName, gridItemShopprice, gridItemMarketprice;
	}

	/**
	 * The goods grid of one category row.
	 */
	private class CateGoods extends BaseAdapter {
		/**
		 * Taken from the bean by reference; a null list shows an empty grid rather than failing.
		 */
		private List<Map<String, Object>> nlist;

		CateGoods(List<Map<String, Object>> list) {
			this.nlist = list;
		}

		@Override
		public int getCount() {
			return nlist == null ? 0 : nlist.size();
		}

		@Override
		public Object getItem(int position) {
			return nlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CellHolder holder;
			if (convertView == null) {
				holder = new CellHolder();
				convertView = mInflater.inflate(R.layout.psmygridview, null);
				holder.gridItemImage = (ImageView) convertView.findViewById(R.id.gridItemImage);
				holder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
				holder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
				holder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
				holder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
				holder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
				holder.gridItemName = (TextView) convertView.findViewById(R.id.gridItemName);
				holder.gridItemShopprice = (TextView) convertView
						.findViewById(R.id.gridItemShopprice);
				holder.gridItemMarketprice = (TextView) convertView
						.findViewById(R.id.gridItemMarketprice);
				convertView.setTag(holder);
			} else {
				holder = (CellHolder) convertView.getTag();
			}
			Map<String, Object> goods = nlist.get(position);

			// Reset to the placeholder first, so a recycled cell does not keep the previous goods'
			// picture while the new one loads or when no thumb is given.
			holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
			String thumb = str(goods.get("thumb"));
			ViewGroup.LayoutParams lp = holder.gridItemImage.getLayoutParams();
			// The layout width and height are passed to imgBitmap2, so a load starts only with
			// layout params that give both a non-zero size and a non-empty thumb; otherwise the
			// placeholder stays.
			if (lp != null && lp.width != 0 && lp.height != 0 && !thumb.equals("")) {
				holder.gridItemImage.setTag(thumb);
				ImageUtil.img.imgBitmap2(holder.gridItemImage, thumb, lp.width, lp.height,
						new ImageLoaderImg.imageInterface2() {

							@Override
							public void imageload2(ImageView imageView, Bitmap bitmap) {
								// A null bitmap puts the placeholder back instead of leaving the
								// cell blank.
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								} else {
									imageView.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			holder.gridItemName.setText(str(goods.get("name")));

			String promote_price = str(goods.get("promote_price"));
			// Worked out before the uid check because the promotion badge below depends on it for
			// signed-out users too.
			boolean promoted = hasPromotion(promote_price);
			if (uid.equals("") || uid.equals("0")) {
				holder.gridItemShopprice.setText("代理价登录后查看");
				holder.gridItemMarketprice.setText("市场采购价:登录后查看");
				// Setting only the anti-alias flag replaces every paint flag, which clears a
				// strike-through left over from a recycled signed-in cell.
				holder.gridItemMarketprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			} else {
				// A promotion price replaces shop_price; for example promote_price "0" is no
				// promotion, so shop_price is shown.
				holder.gridItemShopprice.setText(promoted ? promote_price : str(goods
						.get("shop_price")));
				holder.gridItemMarketprice.setText(str(goods.get("market_price")));
				// The market price is struck through so it reads as the old price beside the shop
				// or promotion price.
				holder.gridItemMarketprice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}

			// Both ways are set because cells are recycled.
			holder.actionimg.setVisibility(promoted ? View.VISIBLE : View.GONE);
			// Each badge tracks one flag: "1" shows it, while "0", JSON null or a missing key
			// hides it.
			holder.actionimg1.setVisibility(flagOn(goods.get("favourable")) ? View.VISIBLE
					: View.GONE);
			holder.actionimg2.setVisibility(flagOn(goods.get("packages")) ? View.VISIBLE
					: View.GONE);
			holder.actionimg3.setVisibility(flagOn(goods.get("volume")) ? View.VISIBLE
					: View.GONE);
			holder.actionimg4.setVisibility(flagOn(goods.get("bonus")) ? View.VISIBLE
					: View.GONE);
			return convertView;
		}
	}
}
