package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ShopMGoodsBean;

import java.util.List;

/**
 * The seller's goods list: one shopm_item row per goods with its name, sn, price, stock number
 * and on-sale state.
 */
public class ShopMAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMGoodsBean> mlist;

	public ShopMAdapter(Context context, List<ShopMGoodsBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void onDateChange(List<ShopMGoodsBean> list) {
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
			convertView = mInflater.inflate(R.layout.shopm_item, null);
			holder.goods_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.goods_sn = (TextView) convertView.findViewById(R.id.shop_sn);
			holder.goods_price = (TextView) convertView.findViewById(R.id.shop_Price);
			holder.goods_number = (TextView) convertView.findViewById(R.id.shop_number);
			holder.is_on_sale = (TextView) convertView.findViewById(R.id.shop_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopMGoodsBean bean = mlist.get(position);
		holder.goods_name.setText(bean.goods_name);
		holder.goods_sn.setText(bean.goods_sn);
		holder.goods_price.setText(bean.goods_price + "元");
		holder.goods_number.setText(bean.goods_number);
		holder.is_on_sale.setText(saleText(bean.is_on_sale));
		return convertView;
	}

	/**
	 * The server sends 1 for goods on sale and 0 for goods taken off; any other text is shown as
	 * it is.
	 */
	private static String saleText(String is_on_sale) {
		if ("1".equals(is_on_sale)) {
			return "上架";
		} else if ("0".equals(is_on_sale)) {
			return "下架";
		}
		return is_on_sale;
	}

	static class ViewHolder {
		public TextView goods_name, goods_sn, goods_price, goods_number, is_on_sale;
	}
}
