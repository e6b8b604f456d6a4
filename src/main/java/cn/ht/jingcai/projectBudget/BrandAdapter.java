/*
 * Adapts a list of BrandBean to a ListView, showing only each bean's goods_name in one TextView
 * per row. It reads the list it was given without copying it, so the count follows that list.
 */
package cn.ht.jingcai.projectBudget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BrandBean> mlist;

	public BrandAdapter(Context context, List<BrandBean> mlist) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * The row id is the position, because the beans carry no numeric key.
	 */
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView dropId;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused, which avoids a findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.workerdropdown, null);
			holder.dropId = (TextView) convertView.findViewById(R.id.dropId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandBean bean = mlist.get(position);
		holder.dropId.setText(bean.goods_name);
		return convertView;
	}

}
