/*
 * Binds PatrloShopManageBean records to one of two row layouts, chosen by an adapter-wide type:
 * accounts_item for type 4 and ps_manage_itme for any other type. The list and type come from the
 * constructor, and onDateChange can replace both; time is set only by the four-argument
 * constructor and never changes. getViewTypeCount and getItemViewType report the two layouts so
 * the list recycles rows per layout, and getView also checks the holder class in the tag before
 * reusing a row. A month header is chosen by comparing each row's month with the row above, so
 * headers group correctly only when the list is ordered by change_time.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.PatrloShopManageBean;

import java.util.List;

/**
 * Rows for the shop-visit screens. Type 4 is a customer's account log (balance, frozen money and
 * points changes, grouped under month headers, the current month named "本月"); every other type
 * is a shop-visit record: who visited, when they signed in and left, where, the visit state and
 * result, and the superior's check.
 */
public class PatrolShopManageAdapter extends BaseAdapter {

	/**
	 * Row type for the account log; any other int selects the visit-record layout.
	 */
	private static final int TYPE_ACCOUNTS = 4;

	private LayoutInflater mInflater;
	private List<PatrloShopManageBean> mlist;
	private int type;
	/** The current month as yyyy-MM, for the account log headers. */
	private String time;

	public PatrolShopManageAdapter(Context context, List<PatrloShopManageBean> list, int type) {
		// Leaves time null, so no month equals it: headers then show the month text and never 本月.
		this(context, list, type, null);
	}

