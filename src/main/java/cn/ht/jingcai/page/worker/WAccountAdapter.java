package cn.ht.jingcai.page.worker;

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

/**
 * Goods list of the worker's checkout: picture, name, unit price, number and subtotal of each cart
 * line. Gift lines (is_gift not "0") show "赠品" instead of a price.
 */
public class WAccountAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AccountBean> mlist;

	public WAccountAdapter(Context context, List<AccountBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sp_account_listitem, null);
			holder.spaclImgId = (ImageView) convertView.findViewById(R.id.spaclImgId);
			holder.spaclTextName = (TextView) convertView.findViewById(R.id.spaclTextName);
			holder.spaclTextPrice = (TextView) convertView.findViewById(R.id.spaclTextPrice);
			holder.spaclTextPriceAll = (TextView) convertView.findViewById(R.id.spaclTextPriceAll);
			holder.spacladdNum = (TextView) convertView.findViewById(R.id.spacladdNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountBean bean = mlist.get(position);
		holder.spaclImgId.setImageResource(R.drawable.ic_launcher);
		String url = bean.g_goods_img;
		ViewGroup.LayoutParams lp = holder.spaclImgId.getLayoutParams();
		if (lp.width != 0 && lp.height != 0 && url != null) {
			holder.spaclImgId.setTag(url);
			ImageUtil.img.imgBitmap(holder.spaclImgId, url, lp.width, lp.height,
					new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							if (bitmap != null) {
								holder.spaclImgId.setImageBitmap(bitmap);
							} else {
								holder.spaclImgId.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		holder.spaclTextName.setText(bean.g_goods_name);
		if (bean.g_is_gift != null && !bean.g_is_gift.equals("0")) {
			holder.spaclTextPrice.setText("赠品");
		} else {
			holder.spaclTextPrice.setText(bean.g_goods_price);
		}
		holder.spaclTextPriceAll.setText(bean.g_subtotal);
		holder.spacladdNum.setText(bean.g_goods_number);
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
