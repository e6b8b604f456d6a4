/*
 * Fills grid cells from LightBoxBean rows using the same griditem layout: thumbnail, name, price,
 * struck-through market price and four badges. A cell is inflated only when the grid offers none
 * to recycle; its views live in a ViewHolder kept as the view tag and are fully rebound for the
 * row at each position. The list is held by reference, so the grid reflects whatever it contains
 * when it asks.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.LightBoxBean;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.List;

/**
 * @fun GridView Adapter
 */
public class LightBoxAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Indexed directly by position in getCount, getItem and getView; getItemId returns the
	 * position itself.
	 */
	private List<LightBoxBean> mlist;
    private Context mContext;
    private String uid;
	public LightBoxAdapter(Context context, List<LightBoxBean> list,String uid) {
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Without a recycled view the layout is inflated and searched once; with one, the cached
		// holder comes back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.griditem, null);
			holder.gridItemImage = (ImageView) convertView.findViewById(R.id.gridItemImage);
			holder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			holder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
			holder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
			holder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
			holder.gridItemName = (TextView) convertView.findViewById(R.id.gridItemName);
			holder.gridItemShopprice = (TextView) convertView.findViewById(R.id.gridItemShopprice);
			holder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.gridItemMarketprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		LightBoxBean lb = mlist.get(position);
		// The placeholder is set first so a reused cell never shows the old row's image while the
		// new one loads.
		holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		final String img = lb.image;
		holder.gridItemImage.setTag(img);
		ImageLoaderUtil.getImage(mContext, holder.gridItemImage,lb.image, R.drawable.ic_launcher,R.drawable.ic_launcher,0,0);
		holder.gridItemName.setText(lb.name);
    	// Each badge is visible unless its flag equals "0", and is set both ways so recycled cells
    	// drop stale badges; volume maps to actionimg3, packages to actionimg2, favourable to
    	// actionimg1.
    	if(lb.volume.equals("0")){
    		holder.actionimg3.setVisibility(View.GONE);
    	}else{
    		holder.actionimg3.setVisibility(View.VISIBLE);
    	}
    	if(lb.packages.equals("0")){
    		holder.actionimg2.setVisibility(View.GONE);
    	}else{
    		holder.actionimg2.setVisibility(View.VISIBLE);
    	}
    	if(lb.favourable.equals("0")){
    		holder.actionimg1.setVisibility(View.GONE);
    	}else{
    		holder.actionimg1.setVisibility(View.VISIBLE);
    	}
    	// An empty promote_price falls back to shop_price and hides actionimg; any non-empty value
    	// is shown instead of shop_price with actionimg visible.
    	if(lb.promote_price.equals("")){
    		holder.gridItemShopprice.setText(lb.shop_price);
    		holder.actionimg.setVisibility(View.GONE);
    	}else{
    		holder.actionimg.setVisibility(View.VISIBLE);
    		holder.gridItemShopprice.setText(lb.promote_price);
    	}
    	holder.gridItemMarketprice.setText(lb.market_price);
    	// Strike-through is set on each bind, overwriting the paint's other flags.
    	holder.gridItemMarketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views of one cell for reuse across binds.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
    }
}
