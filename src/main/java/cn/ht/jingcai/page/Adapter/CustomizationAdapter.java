/*
 * Binds CustomizationBean items to product grid cells in the griditem layout, with the same fields
 * and marker rules as the other grid adapter, but it loads each picture through
 * ImageLoaderUtil.getImage. getView inflates or recycles a cell with a ViewHolder and resets the
 * picture to ic_launcher. It then requests the item's image and sets the name, prices and marker
 * icons from the bean's strings.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.CustomizationBean;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class CustomizationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<CustomizationBean> mlist;
	private Context mContext;
	private String uid;

	public CustomizationAdapter(Context context, List<CustomizationBean> list,
			String uid) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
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
		ViewHolder holder = null;

		// Views are found once per inflated cell and kept in the tag, and recycled cells take the
		// holder back from it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.griditem, null);
			holder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.gridItemImage);
			holder.actionimg = (ImageView) convertView
					.findViewById(R.id.actionimg);
			holder.actionimg1 = (ImageView) convertView
					.findViewById(R.id.actionimg1);
			holder.actionimg2 = (ImageView) convertView
					.findViewById(R.id.actionimg2);
			holder.actionimg3 = (ImageView) convertView
					.findViewById(R.id.actionimg3);
			holder.gridItemName = (TextView) convertView
					.findViewById(R.id.gridItemName);
			holder.gridItemShopprice = (TextView) convertView
					.findViewById(R.id.gridItemShopprice);
			holder.gridItemMarketprice = (TextView) convertView
					.findViewById(R.id.gridItemMarketprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CustomizationBean mbean = mlist.get(position);
		// The image is reset before loading so a recycled cell does not keep the previous item's
		// picture; ic_launcher is also passed as both drawable arguments of getImage.
		holder.gridItemImage.setImageResource(R.drawable.ic_launcher);

		final String url = mbean.image;
		holder.gridItemImage.setTag(url);
		// Every bind requests a load, whatever the URL, with 0 and 0 as the last two arguments.
		ImageLoaderUtil.getImage(mContext, holder.gridItemImage, mbean.image,
				R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);

		holder.gridItemName.setText(mbean.name);
		// A marker field equal to "0" hides its icon and any other value shows it. Each branch
		// sets visibility, so recycled cells do not keep a stale state.
		if (mbean.volume.equals("0"))
			holder.actionimg3.setVisibility(View.GONE);
		else
			holder.actionimg3.setVisibility(View.VISIBLE);

		if (mbean.packages.equals("0"))
			holder.actionimg2.setVisibility(View.GONE);
		else
			holder.actionimg2.setVisibility(View.VISIBLE);

		if (mbean.favourable.equals("0"))
			holder.actionimg1.setVisibility(View.GONE);
		else
			holder.actionimg1.setVisibility(View.VISIBLE);

		// An empty promote_price shows shop_price and hides actionimg. Otherwise the promotional
		// price is shown with actionimg visible, e.g. promote_price "59" displays "59".
		if (mbean.promote_price.equals("")) {
			holder.gridItemShopprice.setText(mbean.shop_price);
			holder.actionimg.setVisibility(View.GONE);
		} else {
			holder.gridItemShopprice.setText(mbean.promote_price);
			holder.actionimg.setVisibility(View.VISIBLE);
		}
		// The market price is drawn struck through, next to the price shown above it.
		holder.gridItemMarketprice.setText(mbean.market_price);
		holder.gridItemMarketprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		return convertView;
	}

	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
	}
}
