/*
 * Shows a list of strings, one per row, in the workerdropdown layout. getView inflates a row only
 * when there is no view to reuse, and caches its TextView in a ViewHolder tag so later binds just
 * set the text.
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

import java.util.ArrayList;

public class AtListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mlist;

	public AtListAdapter(Context context, ArrayList<String> mlist) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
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
		// The item id is just the position, so ids change whenever the list contents shift.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.workerdropdown, null);
			holder.dropName = (TextView) convertView
					.findViewById(R.id.dropName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dropName.setText(mlist.get(position));
		return convertView;
	}

	static class ViewHolder {
		public TextView dropName;

	}

}
