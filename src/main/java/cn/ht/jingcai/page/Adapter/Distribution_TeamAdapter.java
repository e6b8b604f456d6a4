/*
 * Binds team-member beans to uc_team_list rows showing name, optional department and category
 * lines, a customer count and a sales amount. The type field, set in the constructor or by
 * setChange, decides whether department and category can appear, because only type 1 passes those
 * values to setOptional. The text helper turns null and the literal string "null" into "" before
 * display or the zero checks.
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
import cn.ht.jingcai.page.Bean.Distribution_TeamBean;

import java.util.List;

/**
 * Rows of a sales team: member name, department and goods category when known, the number of
 * customers the member looks after and the member's sales amount. Type 1 is the member list.
 */
public class Distribution_TeamAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Distribution_TeamBean> mlist;
	private int type;

	public Distribution_TeamAdapter(Context context, List<Distribution_TeamBean> list, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void setChange(List<Distribution_TeamBean> list, int type) {
		this.mlist = list;
		this.type = type;
		// Makes the list ask for getCount and getView again, so the new list and type take effect
		// together.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_team_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_textview);
			holder.bumen = (TextView) convertView.findViewById(R.id.section);
			holder.catName = (TextView) convertView.findViewById(R.id.content_text);
			holder.agentnum = (TextView) convertView.findViewById(R.id.pscNum);
			holder.amount = (TextView) convertView.findViewById(R.id.alreadyMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Distribution_TeamBean bean = mlist.get(position);
		// A name of null or "null" shows as an empty line rather than the word null.
		holder.name.setText(text(bean.user_name));
		// The member's sub-team list sends neither department nor category, so those lines hide.
		setOptional(holder.bumen, "部门：", type == 1 ? bean.bumen : null);
		setOptional(holder.catName, "品类：", type == 1 ? bean.cat_name : null);
		// An empty, null or "null" count shows as zero; for example agentnum "null" gives 客户数：0
		// while "12" gives 客户数：12.
		holder.agentnum.setText("客户数：" + (text(bean.agentnum).equals("") ? "0" : bean.agentnum));
		holder.amount.setText("销售额：" + (text(bean.amount).equals("") ? "0" : bean.amount));
		return convertView;
	}

	private static void setOptional(TextView tv, String label, String value) {
		// Both null and the text "null" count as absent; the text is cleared as well as hidden so
		// a recycled row never keeps the previous member's value.
		if (value == null || value.equals("") || value.equals("null")) {
			tv.setText("");
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(label + value);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private static String text(String s) {
		// Only null and the exact string "null" are mapped; any other text, including blanks,
		// passes through unchanged.
		return s == null || s.equals("null") ? "" : s;
	}

	static class ViewHolder {
		public TextView name;
		public TextView bumen;
		public TextView catName;
		public TextView agentnum;
		public TextView amount;
	}
}
