/*
 * Adapter that shows one image per URL string. Each row inflates presonal_photo_item and keeps its
 * ImageView in a ViewHolder stored as the row's tag for reuse, and the URL is handed to
 * ImageLoaderUtil to load into that view.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> mlist;
	private Context mContext;

	public PhotoListAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so callers must call notifyDataSetChanged after changing
		// it.
		this.mlist = list;
		this.mContext = context;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row gets its holder back from the tag, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.presonal_photo_item, null);
			viewHolder.photolist_img = (ImageView) convertView.findViewById(R.id.photolist_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String imgurl = mlist.get(position);
		// The URL is stored as the ImageView's tag, so a recycled row's view carries the URL it
		// was last asked to show.
		viewHolder.photolist_img.setTag(imgurl);
		// The launcher icon is passed for both drawable arguments, and zeros for the last two.
		ImageLoaderUtil.getImage(mContext, viewHolder.photolist_img, imgurl,R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		return convertView;
	}

	static class ViewHolder {
		public ImageView photolist_img; // 图片
	}
}
