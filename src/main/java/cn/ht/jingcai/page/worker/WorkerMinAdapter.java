/*
 * Shows a fixed String array in workerdropdown rows, one string per row in dropName. The array is
 * held by reference and its length sets the row count. Positions serve as ids, and rows are
 * recycled through a ViewHolder tag.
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

public class WorkerMinAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] mlist;

	public WorkerMinAdapter(Context context, String[] list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	@Override
	public int getCount() {
		// An empty array gives zero rows, and a null array throws here.
		return mlist.length;
	}

	@Override
	public Object getItem(int position) {
		return mlist[position];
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
			convertView = mInflater.inflate(R.layout.workerdropdown, null);
			holder.dropName = (TextView) convertView.findViewById(R.id.dropName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dropName.setText(mlist[position]);// 赋值
		return convertView;
	}

	static class ViewHolder {
		public TextView dropName;
	}

}
