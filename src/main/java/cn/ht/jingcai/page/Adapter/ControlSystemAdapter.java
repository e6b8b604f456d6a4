/*
 * Binds ControlSystemBean items to product grid cells in the griditem layout: picture, name,
 * current price, struck-through market price and four marker icons. getView inflates or recycles a
 * cell and caches its views in a ViewHolder. It then resets the picture to ic_launcher and asks
 * ImageUtil.img.imgBitmap for the item's image, and that call's callback sets the bitmap or
 * restores the launcher icon. The bean's string fields decide which markers and which price are
 * shown.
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
import cn.ht.jingcai.page.Bean.ControlSystemBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class ControlSystemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<ControlSystemBean> mlist;
	private Context mContext;
	private String uid;

	public ControlSystemAdapter(Context context, List<ControlSystemBean> list,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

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

		ControlSystemBean mbean = mlist.get(position);
		// Resetting to ic_launcher first keeps a recycled cell from showing the previous item's
		// picture while a new load runs, or when no load is started.
		holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		String url = mbean.image;
		ViewGroup.LayoutParams params = holder.gridItemImage.getLayoutParams();
		
		// A load is requested only when the image view has a nonzero layout width and the URL is
		// non-empty, and the width and height from its layout params are handed to the loader.
		if (params.width!=0&&!url.equals("")){
			holder.gridItemImage.setTag(url);
			// The holder is copied into a final local so the anonymous callback can reach it; a
			// null bitmap falls back to ic_launcher.
			final ViewHolder viewHolder = holder;
			ImageUtil.img.imgBitmap(holder.gridItemImage, url, params.width,
					params.height, new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null)
								viewHolder.gridItemImage.setImageBitmap(bitmap);
							else
								viewHolder.gridItemImage
										.setImageResource(R.drawable.ic_launcher);
						}
					});
		}
		
		// The tag goes on the image view, not on convertView, so the ViewHolder stored on the cell
		// stays in place.
		holder.gridItemImage.setTag(url);
		holder.gridItemName.setText(mbean.name);
		// Each marker is hidden when its field is exactly "0" and shown for any other value. For
		// example, volume "0" hides actionimg3 and volume "5" shows it.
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

		// An empty promote_price shows shop_price and hides actionimg; otherwise promote_price,
		// e.g. "59", replaces the shop price and actionimg is shown.
		if (mbean.promote_price.equals("")) {
			holder.gridItemShopprice.setText(mbean.shop_price);
			holder.actionimg.setVisibility(View.GONE);
		} else {
			holder.gridItemShopprice.setText(mbean.promote_price);
			holder.actionimg.setVisibility(View.VISIBLE);
		}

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
