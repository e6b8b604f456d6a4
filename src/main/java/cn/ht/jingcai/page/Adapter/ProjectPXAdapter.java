/*
 * Shows ProjectBudget_PX beans in a list, one project_pxlist row each with spec value, unit price,
 * quantity and amount. Rows are recycled through ViewHolder. The list reference comes only from
 * the constructor, and the adapter has no method of its own to swap it.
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
import cn.ht.jingcai.page.Bean.ProjectBudget_PX;

import java.util.List;

/**
 *  项目预算模块
 */
public class ProjectPXAdapter extends BaseAdapter {


	private LayoutInflater mInflater;
	
	private List<ProjectBudget_PX> mlist;
	
	
	/**
	 * The list must be non-null, since getCount calls size on it.
	 */
	public ProjectPXAdapter(Context context,
			List<ProjectBudget_PX> mlist) {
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
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Uses the same project_pxlist layout and view ids as ProjectBoxAdapter, so both lists
			// render the same four columns.
			convertView = mInflater.inflate(R.layout.project_pxlist, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv2);
			viewHolder.shop_price = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv4);
			viewHolder.num = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv6);
			viewHolder.price = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv8);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ProjectBudget_PX bean=mlist.get(position);
		
		// The first column shows attr_value as it is, where ProjectBoxAdapter builds it from
		// length and height.
		viewHolder.name.setText(bean.attr_value);
		viewHolder.shop_price.setText(bean.shop_price);
		viewHolder.num.setText(bean.num);
		viewHolder.price.setText(bean.price);
		return convertView;
	}

	static class ViewHolder {
		public TextView name;//规格。长宽
		public TextView shop_price;//采购单价
		public TextView num;//数量
		public TextView price;//金额

	}
}
