/*
 * Shows MyLack_recordBean rows in mylack_record_list items: a goods image, name, number, booking
 * time and description. A row view is inflated only when the list has none to recycle, and its
 * five views are kept in a ViewHolder stored as the tag. The image is requested from ImageUtil.img
 * at the image view's layout size, and the callback sets the bitmap or a launcher icon fallback.
 * onDateChange swaps the whole list and asks the list to redraw.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.MyLack_recordBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class MyLack_recordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyLack_recordBean> mlist;

	public MyLack_recordAdapter(Context context, List<MyLack_recordBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}
	
	/**
	 * Keeps the caller's list object itself, then notifyDataSetChanged prompts a fresh pass of
	 * getCount and getView.
	 */
	public void onDateChange(List<MyLack_recordBean> list) {
		this.mlist = list;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fresh rows are inflated and their views looked up once; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.mylack_record_list, null);
			holder.goods_img= (ImageView) convertView.findViewById(R.id.mylack_record_iv);
			holder.goods_name = (TextView) convertView.findViewById(R.id.mylack_record_tv1);
			holder.goods_number = (TextView) convertView.findViewById(R.id.mylack_record_tv2);
			holder.booking_time = (TextView) convertView.findViewById(R.id.mylack_record_tv3);
			holder.goods_desc = (TextView) convertView.findViewById(R.id.mylack_record_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyLack_recordBean record = mlist.get(position);
		String img_path = record.goods_img;
		LayoutParams paramsW = holder.goods_img.getLayoutParams();
		LayoutParams paramsH = holder.goods_img.getLayoutParams();
		// paramsW and paramsH are the same object; a load starts only with a nonzero width and
		// height and a non-null goods_img path, and otherwise the image view is not touched.
		if(paramsW.width!=0&&paramsH.height!=0&&img_path!=null){
			// The image view is tagged with the path it is being loaded for.
			holder.goods_img.setTag(img_path);
			final ViewHolder viewHolder = holder;
			
			// The requested bitmap size is the view's layout width and height as given.
			ImageUtil.img.imgBitmap(holder.goods_img, img_path, paramsW.width, paramsH.height, new ImageLoaderImg.imageInterface() {
				
				@Override
				public void imageload(Bitmap bitmap) {
					// When the loader returns no bitmap the launcher icon is shown instead.
					if(bitmap != null){
						viewHolder.goods_img.setImageBitmap(bitmap);
					}else{
						viewHolder.goods_img.setImageResource(R.drawable.ic_launcher);
					}
				}
			});
		}
		holder.goods_name.setText(record.goods_name);
		holder.goods_number.setText(record.goods_number);
		holder.booking_time.setText(record.booking_time);
		holder.goods_desc.setText(record.goods_desc);
		return convertView;
	}

	static class ViewHolder {
		public ImageView goods_img;
		public TextView goods_name;
		public TextView goods_number;
		public TextView booking_time;
		public TextView goods_desc;
	}
}
