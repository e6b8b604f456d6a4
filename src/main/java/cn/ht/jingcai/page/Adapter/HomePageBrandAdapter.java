/*
 * Despite its name, lists a shop's goods rather than brands. Each ShopMGoodsBean fills one
 * shopm_item row with its name, serial number, price, stock count and sale status. Rows are
 * recycled through a holder cached in the view tag, and the position serves as the item id.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ShopMGoodsBean;

import java.util.List;

public class HomePageBrandAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopMGoodsBean> mlist;
	private Context mContext;

	public HomePageBrandAdapter(Context context, List<ShopMGoodsBean> mlist) {
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		this.mContext = context;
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

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopm_item, null);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.goods_sn = (TextView) convertView.findViewById(R.id.shop_sn);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.shop_Price);
			holder.goods_number = (TextView) convertView
					.findViewById(R.id.shop_number);
			holder.is_on_sale = (TextView) convertView
					.findViewById(R.id.shop_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every text field is reset on each bind, so a recycled row shows nothing from its
		// previous goods.
		ShopMGoodsBean growthview = mlist.get(position);
		holder.goods_name.setText(growthview.goods_name);
		holder.goods_sn.setText(growthview.goods_sn);
		// The price is shown with a yuan suffix, for example goods_price "12.5" becomes "12.5元".
		// The other fields are shown as stored.
		holder.goods_price.setText(growthview.goods_price+"元");
		holder.goods_number.setText(growthview.goods_number);
		holder.is_on_sale.setText(growthview.is_on_sale);

		return convertView;
	}

	/**
	 * gridItemImage is declared but not looked up in getView, so it stays null.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public TextView goods_name, goods_sn, goods_price,goods_number,is_on_sale;
	}


}
