/*
 * Shows each FindWorkerBean as one row holding a CheckBox labelled with the bean's name and
 * checked exactly when its click flag is true. The list is read directly on every call, so after
 * changing a click flag the caller must run changeData or notifyDataSetChanged for the row to
 * redraw.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.FindWorkerBean;

import java.util.List;

public class FindWorkerAdapter extends BaseAdapter {
	private List<FindWorkerBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Caches the row's CheckBox on the row view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		public CheckBox radio;
	}
	public FindWorkerAdapter(Context context,List<FindWorkerBean> list){
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mlist = list;
	}
	/**
	 * Keeps the new list reference rather than a copy, so later edits to that same list appear on
	 * the next redraw.
	 */
	public void changeData(List<FindWorkerBean> list){
		this.mlist = list;
		notifyDataSetChanged();// 敲门要求适配器更新界面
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

		// The id is just the position, so it moves with the item whenever rows shift.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if(convertView == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.findworker_projectitem, null);
			holder.radio = (CheckBox) view.findViewById(R.id.findworker_confirmproject_itemRB);
			view.setTag(holder);// 保存界面的每个UI组件地址
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FindWorkerBean fwb = mlist.get(position);
		holder.radio.setText(fwb.name);
		// Both branches are needed because a recycled row may still carry the checked state of the
		// bean it showed before.
		if(fwb.click){
			holder.radio.setChecked(true);
		}else{
			holder.radio.setChecked(false);
		}
		return view;
	}

}
