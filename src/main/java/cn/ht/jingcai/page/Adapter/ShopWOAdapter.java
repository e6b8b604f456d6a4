/*
 * Binds each ShopMWantOrdersBean to a recycled shopwo_item row through a ViewHolder. It writes
 * seven text fields, several of them after a Chinese label, and turns the is_dispose code into a
 * state word. onDateChange replaces the list reference and calls notifyDataSetChanged.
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
import cn.ht.jingcai.page.Bean.ShopMWantOrdersBean;

import java.util.List;

/**
 * The seller's out-of-stock registrations (缺货登记): one shopwo_item row each with the goods, the
 * wanted number, the buyer's contact and whether it has been dealt with.
 */
public class ShopWOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMWantOrdersBean> mlist;

	public ShopWOAdapter(Context context, List<ShopMWantOrdersBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * Keeps the given list itself and redraws, so rows added to it since show up.
	 */
	public void onDateChange(List<ShopMWantOrdersBean> list) {
		// When the same list object is passed back, only the redraw has an effect, so rows added
		// to it in place appear.
		this.mlist = list;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopwo_item, null);
			holder.goods_name = (TextView) convertView.findViewById(R.id.mylack_record_tv1);
			holder.goods_number = (TextView) convertView.findViewById(R.id.mylack_record_tv2);
			holder.booking_time = (TextView) convertView.findViewById(R.id.mylack_record_tv3);
			holder.goods_desc = (TextView) convertView.findViewById(R.id.mylack_record_tv4);
			holder.link_man = (TextView) convertView.findViewById(R.id.shopOorder_user);
			holder.tel = (TextView) convertView.findViewById(R.id.mordetail_usertel);
			holder.is_dispose = (TextView) convertView.findViewById(R.id.shop_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read once so every field of the row comes from the same bean.
		ShopMWantOrdersBean bean = mlist.get(position);
		holder.goods_name.setText(bean.goods_name);
		// Labels are joined by string concatenation, so a null number, contact or phone shows as
		// its label followed by null.
		holder.goods_number.setText("数量:" + bean.goods_number);
		holder.booking_time.setText(bean.booking_time);
		holder.goods_desc.setText(bean.goods_desc);
		holder.link_man.setText("联系人:" + bean.link_man);
		holder.tel.setText("电话:" + bean.tel);
		// 1 dealt with, 0 not yet; other text is shown as it is.
		if ("1".equals(bean.is_dispose)) {
			holder.is_dispose.setText("已处理");
		} else if ("0".equals(bean.is_dispose)) {
			holder.is_dispose.setText("未处理");
		} else {
			// Null reaches this branch too, because the literal-first equals calls above never
			// throw, and TextView shows null text as empty.
			holder.is_dispose.setText(bean.is_dispose);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView goods_name, goods_number, booking_time, goods_desc, link_man, tel,
				is_dispose;
	}
}
