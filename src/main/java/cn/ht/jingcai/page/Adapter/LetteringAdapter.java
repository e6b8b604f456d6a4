/*
 * Binds each LetteringBean to a reusable grid cell showing a thumbnail, name, current price,
 * struck-through market price and four badge images. getView inflates R.layout.griditem only when
 * no cell can be reused, keeps its child views in a ViewHolder stored as the view's tag, and
 * recomputes every field and badge on each bind. The list given to the constructor is used as is,
 * so counts and items follow its current contents.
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
import cn.ht.jingcai.page.Bean.LetteringBean;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.List;

/**
 * @fun GridView Adapter
 */
public class LetteringAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Read on every call; a row's position serves as both its list index and its item id.
	 */
	private List<LetteringBean> mlist;
    private Context mContext;
    private String uid;
	public LetteringAdapter(Context context, List<LetteringBean> list,String uid) {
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
		// A null convertView means no cell can be recycled, so the layout is inflated and its
		// views looked up once; otherwise the holder saved in the tag is reused.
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
		LetteringBean lb = mlist.get(position);
		// Resetting to the launcher icon before the load starts keeps a recycled cell from showing
		// the previous row's picture meanwhile.
		holder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		final String img = lb.image;
		holder.gridItemImage.setTag(img);
		ImageLoaderUtil.getImage(mContext, holder.gridItemImage,lb.image, R.drawable.ic_launcher,R.drawable.ic_launcher,0,0);
		holder.gridItemName.setText(lb.name);
    	// A flag hides its badge only when it is exactly "0"; any other text, even an empty
    	// string, shows it, and a null field throws on equals. volume drives actionimg3, packages
    	// actionimg2, favourable actionimg1.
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
    	// An empty promote_price means no promotion, so shop_price is shown and the actionimg
    	// badge hidden; a promote_price of "88" shows "88" with the badge.
    	if(lb.promote_price.equals("")){
    		holder.gridItemShopprice.setText(lb.shop_price);
    		holder.actionimg.setVisibility(View.GONE);
    	}else{
    		holder.gridItemShopprice.setText(lb.promote_price);
    		holder.actionimg.setVisibility(View.VISIBLE);
    	}
    	holder.gridItemMarketprice.setText(lb.market_price);
    	// setFlags replaces the paint's whole flag set with strike-through alone.
    	holder.gridItemMarketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
	
	/**
	 * Caches one cell's eight child views so rebinding a recycled cell skips findViewById.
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
