/*
 * Binds a list of SRDBean records to list rows, where a type fixed at construction picks which of
 * three row forms is shown and which bean fields fill it. getView inflates srdetaillist_item only
 * when there is no row to recycle, caches its widgets in a ViewHolder stored as the view's tag,
 * then shows one sub-layout, hides the other two and writes the bean's strings into it.
 * onDateChange swaps in a new list and asks the attached list to redraw.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;

import java.util.List;

public class SRDAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<SRDBean> mlist;
	private Context mContext;
	/**
	 * Selects the row form: 1 or 3 fills record01, 2 fills record02 and 4 fills record03; it is
	 * set once in the constructor.
	 */
	private int type;

	public SRDAdapter(Context mContext, List<SRDBean> mlist, int type) {
		mInflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		this.mContext =mContext;
		this.type = type;
	}

	/**
	 * Keeps the passed list reference rather than copying it, so later changes to that list show
	 * on the next redraw.
	 */
	public void onDateChange(List<SRDBean> mlist) {
		this.mlist = mlist;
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
		// The position doubles as the id, so an item's id changes if the list is replaced.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to recycle; otherwise the holder tagged at creation is
		// reused and the findViewById lookups are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.srdetaillist_item, null);
			holder.oredr_sn = (TextView) convertView
					.findViewById(R.id.oredr_sn);
			holder.order_name = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.order_addres = (TextView) convertView
					.findViewById(R.id.order_addres);
			holder.order_day = (TextView) convertView
					.findViewById(R.id.order_day);
			holder.order_inMoney = (TextView) convertView
					.findViewById(R.id.order_inMoney);
			holder.order_myCash = (TextView) convertView
					.findViewById(R.id.order_myCash);
			holder.order_myCash_stauts = (TextView) convertView
					.findViewById(R.id.order_myCash_stauts);
			holder.order_accountName = (TextView) convertView
					.findViewById(R.id.order_accountName);
			holder.order_accountNames = (TextView) convertView
					.findViewById(R.id.order_accountNames);
			holder.order_applyTime = (TextView) convertView
					.findViewById(R.id.order_applyTime);
			holder.downorder_sn = (TextView) convertView
					.findViewById(R.id.downorder_sn);
			holder.downorder_days = (TextView) convertView
					.findViewById(R.id.downorder_days);
			holder.downorder_money = (TextView) convertView
					.findViewById(R.id.downorder_money);
			holder.downorder_time = (TextView) convertView
					.findViewById(R.id.downorder_time);
			holder.record01 = (LinearLayout) convertView
					.findViewById(R.id.shifuRecord_layout01);
			holder.record02 = (LinearLayout) convertView
					.findViewById(R.id.shifuRecord_layout02);
			holder.record03 = (LinearLayout) convertView
					.findViewById(R.id.shifuRecord_layout03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SRDBean mbean = mlist.get(position);
		// Each branch makes its own sub-layout visible and hides the other two, so only one form
		// shows whatever the layout's defaults are; a type other than 1 to 4 matches no branch and
		// sets nothing.
		if (type ==1 || type == 3) {
			holder.record01.setVisibility(View.VISIBLE);
			holder.record02.setVisibility(View.GONE);
			holder.record03.setVisibility(View.GONE);
			holder.oredr_sn.setText(mbean.order_sn);
			holder.order_name.setText(mbean.user_name);
			holder.order_addres.setText(mbean.address);
			holder.order_day.setText("订单天数：" + mbean.goods_number);
			// Only this form appends 元 to total, e.g. a total of "30" shows as 订单收益：30元.
			holder.order_inMoney.setText("订单收益：" + mbean.total+"元");
		}

		if (type == 2) {
			holder.record02.setVisibility(View.VISIBLE);
			holder.record01.setVisibility(View.GONE);
			holder.record03.setVisibility(View.GONE);
			holder.order_myCash.setText("提现金额：" + mbean.total);
			holder.order_myCash_stauts.setText(mbean.shifu_status);
			// Joins payment and payment_num with a colon, e.g. "bank" and "6222" show as
			// bank:6222.
			holder.order_accountName.setText(mbean.payment + ":"
					+ mbean.payment_num);
			holder.order_accountNames.setText(mbean.user_name);
			holder.order_applyTime.setText(mbean.add_time);
		}
		
		if (type == 4) {
			holder.record03.setVisibility(View.VISIBLE);
			holder.record01.setVisibility(View.GONE);
			holder.record02.setVisibility(View.GONE);

			holder.downorder_sn.setText("订单编号：" + mbean.order_sn);
			holder.downorder_days.setText("订单天数:"+mbean.goods_number);
			holder.downorder_money.setText("订单金额:"+mbean.total);
			holder.downorder_time.setText("下单时间:"+mbean.add_time);
		}
		
		return convertView;
	}

	/**
	 * Caches one row's widgets for reuse; it holds fields for all three sub-layouts, though each
	 * type fills only one group.
	 */
	static class ViewHolder {
		public TextView oredr_sn;
		public TextView order_name;
		public TextView order_addres;
		public TextView order_day;
		public TextView order_inMoney;
		public TextView order_myCash;
		public TextView order_myCash_stauts;
		public TextView order_accountName;
		public TextView order_accountNames;
		public TextView order_applyTime;
		public TextView downorder_sn;
		public TextView downorder_days;
		public TextView downorder_money;
		public TextView downorder_time;
		public LinearLayout record01;
		public LinearLayout record02;
		public LinearLayout record03;
	}

}
