/*
 * Binds GoodsPreferentialBean records to shop_griditem cells for a grid, and picks each cell's
 * price texts from the user id the adapter holds. The owner builds it with a list and a uid and
 * can swap both through onChage, which redraws; getView reads the current list and uid on every
 * bind. Each bind reuses or builds a ViewHolder, starts an asynchronous picture load through
 * ImageUtil, and fills the name. It then fills the prices by one of three cases (guest, signed in
 * but withheld, shown) and sets each badge's visibility.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.GoodsPreferentialBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

/**
 * Home-page grids of special-offer and new goods. The prices shown depend on the user: a guest
 * (uid "0" or empty) sees login prompts, and agency prices stay hidden until the user has signed
 * the agency for that goods. Badges mark promotions, as in the category grids.
 */
public class GoodsPreferentialAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GoodsPreferentialBean> mlist;
	/**
	 * Null, empty or "0" is treated as signed out by getView; any other value counts as a
	 * signed-in user.
	 */
	private String uid;

	public GoodsPreferentialAdapter(Context context, List<GoodsPreferentialBean> list, String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.uid = uid;
	}

	/**
	 * Takes the new list and user id, then redraws.
	 */
	public void onChage(List<GoodsPreferentialBean> list, String uid) {
		// Only the reference is stored, so later changes the caller makes to this list show on the
		// next redraw.
		this.mlist = list;
		this.uid = uid;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh cell looks up its views; a recycled cell brings its holder through the tag,
		// so every bind below must overwrite each view it touches.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_griditem, null);
			holder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsPreferentialBean bean = mlist.get(position);

		String picUrl = bean.image;
		ViewGroup.LayoutParams lp = holder.gridItemImage.getLayoutParams();
		// The loader is given the layout width and height to scale to, so a zero size skips the
		// load, and so does a null URL.
		if (lp.width != 0 && lp.height != 0 && picUrl != null) {
			holder.gridItemImage.setTag(picUrl);
			ImageUtil.img.imgBitmap2(holder.gridItemImage, picUrl, lp.width, lp.height,
					new ImageLoaderImg.imageInterface2() {
						@Override
						public void imageload2(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								// A failed load falls back to the launcher icon.
								imageView.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.gridItemName.setText(bean.name);

		// The shown price is promote_price, or shop_price when there is no promotion.
		String price = text(bean.promote_price).equals("") ? text(bean.shop_price) : bean.promote_price;
		// Guest case: all four price lines become login prompts and no figure is shown.
		if (uid == null || uid.equals("") || uid.equals("0")) {
			holder.gridItemShopprice.setText("代理价登录后查看");
			holder.shop_suggested_price.setText("建议售价:登录后查看");
			holder.gridItemMarketprice.setText("市场采购价:登录后查看");
			holder.shop_profit_price.setText("登录后查看");
		} else {
			// A signed-in user always sees market and profit prices; only the agency and suggested
			// prices depend on the signing checks below.
			holder.gridItemMarketprice.setText("市场采购价:" + text(bean.market_price));
			holder.shop_profit_price.setText(text(bean.profit_price));
			// Only goods without a uniform agency price, not agented by this user and not yet
			// approved keep the price back.
			if (text(bean.is_on_price).equals("0") && text(bean.isagency).equals("0")
					&& text(bean.isverifystatus).equals("0")) {
				// Example: is_on_price "0", isagency "0" and isverifystatus "0" give 代理价签约后查看;
				// isagency "1" with the other two "0" shows the price chosen above.
				holder.gridItemShopprice.setText("代理价签约后查看");
				holder.shop_suggested_price.setText("建议售价:签约后查看");
			} else {
				// Example: a null promote_price and a shop_price of "￥20元" show "￥20元"; a
				// promote_price of "￥15元" would be shown instead.
				holder.gridItemShopprice.setText(price);
				holder.shop_suggested_price.setText("建议售价:" + text(bean.suggested_price));
			}
		}

		// "0" hides a badge; every branch sets the visibility because rows are recycled.
		holder.actionimg4.setVisibility(text(bean.bonus).equals("0") ? View.GONE : View.VISIBLE);
		holder.actionimg3.setVisibility(text(bean.volume).equals("0") ? View.GONE : View.VISIBLE);
		holder.actionimg2.setVisibility(text(bean.packages).equals("0") ? View.GONE : View.VISIBLE);
		holder.actionimg1.setVisibility(text(bean.favourable).equals("0") ? View.GONE : View.VISIBLE);
		// The promotion badge uses the same empty test as the price choice, so it shows exactly
		// when promote_price supplied the shown price.
		holder.actionimg.setVisibility(text(bean.promote_price).equals("") ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Maps null to "" so the equals tests and concatenations never meet null; the text "null"
	 * passes through unchanged.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Caches a cell's views so recycled cells skip the findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView gridItemImage, actionimg, actionimg1, actionimg2, actionimg3, actionimg4;
		public TextView gridItemName, gridItemShopprice, gridItemMarketprice, shop_suggested_price,
				shop_profit_price;
	}
}
