/*
 * Adapts a list of AtFieldBean for an AdapterView, showing each entry's name in the workerdropdown
 * row layout. Rows are recycled through a ViewHolder kept as the view tag, and positions serve as
 * item ids.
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

public class WorkerAfAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AtFieldBean> mlist;

	public WorkerAfAdapter(Context context, List<AtFieldBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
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
		// Ids equal positions, so an id names a slot rather than an item.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.workerdropdown, null);
			// Binds dropId rather than dropName, so this adapter fills a different text view of
			// the same row layout that WorkerAbAdapter uses.
			holder.dropId = (TextView) convertView.findViewById(R.id.dropId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AtFieldBean fieldBean = mlist.get(position);
		holder.dropId.setText(fieldBean.name); // 赋值
		return convertView;
	}

	static class ViewHolder {
		public TextView dropId;
	}

}
