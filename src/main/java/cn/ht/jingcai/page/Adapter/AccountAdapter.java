/*
 * Binds a list of AccountBean rows to a list view, one inflated sp_account_listitem per row
 * showing a goods image, name, unit price, subtotal and quantity. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, so findViewById runs only when a row is first
 * inflated. The adapter holds the caller's list by reference. changeData swaps in a new list and
 * redraws, while close clears that list object and drops it.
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
import cn.ht.jingcai.page.Bean.AccountBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

@SuppressLint("InflateParams")
public class AccountAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AccountBean> mlist;

	public AccountAdapter(Context context, List<AccountBean> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}

	/**
	 * Stores the new reference without copying, so later changes to the passed list show up on the
	 * next redraw.
	 */
	public void changeData(List<AccountBean> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	/**
	 * clear() empties the same list object the caller passed in, so the caller's own list is
	 * emptied too.
	 */
	public void close() {
		if (mlist != null) {
			mlist.clear();
			mlist = null;
		}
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
		// The row position doubles as the id, so an id follows the position, not the item, when
		// the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.sp_account_listitem, null);

			viewHolder.spaclImgId = (ImageView) convertView
					.findViewById(R.id.spaclImgId);
			viewHolder.spaclTextName = (TextView) convertView
					.findViewById(R.id.spaclTextName);
			viewHolder.spaclTextPrice = (TextView) convertView
					.findViewById(R.id.spaclTextPrice);
			viewHolder.spaclTextPriceAll = (TextView) convertView
					.findViewById(R.id.spaclTextPriceAll);
			viewHolder.spacladdNum = (TextView) convertView
					.findViewById(R.id.spacladdNum);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AccountBean sp = mlist.get(position); // 获取对象

		// Resets a recycled row to the placeholder first, so the previous row's picture does not
		// stay visible for a row with no image or while a load is still pending.
		viewHolder.spaclImgId.setImageResource(R.drawable.ic_launcher);
		String str = sp.g_goods_img;

		// Both calls return the same LayoutParams object, and the load starts only when its width
		// and height are both nonzero. For example, a fixed 80 by 80 layout passes 80 and 80 to
		// the loader.
		ViewGroup.LayoutParams para = viewHolder.spaclImgId.getLayoutParams();
		ViewGroup.LayoutParams paraimg = viewHolder.spaclImgId.getLayoutParams();
		if (para.width != 0 && paraimg.height != 0) {
			if (str != null) {
				final ViewHolder vh = viewHolder;
				
				vh.spaclImgId.setTag(str);
				ImageUtil.img.imgBitmap(vh.spaclImgId, str, para.width,
						paraimg.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap bitmap) {
								// A null bitmap puts the placeholder back instead of leaving the
								// image view as it was.
								if (vh != null && bitmap != null) {
									vh.spaclImgId.setImageBitmap(bitmap);
								} else {
									vh.spaclImgId
											.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
		}

		viewHolder.spaclTextName.setText(sp.g_goods_name);
		viewHolder.spaclTextPrice.setText(sp.g_goods_price);
		viewHolder.spaclTextPriceAll.setText(sp.g_subtotal);
		viewHolder.spacladdNum.setText(sp.g_goods_number);

		return convertView;
	}

	static class ViewHolder {
		public ImageView spaclImgId;
		public TextView spaclTextName;
		public TextView spaclTextPrice;
		public TextView spaclTextPriceAll;
		public TextView spacladdNum;
	}

}
