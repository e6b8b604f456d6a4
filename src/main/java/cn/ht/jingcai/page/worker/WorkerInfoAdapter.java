/*
 * Binds WorkInfoBean records into workerinfo_item rows that show avatar, name, price, level, area
 * and score. The owner can swap in a new list through onDateChange, which triggers a redraw.
 * getView recycles rows through a ViewHolder tag and passes the avatar to ImageLoaderUtil, using
 * ic_launcher for both drawable arguments.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.List;

public class WorkerInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Replaced wholesale by onDateChange and never null-checked, so getCount needs a non-null
	 * list.
	 */
	private List<WorkInfoBean> mlist;
	private Context mContext;

	public WorkerInfoAdapter(Context context, List<WorkInfoBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}

	/**
	 * Stores the new list by reference, then calls notifyDataSetChanged so the AdapterView queries
	 * getCount and getView again.
	 */
	public void onDateChange(List<WorkInfoBean> mlist) {
		this.mlist = mlist;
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
			convertView = mInflater.inflate(R.layout.workerinfo_item, null);
			holder.worklistImg = (ImageView) convertView
					.findViewById(R.id.worklistImg);
			holder.worklistName = (TextView) convertView
					.findViewById(R.id.worklistName);
			holder.worklistPrice = (TextView) convertView
					.findViewById(R.id.worklistPrice);
			holder.worklistLevel = (TextView) convertView
					.findViewById(R.id.worklistLevel);
			holder.worklistArea = (TextView) convertView
					.findViewById(R.id.worklistArea);
			holder.worklistScore = (TextView) convertView
					.findViewById(R.id.worklistScore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkInfoBean atBean = mlist.get(position);
		String headImg = atBean.user_head;
		// The image view is tagged with its URL on every bind, so a recycled row always carries
		// the URL of the item it currently shows.
		holder.worklistImg.setTag(headImg);
		ImageLoaderUtil
			.getImage(mContext, holder.worklistImg, headImg, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);
		holder.worklistName.setText(atBean.user_name); // 用户名
		holder.worklistPrice.setText(atBean.price); // 价钱
		holder.worklistLevel.setText(atBean.workl); // 级别
		holder.worklistArea.setText(atBean.quyu); // 区域
		// Appends the score unit: a pingfen of "4.5" shows as "4.5分", and a null pingfen shows as
		// "null分".
		holder.worklistScore.setText(atBean.pingfen + "分"); // 评分
		return convertView;
	}

	static class ViewHolder {
		public ImageView worklistImg;
		public TextView worklistName;
		public TextView worklistPrice;
		public TextView worklistLevel;
		public TextView worklistArea;
		public TextView worklistScore;
	}

}
