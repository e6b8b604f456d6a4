/*
 * Lists brands for a goods filter screen: each row shows one ChooseBrandBean's brand_name in a
 * single text view. Rows are recycled through a cached holder, and positions double as item ids.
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
import cn.ht.jingcai.page.Bean.ChooseBrandBean;

import java.util.List;

public class GoodsScreeningBrandAdapter extends BaseAdapter{
	private LayoutInflater mInflater; 
	private List<ChooseBrandBean> mlist;

	
	public GoodsScreeningBrandAdapter(Context context, List<ChooseBrandBean> mlist){
		mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list gives no recycled view. Otherwise the holder
		// cached in the tag is reused and only the text is reset.
		ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.goodsscreeningbrande, null);
				holder.name = (TextView) convertView.findViewById(R.id.classificationgoods_brandTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChooseBrandBean bean = mlist.get(position);
			holder.name.setText(bean.brand_name);
		return convertView;
	}
	
	static class ViewHolder {
		public TextView name;
	}

}
