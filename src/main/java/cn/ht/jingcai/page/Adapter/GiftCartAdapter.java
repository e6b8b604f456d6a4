/*
 * Lists GiftCartBean entries as one-line rows showing each bean's act_name, reusing recycled rows
 * through a holder kept on the view tag. The list is held by reference, not copied: onDataChage
 * swaps in a new one and redraws, while close empties and drops it.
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
import cn.ht.jingcai.page.Bean.GiftCartBean;

import java.util.List;

@SuppressLint("InflateParams")
public class GiftCartAdapter extends BaseAdapter{
	private List<GiftCartBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	static class ViewHolder{
		public TextView giftcartTV;
	}
	public GiftCartAdapter(Context context,List<GiftCartBean> list){
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		mContext = context;
	}
	/**
	 * Clearing happens in place, so any other holder of the same list sees it emptied too; after
	 * close mlist is null, so a new list must come through onDataChage before the list asks for
	 * rows again.
	 */
	public void close(){
		if(mlist != null){
			mlist.clear();
			mlist = null;
		}
	}
	public void onDataChage(List<GiftCartBean> list){
		this.mlist = list;
		notifyDataSetChanged();// 敲门要求适配器更新界面
	}
	@Override
	public int getCount() {
		// Requires mlist to be non-null, which no longer holds after close.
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
		View view = convertView;
		if(convertView == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.giftcartlist_item, null);
			holder.giftcartTV = (TextView) view.findViewById(R.id.giftcartTV);
			view.setTag(holder);// 保存界面的每个UI组件地址
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only act_name is shown; a recycled row gets its text replaced here, so no stale text
		// remains.
		GiftCartBean gcb = mlist.get(position);
		holder.giftcartTV.setText(gcb.act_name);
		return view;
	}

}
