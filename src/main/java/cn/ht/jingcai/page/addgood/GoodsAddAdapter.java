/*
 * Fills a list with one row per ingredient bean, showing name, amount, unit, unit price and total.
 * The constructor or setChanges sets the list and the type, and setChanges then calls
 * notifyDataSetChanged so the list asks getCount and getView again. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, and reads the pei* or zhu* fields according to the
 * type. Each value passes through text, so missing values show blank.
 */
package cn.ht.jingcai.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;

import java.util.List;

/**
 * Ingredient rows of a dish: name, amount with its unit, unit price and total. Type "1" lists the
 * main ingredients (the zhu* fields of each bean), "2" the secondary ones (the pei* fields).
 */
public class GoodsAddAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GoodZuoLiaoBean> mlist;
	private String type;

	public GoodsAddAdapter(Context context, List<GoodZuoLiaoBean> list, String type) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void setChanges(List<GoodZuoLiaoBean> list, String type) {
		this.mlist = list;
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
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
		// Views are inflated and looked up only for new rows; a recycled row brings its holder
		// back through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_goods_zpc_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.zhuliaoadd_name);
			holder.fenliang = (TextView) convertView.findViewById(R.id.zhuliaoadd_fenliang);
			holder.danwei = (TextView) convertView.findViewById(R.id.zhuliaoadd_danwei);
			holder.danjia = (TextView) convertView.findViewById(R.id.zhuliaoadd_danjia);
			holder.zongjia = (TextView) convertView.findViewById(R.id.zhuliaoadd_zongjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodZuoLiaoBean bean = mlist.get(position);
		// Only "2" picks the pei fields; "1", null or any other type falls back to the zhu fields.
		boolean pei = "2".equals(type);
		holder.name.setText(text(pei ? bean.peiname : bean.zhuname));
		holder.fenliang.setText(text(pei ? bean.peifenliang : bean.zhufenliang));
		holder.danwei.setText(text(pei ? bean.peidanwei : bean.zhudanwei));
		holder.danjia.setText("单价：" + text(pei ? bean.peidanjia : bean.zhudanjia));
		holder.zongjia.setText("总价：" + text(pei ? bean.peizongjia : bean.zhuzongjia));
		return convertView;
	}

	private static String text(String s) {
		// Covers both a missing field and the literal text "null". For example, a zhudanjia of
		// "null" becomes "", so the row shows just "单价：".
		return s == null || s.equals("null") ? "" : s;
	}

	static class ViewHolder {
		public TextView name, fenliang, danwei, danjia, zongjia;
	}
}
