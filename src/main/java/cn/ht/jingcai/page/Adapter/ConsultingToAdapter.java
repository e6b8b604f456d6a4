/*
 * Feeds a list view from a list of ConsultingToBean items, one row per item, each row showing only
 * the item's content text in the consulting_list layout. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, so the text view is looked up once per inflated row.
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
import cn.ht.jingcai.page.Bean.ConsultingToBean;

import java.util.List;

public class ConsultingToAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<ConsultingToBean> mlist;
	
	public ConsultingToAdapter(Context context,List<ConsultingToBean> list){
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
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row is inflated without a parent and its text view is cached in the tag, while a
		// recycled row gets the cached holder back, so both paths end with a ready holder before
		// the text is set.
		if(convertView == null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.consulting_list, null);
			holder.consultingTitle = (TextView)convertView.findViewById(R.id.consulting_tv);
			
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder)convertView.getTag();
		}
		
		ConsultingToBean mbean = mlist.get(position);
		holder.consultingTitle.setText(mbean.content);
		
		return convertView;
	}
	
	static class ViewHolder{
		public TextView consultingTitle;
		
	}
}
