/*
 * Lists ProjectBudget_PingT beans in a pop-up list, one project_pxlist row per bean showing size,
 * unit price, quantity and amount. getView recycles rows through ViewHolder, and changeData swaps
 * in a new list and redraws.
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
import cn.ht.jingcai.page.Bean.ProjectBudget_PingT;

import java.util.List;

/**
 * 项目预招
 * 弹框listview
 */
public class ProjectBoxAdapter extends BaseAdapter {


	private LayoutInflater mInflater;
	
	private List<ProjectBudget_PingT> mlist;
	
	
	
	 /**
	  * Replaces the list reference itself; the new list must be non-null because getCount reads
	  * its size.
	  */
	 public void changeData(List<ProjectBudget_PingT> clist){  
	        this.mlist = clist;  
	        notifyDataSetChanged();  
	    }  
	public ProjectBoxAdapter(Context context,
			List<ProjectBudget_PingT> mlist) {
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
		// Only a new row looks up its four TextViews; reused rows take them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the layout_ attributes on the row's root element are
			// not applied.
			convertView = mInflater.inflate(R.layout.project_pxlist, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv2);
			viewHolder.shop_price = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv4);
			viewHolder.num = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv6);
			viewHolder.price = (TextView) convertView.findViewById(R.id.project_kongzhi_pxlv8);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ProjectBudget_PingT bean=mlist.get(position);
		
		// Size is shown as length and height joined by "*": for example, length "120" and height
		// "60" give "120*60".
		viewHolder.name.setText(bean.length+"*"+bean.height);
		viewHolder.shop_price.setText(bean.shop_price);
		viewHolder.num.setText(bean.goods_num);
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
