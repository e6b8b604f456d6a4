package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ShopMOrderBean;

import java.util.List;

/**
 * The seller's order lists: one shopo_item row per order with its sn, buyer and time. Rows
 * added by paging carry only these three texts, so nothing else is shown.
 */
public class ShopOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMOrderBean> mlist;

	public ShopOAdapter(Context context, List<ShopMOrderBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * Keeps the given list itself and redraws, so rows added to it since show up.
	 */
	public void onDateChange(List<ShopMOrderBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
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
			convertView = mInflater.inflate(R.layout.shopo_item, null);
			holder.order_sn = (TextView) convertView.findViewById(R.id.shopOorder_sn);
			holder.order_user = (TextView) convertView.findViewById(R.id.shopOorder_user);
			holder.add_time = (TextView) convertView.findViewById(R.id.shopOtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopMOrderBean bean = mlist.get(position);
		holder.order_sn.setText(bean.order_sn);
		holder.order_user.setText(bean.order_user);
		holder.add_time.setText(bean.add_time);
		return convertView;
	}

	static class ViewHolder {
		public TextView order_sn, order_user, add_time;
	}
}
