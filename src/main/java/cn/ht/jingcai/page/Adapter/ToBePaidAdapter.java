/*
 * Binds each ToBePaidBean to a recycled uc_tobepaiditem02 row. It starts an asynchronous thumbnail
 * load through ImageUtil.img and builds the status line from several bean fields. The status is
 * built in a fixed order: first the state, then the missing-member suffix, then the sponsor
 * prefix. onDateChange replaces the list reference and redraws.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.ToBePaidBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

/**
 * Rows of the user's group-buy orders: goods picture, order time, order number, total and the
 * group state, with the number of members still missing while the group is open.
 */
public class ToBePaidAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ToBePaidBean> mlist;

	public ToBePaidAdapter(Context context, List<ToBePaidBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void onDateChange(List<ToBePaidBean> list) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the image callback can use the holder directly; each branch assigns it exactly
		// once.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.uc_tobepaiditem02, null);
			holder.tbpImg = (ImageView) convertView.findViewById(R.id.tbpImg);
			holder.tbptime = (TextView) convertView.findViewById(R.id.tbptime);
			holder.tbpsn = (TextView) convertView.findViewById(R.id.tbpsn);
			holder.tbptotal = (TextView) convertView.findViewById(R.id.tbptotal);
			holder.tbpstatus = (TextView) convertView.findViewById(R.id.tbpstatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToBePaidBean bean = mlist.get(position);
		// The placeholder first, so a recycled row never shows another order's picture.
		holder.tbpImg.setImageResource(R.drawable.ic_launcher);
		String url = bean.goods_thumb;
		ViewGroup.LayoutParams lp = holder.tbpImg.getLayoutParams();
		// Only a non-zero width and height together with a non-empty url start a load, and those
		// sizes are passed on as the size to load at.
		if (lp.width != 0 && lp.height != 0 && url != null && !url.equals("")) {
			holder.tbpImg.setTag(url);
			ImageUtil.img.imgBitmap(holder.tbpImg, url, lp.width, lp.height,
					new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.tbpImg.setImageBitmap(bitmap);
							} else {
								holder.tbpImg.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.tbptime.setText(bean.order_time);
		holder.tbpsn.setText(bean.order_sn);
		holder.tbptotal.setText(bean.total_fee);
		// The group state where the server sends one, otherwise the order state.
		String status = bean.group_buy_status;
		// Null, empty and the literal text null all fall back to order_status.
		if (status == null || status.equals("") || status.equals("null")) {
			status = bean.order_status;
		}
		// order_status may itself be null; empty text keeps the concatenations below from writing
		// null.
		if (status == null) {
			status = "";
		}
		// isCount runs first, so parseInt only ever sees one to nine digits. For example, state S
		// with surplus " 3 " gives S（还差3人）. A surplus of zero, a negative value or non-numeric
		// text adds nothing.
		if (isCount(bean.surplus) && Integer.parseInt(bean.surplus.trim()) > 0) {
			status = status + "（还差" + bean.surplus.trim() + "人）";
		}
		// Added last, so the prefix stands before the suffix, for example 团长 S（还差2人）.
		if ("1".equals(bean.is_sponsor)) {
			status = "团长 " + status;
		}
		holder.tbpstatus.setText(status);
		return convertView;
	}

	private static boolean isCount(String s) {
		// At most nine digits, and 999999999 is below Integer.MAX_VALUE, so the parseInt in
		// getView cannot overflow.
		return s != null && s.trim().matches("\\d{1,9}");
	}

	static class ViewHolder {
		public ImageView tbpImg;
		public TextView tbptime;
		public TextView tbpsn;
		public TextView tbptotal;
		public TextView tbpstatus;
	}
}
