/*
 * Adapts a list of AtBrandBean for an AdapterView, showing each entry's brand_name in the dropName
 * text of the workerdropdown row layout. Rows are recycled through a ViewHolder kept as the view
 * tag, so each row view is inflated once and only rebound after that.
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

public class WorkerAbAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied; changes to this list appear only after the owner notifies the
	 * adapter.
	 */
	private List<AtBrandBean> mlist;

	public WorkerAbAdapter(Context context, List<AtBrandBean> list) {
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
		// The position doubles as the id, so ids do not follow an item when the list is reordered.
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
		AtBrandBean brandBean = mlist.get(position);
		holder.dropName.setText(brandBean.brand_name); // 赋值
		return convertView;
	}

	static class ViewHolder {
		public TextView dropName;
	}

}