	public PatrolShopManageAdapter(Context context, List<PatrloShopManageBean> list, int type,
			String time) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
		this.time = time;
	}

	/**
	 * Keeps the given list itself, switches to the given row type and redraws.
	 */
	public void onDateChange(List<PatrloShopManageBean> list, int type) {
		this.mlist = list;
		// Changing the type switches every row's layout at once; time is not touched.
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the two holder classes below.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is adapter-wide, so all rows report the same view type; the value must stay
		// below getViewTypeCount, here 0 or 1.
		return type == TYPE_ACCOUNTS ? 1 : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatrloShopManageBean bean = mlist.get(position);
		if (type == TYPE_ACCOUNTS) {
			AccountsHolder holder;
			// The type can change through onDateChange, so a row built for the other type is not
			// reused.
			if (convertView == null || !(convertView.getTag() instanceof AccountsHolder)) {
				holder = new AccountsHolder();
				convertView = mInflater.inflate(R.layout.accounts_item, null);
				holder.month = (TextView) convertView.findViewById(R.id.accounts_month);
				holder.time = (TextView) convertView.findViewById(R.id.accounts_item_time);
				holder.why = (TextView) convertView.findViewById(R.id.accounts_item_why);
				holder.moneyYES = (TextView) convertView.findViewById(R.id.accounts_item_moneyYES);
				holder.moneyNO = (TextView) convertView.findViewById(R.id.accounts_item_moneyNO);
				holder.integral = (TextView) convertView.findViewById(R.id.accounts_item_integral);
				holder.useIntegral = (TextView) convertView
						.findViewById(R.id.accounts_item_use_integral);
				convertView.setTag(holder);
			} else {
				holder = (AccountsHolder) convertView.getTag();
			}
			// If the inflated layout has no month view, header handling is skipped.
			if (holder.month != null) {
				// A header above the first row of each month.
				String month = month(bean.change_time);
				// The first row has no row above, so it gets a header whenever its month is known.
				// Example: months M1, M1, M2 on rows 0 to 2 give headers on rows 0 and 2 only, and
				// row 0 reads 本月 when M1 equals time.
				String before = position > 0 ? month(mlist.get(position - 1).change_time) : null;
				// An unknown month, from a null or short time, never gets a header.
				if (!month.equals("") && !month.equals(before)) {
					holder.month.setVisibility(View.VISIBLE);
					holder.month.setText(month.equals(time) ? "本月" : month);
				} else {
					holder.month.setVisibility(View.GONE);
				}
			}
			holder.time.setText(text(bean.change_time));
			holder.why.setText(text(bean.change_desc));
			holder.moneyYES.setText("可用资金：" + text(bean.user_money));
			holder.moneyNO.setText("冻结资金：" + text(bean.frozen_money));
			holder.integral.setText("等级积分：" + text(bean.rank_points));
			holder.useIntegral.setText("消费积分：" + text(bean.pay_points));
			return convertView;
		}

		RecordHolder holder;
		// As with the account rows, a recycled row is reused only if its tag holds the matching
		// holder class.
		if (convertView == null || !(convertView.getTag() instanceof RecordHolder)) {
			holder = new RecordHolder();
			convertView = mInflater.inflate(R.layout.ps_manage_itme, null);
			holder.usernameLayout = (LinearLayout) convertView
					.findViewById(R.id.ps_manage_itme_usernameLayout);
			holder.username = (TextView) convertView.findViewById(R.id.ps_manage_itme_username);
			holder.shopPeople = (TextView) convertView.findViewById(R.id.ps_manage_itme_shopPeople);
			holder.changjiaLayout = (LinearLayout) convertView
					.findViewById(R.id.ps_manage_itme_changjiaLayout);
			holder.changjiaName = (TextView) convertView
					.findViewById(R.id.ps_manage_itme_changjiaName);
			holder.staus = (TextView) convertView.findViewById(R.id.ps_manage_itme_staus);
			holder.addtime = (TextView) convertView.findViewById(R.id.ps_manage_itme_addtime);
			holder.leavetime = (TextView) convertView.findViewById(R.id.ps_manage_itme_leavetime);
			holder.address = (TextView) convertView.findViewById(R.id.ps_manage_itme_address);
			holder.result = (TextView) convertView.findViewById(R.id.ps_manage_itme_result);
			holder.checkLayout = (LinearLayout) convertView
					.findViewById(R.id.ps_manage_itme_checkLayout2);
			holder.checkName = (TextView) convertView.findViewById(R.id.ps_manage_itme_checkName);
			holder.checkTime = (TextView) convertView.findViewById(R.id.ps_manage_itme_checkTime);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		// The visitor's name.
		if (text(bean.user_name).equals("")) {
			holder.usernameLayout.setVisibility(View.GONE);
		} else {
			holder.usernameLayout.setVisibility(View.VISIBLE);
			holder.username.setText(bean.user_name);
		}
		// The visited shop; "no" means the screen already is that shop's page.
		if (text(bean.shop_user_name).equals("") || "no".equals(bean.shop_user_name)) {
			holder.shopPeople.setVisibility(View.GONE);
		} else {
			holder.shopPeople.setVisibility(View.VISIBLE);
			holder.shopPeople.setText(bean.shop_user_name);
		}
		// The supplier line is hidden when no supplier name is sent.
		if (text(bean.supplier_user_name).equals("")) {
			holder.changjiaLayout.setVisibility(View.GONE);
		} else {
			holder.changjiaLayout.setVisibility(View.VISIBLE);
			holder.changjiaName.setText(bean.supplier_user_name);
		}
		holder.staus.setText(text(bean.status_name));
		holder.addtime.setText(text(bean.add_time));
		String leave = text(bean.leave_time);
		// A leave time that is empty or "0" means the visitor has not left yet, shown as 未离店.
		holder.leavetime.setText(leave.equals("") || leave.equals("0") ? "未离店" : leave);
		holder.address.setText(text(bean.sign_in_address));
		holder.result.setText(text(bean.xun_result));
		// The superior's check, once done.
		if ("1".equals(bean.is_check)) {
			holder.checkLayout.setVisibility(View.VISIBLE);
			holder.checkName.setText(text(bean.superior_user_name));
			holder.checkTime.setText(text(bean.superior_time));
		} else {
			holder.checkLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The yyyy-MM part of a time such as "2017-05-03 10:20:00". */
	private static String month(String t) {
		// Times shorter than seven characters give "", which getView treats as no month.
		if (t == null || t.length() < 7) {
			return "";
		}
		return t.substring(0, 7);
	}

	private static String text(String s) {
		// The literal "null" from the server also becomes "", so it is never displayed.
		return s == null || s.equals("null") ? "" : s;
	}

	/**
	 * Views of an account-log row; its class also tells getView which layout a recycled row has.
	 */
	static class AccountsHolder {
		public TextView month, time, why, moneyYES, moneyNO, integral, useIntegral;
	}

	/**
	 * Views of a visit-record row; the three layouts let whole labelled lines be hidden together.
	 */
	static class RecordHolder {
		public LinearLayout usernameLayout, changjiaLayout, checkLayout;
		public TextView username, shopPeople, changjiaName, staus, addtime, leavetime, address,
				result, checkName, checkTime;
	}
}
