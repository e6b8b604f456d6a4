/*
 * Backs a product list that mixes three kinds of rows: full product cards, category title rows and
 * a second, reduced product card. The row kind comes from each bean's type tag. getItemViewType
 * and getViewTypeCount tell the list which recycled rows can be reused for which positions, and
 * getView relies on that to cast a recycled row's tag to the right holder. Product images load
 * asynchronously through ImageUtil's shared loader. Badge visibility and the shown price are
 * recomputed from the bean on every bind.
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
import cn.ht.jingcai.page.Bean.GoodsProductBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class GoodsProductAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GoodsProductBean> mlist;
	private String uid;
	/**
	 * Row-type constants compared against GoodsProductBean.getType_tag(). getItemViewType returns
	 * them as view types, so their values must stay within 0 to getViewTypeCount() - 1.
	 */
	private int TAG00 = 0;
	private int TAG01 = 1;
	private int TAG02 = 2;
	public GoodsProductAdapter(Context context, List<GoodsProductBean> mlist, String uid) {
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		this.mContext = context;
		this.uid = uid;
	}

	/**
	 * Swaps in the new list reference, not a copy, and asks the list to rebind. Later edits to the
	 * passed list show up on the next redraw.
	 */
	public void onChage(List<GoodsProductBean> mlist) {
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	/**
	 * Must equal the number of distinct values getItemViewType can return (0, 1 and 2). The list
	 * keeps one recycle pool per type and rejects a type index at or above this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Tag 0 maps to type 0 and tag 1 to type 1. Any other tag, for example 5, falls through to
	 * type 2.
	 */
	@Override
	public int getItemViewType(int position) {
		if(mlist.get(position).getType_tag() == TAG00){
			return TAG00;
		}else if(mlist.get(position).getType_tag() == TAG01){
			return TAG01;
		}
		return TAG02;
	}
	
	
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	/**
	 * Uses the position as the id, so ids are not stable when the list is replaced or reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout and holder chosen below both follow this tag. It has to agree with
		// getItemViewType, so that a recycled convertView always carries the holder class cast for
		// it here.
		int type_tag = mlist.get(position).getType_tag();
		ViewHolder holder = null;
		View view = null;
		ViewHolder2 holder2 = null;
		ViewHolder1 holder1 = null;
		// A fresh row is inflated for its type, and its child views are looked up once and cached
		// in the holder stored as the view's tag.
		if (convertView == null) {

			if(type_tag == 0){
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.griditem, null);
				holder.gridItemImage = (ImageView) view.findViewById(R.id.gridItemImage);
				holder.actionimg = (ImageView) view.findViewById(R.id.actionimg);
				holder.actionimg1 = (ImageView) view.findViewById(R.id.actionimg1);
				holder.actionimg2 = (ImageView) view.findViewById(R.id.actionimg2);
				holder.actionimg3 = (ImageView) view.findViewById(R.id.actionimg3);
				holder.actionimg4 = (ImageView) view.findViewById(R.id.actionimg4);
				holder.gridItemName = (TextView) view.findViewById(R.id.gridItemName);
				holder.gridItemShopprice = (TextView) view.findViewById(R.id.gridItemShopprice);
				holder.gridItemMarketprice = (TextView) view.findViewById(R.id.gridItemMarketprice);
				view.setTag(holder);
			}else if(type_tag == 1){
				holder1 = new ViewHolder1();
				view = mInflater.inflate(R.layout.categoods_item, null);
				holder1.gridItemName = (TextView) view.findViewById(R.id.catename);
				holder1.catemore = (TextView) view.findViewById(R.id.catemore);
				view.setTag(holder1);
			}else if(type_tag == 2){
				holder2 = new ViewHolder2();
				view = mInflater.inflate(R.layout.griditem2, null);
				holder2.v_gridItemImage = (ImageView) view.findViewById(R.id.gridItemImage_2);
				holder2.v_actionimg = (ImageView) view.findViewById(R.id.actionimg_2);
				holder2.v_actionimg1 = (ImageView) view.findViewById(R.id.actionimg1_2);
				holder2.v_actionimg2 = (ImageView) view.findViewById(R.id.actionimg2_2);
				holder2.v_actionimg3 = (ImageView) view.findViewById(R.id.actionimg3_2);
				holder2.v_gridItemName = (TextView) view.findViewById(R.id.gridItemName_2);
				holder2.v_gridItemShopprice = (TextView) view.findViewById(R.id.gridItemShopprice_2);
				holder2.v_gridItemMarketprice = (TextView) view.findViewById(R.id.gridItemMarketprice_2);
				view.setTag(holder2);
			}
		} else {
			// The list only hands back a convertView of the same view type as this position, so
			// the tag's holder class matches the cast for this tag.
			if(type_tag == 0){
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}else if(type_tag == 1){
				holder1 = (ViewHolder1) convertView.getTag();
				view = convertView;
			}else if(type_tag == 2){
				holder2 = (ViewHolder2) convertView.getTag();
				view = convertView;
			}else{
				view = convertView;
			}
			
		}
		GoodsProductBean bean = mlist.get(position);
		if(type_tag == 0){
			final String image = bean.image;
			// The image is requested at the ImageView's declared layout size. An explicit zero
			// width or height skips loading, but match_parent (-1) and wrap_content (-2) are
			// nonzero, pass this check and are passed on as the size.
			ViewGroup.LayoutParams layoutParams = holder.gridItemImage.getLayoutParams();
			if(!(layoutParams.width == 0) && !(layoutParams.height == 0) ){
				if(image != null){
					// The view is tagged with its image path before being handed to the loader.
					// The callback shows the decoded bitmap, or the launcher icon when the bitmap
					// is null.
					holder.gridItemImage.setTag(image);
					ImageUtil.img.imgBitmap2(holder.gridItemImage, image, layoutParams.width, layoutParams.height,new ImageLoaderImg.imageInterface2() {
						@Override
						public void imageload2(ImageView Img, Bitmap bitmap) {
							if (bitmap != null){
								Img.setImageBitmap(bitmap);
							} else {
								Img.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
				}
			}
			holder.gridItemName.setText(bean.name);
			// Each promotion badge is hidden when its flag is exactly "0" and shown for any other
			// value. The flags must be non-null, because equals is called on them. Both branches
			// always set visibility, so a recycled row never keeps a badge from its previous item.
			if(bean.bonus.equals("0")){
				holder.actionimg4.setVisibility(View.GONE);
			}else{
				holder.actionimg4.setVisibility(View.VISIBLE);
			}
			if(bean.volume.equals("0")){
				holder.actionimg3.setVisibility(View.GONE);
			}else{
				holder.actionimg3.setVisibility(View.VISIBLE);
			}
			if(bean.packages.equals("0")){
				holder.actionimg2.setVisibility(View.GONE);
			}else{
				holder.actionimg2.setVisibility(View.VISIBLE);
			}
			if(bean.favourable.equals("0")){
				holder.actionimg1.setVisibility(View.GONE);
			}else{
				holder.actionimg1.setVisibility(View.VISIBLE);
			}
			// An empty promote_price means no promotion: the shop price is shown and the promotion
			// badge hidden. For example, promote_price "" with shop_price "99" shows "99" and no
			// badge, while promote_price "79" shows "79" with the badge.
			if(bean.promote_price.equals("")){
				holder.gridItemShopprice.setText(bean.shop_price);
				holder.actionimg.setVisibility(View.GONE);
			}else{
				holder.gridItemShopprice.setText(bean.promote_price);
				holder.actionimg.setVisibility(View.VISIBLE);
			}

			holder.gridItemMarketprice.setText(bean.market_price);
			// Strikes through the market price so it reads as the original price beside the shop
			// or promote price.
			holder.gridItemMarketprice.getPaint().setFlags(     
		            Paint.STRIKE_THRU_TEXT_FLAG);  
		}else if(type_tag == 1){
			// Category rows only show their title; the holder's catemore view is looked up but not
			// set here.
			holder1.gridItemName.setText(bean.getItemName());
		}else if(type_tag == 2){
			// Type 2 follows the same image, badge and price rules as type 0 but has no bonus
			// badge.
			holder2.v_gridItemName.setText(bean.name);
			final String image = bean.image;
			ViewGroup.LayoutParams layoutParams = holder2.v_gridItemImage.getLayoutParams();
			if(!(layoutParams.width == 0) && !(layoutParams.height == 0) ){
				if(image != null){
					holder2.v_gridItemImage.setTag(image);
					ImageUtil.img.imgBitmap2(holder2.v_gridItemImage, image, layoutParams.width, layoutParams.height,new ImageLoaderImg.imageInterface2() {
						@Override
						public void imageload2(ImageView Img, Bitmap bitmap) {
							if (bitmap != null){
								Img.setImageBitmap(bitmap);
							} else {
								Img.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
				}
			}
			if(bean.volume.equals("0")){
				holder2.v_actionimg3.setVisibility(View.GONE);
			}else{
				holder2.v_actionimg3.setVisibility(View.VISIBLE);
			}
			if(bean.packages.equals("0")){
				holder2.v_actionimg2.setVisibility(View.GONE);
			}else{
				holder2.v_actionimg2.setVisibility(View.VISIBLE);
			}
			if(bean.favourable.equals("0")){
				holder2.v_actionimg1.setVisibility(View.GONE);
			}else{
				holder2.v_actionimg1.setVisibility(View.VISIBLE);
			}
			if(bean.promote_price.equals("")){
				holder2.v_gridItemShopprice.setText(bean.shop_price);
				holder2.v_actionimg.setVisibility(View.GONE);
			}else{
				holder2.v_gridItemShopprice.setText(bean.promote_price);
				holder2.v_actionimg.setVisibility(View.VISIBLE);
			}

			holder2.v_gridItemMarketprice.setText(bean.market_price);
			holder2.v_gridItemMarketprice.getPaint().setFlags(     
					Paint.STRIKE_THRU_TEXT_FLAG); 
			
		}
		
		
		
		return view;
	}
	
	/**
	 * Holder for type 0 rows. actionimg is the promotion-price badge, and actionimg1 to actionimg4
	 * map to favourable, packages, volume and bonus.
	 */
	static class ViewHolder {
		public ImageView gridItemImage , actionimg1, actionimg2, actionimg3, actionimg4, actionimg ;
		public TextView gridItemName , gridItemShopprice, gridItemMarketprice, catemore;
	}
	/**
	 * Holder for type 2 rows, using the "_2" view ids from griditem2.
	 */
	static class ViewHolder2{
		public ImageView v_gridItemImage, v_actionimg, v_actionimg1, v_actionimg2, v_actionimg3;
		public TextView v_gridItemName, v_gridItemShopprice, v_gridItemMarketprice;
	}
	/**
	 * Holder for type 1 category rows.
	 */
	static class ViewHolder1{
		public TextView gridItemName , catemore;
	}

}
