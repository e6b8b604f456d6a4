/*
 * Feeds a list with two row layouts chosen per HisGoodsBean by its type tag: tag 0 gives a goods
 * row with thumbnail, name and price, and any other tag gives a two-text row filled from getText1
 * and getText2. getItemViewType picks the type, and getView uses it both to inflate the matching
 * layout and to cast a recycled view's tag to the matching holder, which holds because the list
 * only hands back recycled views of the same type. Thumbnails are fetched through
 * ImageUtil.img.imgBitmap2 and applied in its callback.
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
import cn.ht.jingcai.page.Bean.HisGoodsBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class FootPrintAdapter extends BaseAdapter{
	private List<HisGoodsBean> mlist;
	/**
	 * getItemViewType returns only these two values, which must stay within 0 to
	 * getViewTypeCount() minus one.
	 */
	private int TYPE_0 = 0,TYPE_1 = 1;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holder for type-0 goods rows.
	 */
	static class ViewHolder{
		public ImageView collectionImgId;
		public TextView collectionTextName;
		public TextView collectionTextPrice;
	}
	/**
	 * Holder for type-1 text rows, stored on the view tag in place of ViewHolder.
	 */
	static class ViewHolder2{
		public TextView collectionTextName2;
		public TextView collectionTextPrice2;
	}
	public FootPrintAdapter(Context context,List<HisGoodsBean> list){
		mInflater = LayoutInflater.from(context);
		this.mlist = list;
		mContext = context;
	}
	public void onDateChange(List<HisGoodsBean> list){
		this.mlist = list;
		notifyDataSetChanged();// 敲门要求适配器更新界面
	}

	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		HisGoodsBean hgb = mlist.get(position);
		// Example: type_tag 0 gives TYPE_0, while type_tag 3 or -1 gives TYPE_1.
		if(hgb.getType_tag() == 0){
			return TYPE_0;
		}else{
			return TYPE_1;
		}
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
		ViewHolder2 holder2 = null;
		View view = convertView;
		int type = this.getItemViewType(position);
		if(convertView == null){
			if(type == 0){
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.uc_collectionitem, null);
				holder.collectionImgId = (ImageView) view.findViewById(R.id.collectionImgId);
				holder.collectionTextName = (TextView) view.findViewById(R.id.collectionTextName);
				holder.collectionTextPrice = (TextView) view.findViewById(R.id.collectionTextPrice);
				view.setTag(holder);// 保存界面的每个UI组件地址
			}else if(type == 1){
				holder2 = new ViewHolder2();
				view = mInflater.inflate(R.layout.a222, null);
				holder2.collectionTextName2 = (TextView) view.findViewById(R.id.texttv1);
				holder2.collectionTextPrice2 = (TextView) view.findViewById(R.id.texttv2);
				view.setTag(holder2);
			}
		}else{
			if(type == 0){
				holder = (ViewHolder) convertView.getTag();
			}else if(type == 1){
				holder2 = (ViewHolder2) convertView.getTag();
			}
		}
		HisGoodsBean hgb = mlist.get(position);
		if(type == 0){
			final String tempthumb =  hgb.thumb;
			ViewGroup.LayoutParams params =  holder.collectionImgId.getLayoutParams();
			// The ImageView's layout width and height are passed to the loader as the target size,
			// so no load is started when either is zero.
			if(params.width != 0 && params.height != 0){
				// A row whose thumb is null starts no load and keeps whatever image its recycled
				// view last showed.
				if(tempthumb != null){
					holder.collectionImgId.setTag(tempthumb);
					ImageUtil.img.imgBitmap2(holder.collectionImgId, tempthumb, params.width, params.height, new ImageLoaderImg.imageInterface2() {
						@Override
						public void imageload2(ImageView iv,Bitmap bitmap) {
							// A loaded bitmap is set and the whole list is told to redraw; a null
							// result falls back to the launcher icon.
							if(bitmap != null){
								iv.setImageBitmap(bitmap);
								notifyDataSetChanged();// 敲门要求适配器更新界面
							}else{
								iv.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
				}
			}
			holder.collectionTextName.setText(hgb.name);
			holder.collectionTextPrice.setText(hgb.shop_price);
		}else if(type == 1){
			// Type-1 rows show only the two text getters; thumb, name and price are not used.
			holder2.collectionTextName2.setText(hgb.getText1());
			holder2.collectionTextPrice2.setText(hgb.getText2());
		}
		return view;
	}

}
