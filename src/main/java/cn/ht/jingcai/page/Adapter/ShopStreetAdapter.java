/*
 * Holds the store list and binds each row to it. It starts an asynchronous logo load through
 * ImageUtil.img, whose callback writes into the same row's holder. setChange swaps the whole list
 * by reference and redraws.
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
import cn.ht.jingcai.page.Bean.ShopStreetBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

/**
 * Store street list: one shopstreet_item row per store with its logo, name and service phone.
 * ShopStreetActivity handles the row clicks.
 */
public class ShopStreetAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopStreetBean> mlist;

	public ShopStreetAdapter(Context context, List<ShopStreetBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * Shows the given list (empty after a failed search) in place of the old one.
	 */
	public void setChange(List<ShopStreetBean> list) {
		// The list is kept by reference, not copied, and a null list shows as empty because
		// getCount guards it.
		this.mlist = list;
		this.notifyDataSetChanged();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopstreet_item, null);
			holder.shop_logo = (ImageView) convertView.findViewById(R.id.pslogo);
			holder.shop_name = (TextView) convertView.findViewById(R.id.psname);
			holder.service_phone = (TextView) convertView.findViewById(R.id.psphone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopStreetBean bean = mlist.get(position);
		// The placeholder goes in first so a recycled row never shows another store's logo.
		holder.shop_logo.setImageResource(R.drawable.ic_launcher);
		String logo = bean.shop_logo;
		ViewGroup.LayoutParams lp = holder.shop_logo.getLayoutParams();
		// A load starts only when the logo view has a non-zero width and height and the url is not
		// empty; those sizes are passed as the size to load at. In any other case the row keeps
		// the placeholder set just above.
		if (lp != null && lp.width != 0 && lp.height != 0 && logo != null && !logo.equals("")) {
			holder.shop_logo.setTag(logo);
			// Copied to a final local because the anonymous callback below can only capture final
			// variables.
			final ViewHolder viewHolder = holder;
			ImageUtil.img.imgBitmap(holder.shop_logo, logo, lp.width, lp.height,
					new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							// A null bitmap puts the placeholder back instead of leaving the view
							// unchanged.
							if (bitmap != null) {
								viewHolder.shop_logo.setImageBitmap(bitmap);
							} else {
								viewHolder.shop_logo.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.shop_name.setText(bean.shop_name);
		// A null phone is concatenated as the text null, giving 客服电话:null.
		holder.service_phone.setText("客服电话:" + bean.service_phone);
		return convertView;
	}

	static class ViewHolder {
		public ImageView shop_logo;
		public TextView shop_name;
		public TextView service_phone;
	}
}
