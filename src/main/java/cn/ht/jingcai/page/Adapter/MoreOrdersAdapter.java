/*
 * Lists MoreOrdersBean orders with a thumbnail, order time, order number, total and status in
 * uc_tobepaiditem rows. Rows are inflated only when none can be recycled, with views cached in a
 * ViewHolder tag. The thumbnail is requested through ImageUtil.img at the size of the image view's
 * layout params, and the callback fills the view once a bitmap or a failure comes back.
 * onDateChange swaps in a new list and refreshes the list.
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
import cn.ht.jingcai.page.Bean.MoreOrdersBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class MoreOrdersAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MoreOrdersBean> mlist;
	private Context mContext;

	public MoreOrdersAdapter(Context context, List<MoreOrdersBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}
	
	/**
	 * Replaces the list reference rather than copying it, then notifyDataSetChanged makes the list
	 * call getCount and getView again on the new data.
	 */
	public void onDateChange(List<MoreOrdersBean> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.uc_tobepaiditem, null);
			holder.tbpImg= (ImageView) convertView.findViewById(R.id.tbpImg);
			holder.tbptime = (TextView) convertView.findViewById(R.id.tbptime);
			holder.tbpsn = (TextView) convertView.findViewById(R.id.tbpsn);
			holder.tbptotal = (TextView) convertView.findViewById(R.id.tbptotal);
			holder.tbpstatus = (TextView) convertView.findViewById(R.id.tbpstatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreOrdersBean eb = mlist.get(position);
		// The launcher icon is shown until the asynchronous load answers, so a recycled row does
		// not show the previous order's image.
		holder.tbpImg.setImageResource(R.drawable.ic_launcher);
		String urlpath = eb.goods_thumb;
		LayoutParams paramsW = holder.tbpImg.getLayoutParams();
		LayoutParams paramsH = holder.tbpImg.getLayoutParams();
		// Both values come from one LayoutParams object; the load runs only when width and height
		// are nonzero and a URL exists, otherwise the placeholder stays.
		if(paramsW.width!=0&&paramsH.height!=0&&urlpath!=null){
			// The view is tagged with the URL it is loading for.
			holder.tbpImg.setTag(urlpath);
			// The anonymous callback needs a final reference to reach the holder's image view.
			final ViewHolder viewHolder = holder;
			
			ImageUtil.img.imgBitmap(holder.tbpImg, urlpath, paramsW.width, paramsH.height, new ImageLoaderImg.imageInterface() {
				
				@Override
				public void imageload(Bitmap bitmap) {
					// A null bitmap from the loader puts back the placeholder icon.
					if(bitmap != null){
						viewHolder.tbpImg.setImageBitmap(bitmap);
					}else{
						viewHolder.tbpImg.setImageResource(R.drawable.ic_launcher);
					}
				}
			});
		}
		holder.tbptime.setText(eb.order_time);
		holder.tbpsn.setText(eb.order_sn);
		holder.tbptotal.setText(eb.total_fee);
		holder.tbpstatus.setText(eb.order_status);
		return convertView;
	}

	static class ViewHolder {
		public ImageView tbpImg;
		public TextView tbptime;
		public TextView tbpsn;
		public TextView tbptotal;
		public TextView tbpstatus;
	}

}
