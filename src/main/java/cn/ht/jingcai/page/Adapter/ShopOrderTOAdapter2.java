/*
 * Binds a list of ShopOrderTOBean2 to a ListView and reads only agency_name from each bean. Each
 * row view is inflated once, and its TextView is kept in a ViewHolder stored as the view's tag, so
 * a recycled row skips findViewById.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ShopOrderTOBean2;

import java.util.List;

/**
 * The agencies an order can be assigned to, one shop_orderto_item1 row with the agency name each;
 * ShopOrderTO's item click does the assignment.
 */
public class ShopOrderTOAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopOrderTOBean2> mlist;

	public ShopOrderTOAdapter2(Context context, List<ShopOrderTOBean2> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing here.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change meaning whenever the list changes.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row root's XML layout params are ignored and the
			// ListView supplies its own.
			convertView = mInflater.inflate(R.layout.shop_orderto_item1, null);
			holder.agency_name = (TextView) convertView.findViewById(R.id.shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.agency_name.setText(mlist.get(position).agency_name);
		return convertView;
	}

	static class ViewHolder {
		public TextView agency_name;
	}
}
