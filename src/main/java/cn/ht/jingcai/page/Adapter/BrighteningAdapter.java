/*
 * Fills a grid of BrighteningBean products, each cell from griditem with an image, name, current
 * price, struck-through market price and four badge icons. getView reuses cells through a
 * ViewHolder in the view's tag and starts an image load sized to the image view. It shows or hides
 * each badge from string flags on the bean. The price shown depends on whether promote_price holds
 * a real promotion, and the list is read as given, without copying.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.Bean.BrighteningBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class BrighteningAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private String uid;
	private List<BrighteningBean> mlist;

	public BrighteningAdapter(Context context, List<BrighteningBean> list,
			String uid) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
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

	/**
	 * actionimg marks a promotion price, and actionimg1, actionimg2 and actionimg3 follow the
	 * favourable, packages and volume flags.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public ImageView actionimg, actionimg1, actionimg2, actionimg3;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
	}

	@Override
	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.griditem, null);

			viewHolder.gridItemImage = (ImageView) convertView
					.findViewById(R.id.gridItemImage);
			viewHolder.actionimg = (ImageView) convertView
					.findViewById(R.id.actionimg);
			viewHolder.actionimg1 = (ImageView) convertView
					.findViewById(R.id.actionimg1);
			viewHolder.actionimg2 = (ImageView) convertView
					.findViewById(R.id.actionimg2);
			viewHolder.actionimg3 = (ImageView) convertView
					.findViewById(R.id.actionimg3);
			viewHolder.gridItemName = (TextView) convertView
					.findViewById(R.id.gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView
					.findViewById(R.id.gridItemShopprice);
			viewHolder.gridItemMarketprice = (TextView) convertView
					.findViewById(R.id.gridItemMarketprice);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BrighteningBean bb = mlist.get(position); // 获取对象

		// The placeholder is reset before loading so a recycled cell does not keep an earlier
		// product's picture.
		viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		String str = bb.image;

		ViewGroup.LayoutParams para = viewHolder.gridItemImage.getLayoutParams();
		// Only the width is tested here, and the height is passed as it stands. An empty image
		// string skips the load and leaves the placeholder.
		if (para.width != 0 && !str.equals("")) {
			final ViewHolder vh = viewHolder;
			vh.gridItemImage.setTag(str);
			ImageUtil.img.imgBitmap(vh.gridItemImage, str, para.width,
					para.height, new ImageLoaderImg.imageInterface() {

						@Override
						public void imageload(Bitmap bitmap) {
							if (vh != null && bitmap != null) {
								vh.gridItemImage.setImageBitmap(bitmap);
							} else {
								vh.gridItemImage
										.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		viewHolder.gridItemName.setText(bb.name);
		// A flag equal to "0" hides its badge and any other value shows it. Both branches set
		// visibility because a recycled cell may still carry the previous product's state.
		if (bb.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if (bb.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if (bb.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
		} else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}
		// These four strings count as no promotion. For example, promote_price "￥0元" shows
		// shop_price with the promo badge hidden, while "￥88.00元" is shown in place of shop_price
		// with the badge visible.
		if (bb.promote_price.equals("") || bb.promote_price.equals("￥0.00元")
				|| bb.promote_price.equals("￥0元")
				|| bb.promote_price.equals("0")) {
			viewHolder.gridItemShopprice.setText(bb.shop_price);
			viewHolder.actionimg.setVisibility(View.GONE);
		} else {
			viewHolder.gridItemShopprice.setText(bb.promote_price);
			viewHolder.actionimg.setVisibility(View.VISIBLE);
		}
		viewHolder.gridItemMarketprice.setText(bb.market_price);
		// setFlags replaces the paint's flags with the strike-through flag alone, and repeating it
		// on each bind gives the same result.
		viewHolder.gridItemMarketprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		return convertView;
	}

}
