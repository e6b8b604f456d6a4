/*
 * Binds a list of CommentInfoBean entries to comment rows, each showing a phone number, a time, a
 * score and the comment text. onDateChange swaps in a new list and redraws it. getView reuses
 * inflated rows through the ViewHolder kept in each row's tag.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;

import java.util.List;

public class CommentInfoAdapter extends BaseAdapter {
	private List<CommentInfoBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public CommentInfoAdapter(Context context, List<CommentInfoBean> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		mContext = context;

	}
	
	/**
	 * Stores the given list reference without copying it, then notifies the list view so the count
	 * and rows come from the new list.
	 */
	public void onDateChange(List<CommentInfoBean> list) {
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
		// Views are looked up once per inflated row and kept in the tag for reuse when the row is
		// recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commentinfo_item, null);
			holder.cmtName = (TextView) convertView
					.findViewById(R.id.cmtName);
			holder.cmtDate = (TextView) convertView
					.findViewById(R.id.cmtDate);
			holder.cmtScore = (TextView) convertView
					.findViewById(R.id.cmtScore);
			holder.cmtContext = (TextView) convertView
					.findViewById(R.id.cmtContext);		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentInfoBean bean = mlist.get(position);
		
		// The name field shows mobile_phone, not user_name.
		holder.cmtName.setText(bean.mobile_phone);
		holder.cmtDate.setText(bean.add_time);
		// The score text is the pingfen string followed by the 分 suffix; e.g. "4" shows as "4分".
		holder.cmtScore.setText(bean.pingfen + "分");
		holder.cmtContext.setText(bean.content);

		return convertView;
	}
	
	static class ViewHolder {
		public TextView cmtName;
		public TextView cmtDate;
		public TextView cmtScore;
		public TextView cmtContext;
	}
}
