/*
 * Binds a list of group-buy teams to rows, each with a running countdown to its end time, a phone
 * number and how many people the team still needs. The goods id and activity id given at
 * construction are kept and put, together with the tapped row's order_sn, into the intent that a
 * row's button sends to PinGoodsInfoActivity. onDateChange swaps in a new list and redraws.
 */
package cn.ht.jingcai.page.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;

import java.util.List;

public class PinInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PinInfoBean> mlist;
	private Context mContext;
	private String mid="",mact_id="";

	public PinInfoAdapter(Context c, List<PinInfoBean> list,String id,String act_id) {
		mInflater = LayoutInflater.from(c);
		mlist = list;
		mContext = c;
		mid=id;
		mact_id=act_id;
	}

	/**
	 * Keeps the passed list itself rather than a copy, so later changes to that list show on the
	 * next redraw.
	 */
	public void onDateChange(List<PinInfoBean> pOrderBeans) {
		mlist = pOrderBeans;
		this.notifyDataSetChanged();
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

	static class ViewHolder {
		public TimerTextView pinitem_time;
		public TextView pinitem_call;
		public TextView pinitem_num;
		public TextView pinitem_add;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and its views are cached in a ViewHolder tag; recycled rows
		// reuse the holder and are only rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pinlay_item, null);
			holder.pinitem_time = (TimerTextView) convertView
					.findViewById(R.id.pinitem_time);
			holder.pinitem_call = (TextView) convertView
					.findViewById(R.id.pinitem_call);
			holder.pinitem_num = (TextView) convertView
					.findViewById(R.id.pinitem_num);
			holder.pinitem_add = (TextView) convertView
					.findViewById(R.id.pinitem_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PinInfoBean bean = mlist.get(position);
		holder.pinitem_time.setTimes(bean.end_time);
		// A recycled row's timer may already be running; it takes the new end time but is not
		// started a second time.
		if(!holder.pinitem_time.isRun()){
			holder.pinitem_time.beginRun();
		}
		holder.pinitem_call.setText(bean.mobile_phone);
		holder.pinitem_num.setText("还差" + bean.num + "人成团");
	
		
		holder.pinitem_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The tapped row's order_sn is sent as group_num, along with step and pintype
					// both set to 2.
					String order_sn=mlist.get(position).order_sn.toString();
					Intent intent = new Intent();
					intent.putExtra("id",
							mid);
					intent.putExtra("step", "2");
					intent.putExtra("group_num",
							order_sn);
					intent.putExtra("act_id",mact_id);
					intent.putExtra("pintype", "2");
					intent.setClass(mContext,
							PinGoodsInfoActivity.class);
					mContext
							.startActivity(intent);
					

			}
		});
		return convertView;

	}

}
