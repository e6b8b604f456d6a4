/*
 * Binds beans of type ShopAgoodsBeanHot or a subtype to psmygridview cells; the list is typed with
 * a wildcard so ShopAgoodsNewAdapter can pass ShopAgoodsBeanNew lists to this constructor. Each
 * bind sets the placeholder and requests the thumbnail through ImageUtil. It then picks price
 * texts by the uid fixed at construction, sets or clears the market price's strike-through, and
 * sets each badge. hasPromotion decides both which price shows and whether the promotion badge
 * appears, so the two always agree; the list and uid cannot be swapped after construction.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanHot;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

/**
 * Grid of a store's hot goods (热销商品), and of its new goods through ShopAgoodsNewAdapter: one psmygridview cell per goods with picture, name, price, market
 * price and the promotion badges. A signed-out user (uid "" or "0") sees login prompts instead of
 * prices. The fragment handles the cell clicks.
 */
public class ShopAgoodsHotAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<? extends ShopAgoodsBeanHot> mlist;
	private String uid;

	public ShopAgoodsHotAdapter(Context context, List<? extends ShopAgoodsBeanHot> list, String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		// A null uid becomes "0", so getView can call equals on it and treats that user as signed
		// out.
		this.uid = uid == null ? "0" : uid;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.psmygridview, null);
			holder.gridItemImage = (ImageView) convertView.findViewById(R.id.gridItemImage);
			holder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			holder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
			holder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
			holder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
			holder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
			holder.gridItemName = (TextView) convertView.findViewById(R.id.gridItemName);
			holder.gridItemShopprice = (TextView) convertView.findViewById(R.id.gridItemShopprice);
			holder.gridItemMarketprice = (TextView) convertView
					.findViewById(R.id.gridItemMarketprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopAgoodsBeanHot bean = mlist.get(position);

		// The placeholder goes in first so a recycled cell never shows another goods' picture.
		holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		String thumb = bean.thumb;
		ViewGroup.LayoutParams lp = holder.gridItemImage.getLayoutParams();
		// Layout params are checked for null as well as zero sizes, since the loader scales to
		// them; a null or empty thumb keeps the placeholder.
		if (lp != null && lp.width != 0 && lp.height != 0 && thumb != null && !thumb.equals("")) {
			holder.gridItemImage.setTag(thumb);
			ImageUtil.img.imgBitmap(holder.gridItemImage, thumb, lp.width, lp.height,
					new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.gridItemImage.setImageBitmap(bitmap);
							} else {
								holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.gridItemName.setText(bean.name);

		boolean promoted = hasPromotion(bean.promote_price);
		if (uid.equals("") || uid.equals("0")) {
			holder.gridItemShopprice.setText("代理价登录后查看");
			holder.gridItemMarketprice.setText("市场采购价:登录后查看");
			// setFlags replaces every paint flag, so keeping only anti-aliasing clears a
			// strike-through left on a recycled cell.
			holder.gridItemMarketprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		} else {
			// Example: a promote_price of "￥0元" counts as no promotion, so shop_price shows and
			// the promotion badge hides.
			holder.gridItemShopprice.setText(promoted ? bean.promote_price : bean.shop_price);
			holder.gridItemMarketprice.setText(bean.market_price);
			// Strikes through the market price and keeps anti-aliasing, since setFlags replaces
			// all flags at once.
			holder.gridItemMarketprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}

		// Every badge is set both ways, because cells are recycled. "0" hides it.
		holder.actionimg.setVisibility(promoted ? View.VISIBLE : View.GONE);
		holder.actionimg1.setVisibility("0".equals(bean.favourable) ? View.GONE : View.VISIBLE);
		holder.actionimg2.setVisibility("0".equals(bean.packages) ? View.GONE : View.VISIBLE);
		holder.actionimg3.setVisibility("0".equals(bean.volume) ? View.GONE : View.VISIBLE);
		holder.actionimg4.setVisibility("0".equals(bean.bonus) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * The server writes "no promotion" as an empty price or as a zero price.
	 */
	private static boolean hasPromotion(String promote_price) {
		// Whole strings are compared, so only these exact forms mean no promotion; any other text,
		// including a zero written another way, is taken as a price.
		return !(promote_price == null || promote_price.equals("")
				|| promote_price.equals("￥0.00元") || promote_price.equals("￥0元")
				|| promote_price.equals("0") || promote_price.equals("null"));
	}

	/**
	 * Caches a cell's views so recycled cells skip the findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg, actionimg1, actionimg2, actionimg3, actionimg4;
		public TextView gridItemName, gridItemShopprice, gridItemMarketprice;
	}
}
