/*
 * Shows a list of CashListBean entries, each row from cashlistitem with type, date, amount and
 * note text copied straight from the bean's strings. Rows are recycled through a ViewHolder stored
 * in the view's tag, so the four view lookups happen only when a row is first inflated.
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
import cn.ht.jingcai.page.Bean.CashListBean;

import java.util.List;

public class CashListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CashListBean> mlist;

	public CashListAdapter(Context context, List<CashListBean> list) {
		super();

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
		// The position is used as the id, so it identifies a slot in the list rather than a
		// particular entry.
		return position;
	}

	static class ViewHolder {
		public TextView clisttype;
		public TextView clistdate;
		public TextView clistcash;
		public TextView clistnote;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cashlistitem, null);

			viewHolder.clisttype = (TextView) convertView
					.findViewById(R.id.clisttype);
			viewHolder.clistdate = (TextView) convertView
					.findViewById(R.id.clistdate);
			viewHolder.clistcash = (TextView) convertView
					.findViewById(R.id.clistcash);
			viewHolder.clistnote = (TextView) convertView
					.findViewById(R.id.clistnote);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Values are set without formatting. Each call overwrites all four fields, so a recycled
		// row keeps nothing from its previous entry.
		CashListBean clb = mlist.get(position); // 获取对象

		viewHolder.clisttype.setText(clb.clisttype);
		viewHolder.clistdate.setText(clb.clistdate);
		viewHolder.clistcash.setText(clb.clistcash);
		viewHolder.clistnote.setText(clb.clistnote);

		return convertView;
	}
}
