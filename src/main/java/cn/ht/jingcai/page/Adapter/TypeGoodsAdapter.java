/*
 * Binds each TypegoodsBean to a grid cell with a thumbnail, name, promotion badges, current price,
 * struck-through market price and a minus/count/plus quantity control. The thumbnail loads
 * asynchronously through ImageUtil, and a tag on the image view stops a recycled cell from showing
 * another item's bitmap. Minus and plus either open ClassificationGoodsCart for goods whose
 * attrIddialog length is not 1, or change the count locally. In that local case they record a
 * spec/goods_id/number map in AddressData.classSet and classGoodsMap, then call
 * HomePageActivity.Instance (and, for minus, HpMoreActivity.instance) to update the cart. The tab
 * badge text from Myapplication is parsed with Integer.valueOf and rewritten as a running cart
 * total, so it must hold an integer string.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.TypegoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.HpMoreActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeGoodsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TypegoodsBean> mlist;
	private Context mContext;
	/**
	 * One field shared by every row; each click handler reloads it from the clicked row's count
	 * text, and it keeps the last value when that text is empty.
	 */
	private int count;
	/**
	 * "0" or empty hides the whole quantity control for every row.
	 */
	private String uid;
	private Myapplication myapp;

	public TypeGoodsAdapter(Context context, List<TypegoodsBean> mlist,String uid,Myapplication mapp) {
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		mContext = context;
		this.uid = uid;
		myapp = mapp;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.griditem, null);
			viewHolder.gridItemImage = (ImageView) convertView.findViewById(R.id.gridItemImage);
			viewHolder.actionimg = (ImageView) convertView.findViewById(R.id.actionimg);
			viewHolder.actionimg1 = (ImageView) convertView.findViewById(R.id.actionimg1);
			viewHolder.actionimg2 = (ImageView) convertView.findViewById(R.id.actionimg2);
			viewHolder.actionimg3 = (ImageView) convertView.findViewById(R.id.actionimg3);
			viewHolder.actionimg4 = (ImageView) convertView.findViewById(R.id.actionimg4);
			viewHolder.gridItemName = (TextView) convertView.findViewById(R.id.gridItemName);
			viewHolder.gridItemShopprice = (TextView) convertView.findViewById(R.id.gridItemShopprice);			
			viewHolder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.gridItemMarketprice);
			viewHolder.gridItemAddNumL = (MyImageView) convertView.findViewById(R.id.gridItemAddNumL);
			viewHolder.gridItemAddNumR = (MyImageView) convertView.findViewById(R.id.gridItemAddNumR);
			viewHolder.gridItemAddNum = (EditText) convertView.findViewById(R.id.gridItemAddNum);
			viewHolder.gridItemNumLL = (LinearLayout) convertView.findViewById(R.id.gridItemNumLL);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final TypegoodsBean OC = mlist.get(position);
		final String str = OC.thumb; // 取得图片的网址
		ViewGroup.LayoutParams lapar = viewHolder.gridItemImage.getLayoutParams();
		// The tag is set before the load starts so the callback can compare it; if the cell was
		// rebound to another item meanwhile, the late bitmap is dropped.
		viewHolder.gridItemImage.setTag(str);
		viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
		// With a layout width of 0 or an empty thumb URL no load is started, and the cell keeps
		// the launcher placeholder set just above.
		if (lapar.width != 0 && !str.equals("")) {
			ImageUtil.img.imgBitmap(viewHolder.gridItemImage, str, lapar.width, lapar.height,
					new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bitmap) {
							if (!str.equals(viewHolder.gridItemImage.getTag())) {
								return;
							}
							if (bitmap != null) {
								viewHolder.gridItemImage.setImageBitmap(bitmap);
							} else {
								viewHolder.gridItemImage.setImageResource(R.drawable.ic_launcher);
							}
						}
					});
		}
		viewHolder.gridItemName.setText(OC.name);
		// Each badge flag hides its icon on "0" and shows it on any other value; both branches are
		// needed because a reused cell keeps the previous item's visibility.
		if(OC.bonus.equals("0")){
			viewHolder.actionimg4.setVisibility(View.GONE);			
		}else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
		}
		if(OC.volume.equals("0")){
			viewHolder.actionimg3.setVisibility(View.GONE);			
		}else {
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if(OC.packages.equals("0")){
			viewHolder.actionimg2.setVisibility(View.GONE);			
		}else {
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if(OC.favourable.equals("0")){
			viewHolder.actionimg1.setVisibility(View.GONE);			
		}else {
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}
		// An empty promote_price means no promotion, so the shop price is shown and the promotion
		// badge is hidden; otherwise the promoted price replaces it.
		if(OC.promote_price.equals("")){
			viewHolder.gridItemShopprice.setText(OC.shop_price);
			viewHolder.actionimg.setVisibility(View.GONE);
		}else {
			viewHolder.gridItemShopprice.setText(OC.promote_price);
			viewHolder.actionimg.setVisibility(View.VISIBLE);
		}
		viewHolder.gridItemMarketprice.setText(OC.market_price);
		// ORs the strike-through flag into the existing paint flags so other flags on the market
		// price text are kept.
		viewHolder.gridItemMarketprice.getPaint().setFlags(viewHolder.gridItemMarketprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		if(uid.equals("0")||uid.equals("")){
			viewHolder.gridItemNumLL.setVisibility(View.GONE);
		}else {
			viewHolder.gridItemNumLL.setVisibility(View.VISIBLE);
		}
		viewHolder.gridItemAddNum.setText(OC.attrs);
		// More than one spec: minus and count are hidden and plus gets the jia3 background, though
		// the next block runs afterwards and shows them again when attrs is not "0".
		if(OC.attrIddialog!=null && OC.attrIddialog.length()!=1){
			viewHolder.gridItemAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.gridItemAddNum.setVisibility(View.INVISIBLE);
			viewHolder.gridItemAddNumR.setBackgroundResource(R.drawable.jia3);
		}else {
			viewHolder.gridItemAddNumR.setBackgroundResource(R.drawable.jia);
		}
		// attrs holds the quantity already in the cart. On "0", the hidden count text is set to
		// supplier_num - 1 so that the first plus tap reaches the minimum. For example,
		// supplier_num "5" gives "4", and plus then makes 5. supplier_num must be a decimal string
		// or Integer.valueOf throws.
		if(!OC.attrs.equals("0")){
			viewHolder.gridItemAddNumL.setVisibility(View.VISIBLE);
			viewHolder.gridItemAddNum.setVisibility(View.VISIBLE);
			viewHolder.gridItemAddNum.setText(OC.attrs);
		}else{
			viewHolder.gridItemAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.gridItemAddNum.setVisibility(View.INVISIBLE);
			int supnum = Integer.valueOf(OC.supplier_num);
			if(supnum!=0){
				supnum--;
			}
			viewHolder.gridItemAddNum.setText(supnum+"");
		}	
		//减号，减少数量
		viewHolder.gridItemAddNumL.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(OC.attrIddialog!=null && OC.attrIddialog.length()!=1){//规格不唯一时打开商品规格页
					Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
					intent.putExtra("id", OC.id);
					mContext.startActivity(intent);
				}else {	
					int supnum = Integer.valueOf(OC.supplier_num);		//取得最低起售数量
					// An empty box leaves count at whatever the previous click on any row stored.
					if(!viewHolder.gridItemAddNum.getText().toString().equals("")){    
					    count = Integer.valueOf(viewHolder.gridItemAddNum.getText().toString());
					}
					
					// A decrement happens only while count is above 1 and above the minimum
					// (supnum 0 means no minimum). For example, with minimum 5, count 6 becomes 5,
					// but count 5 falls to the else branch and clears the row.
					if (count > 1 && ( supnum==0 || count>supnum)) {		//高于最低起售量时才能再减
						count--;
						viewHolder.gridItemAddNum.setText(String.valueOf(count));
					}else{
						viewHolder.gridItemAddNumL.setVisibility(View.INVISIBLE);
						viewHolder.gridItemAddNum.setVisibility(View.INVISIBLE);						
						if(supnum!=0){
							supnum--;
						}
						viewHolder.gridItemAddNum.setText(supnum+"");
						// Zero is the number recorded below, so the cart entry for this goods id
						// drops to nothing.
						count = 0;
						if(supnum!=0 && count<=supnum){
							Toast.makeText(mContext, "该商品最低起售量为"+OC.supplier_num+"件", Toast.LENGTH_SHORT).show();
						}
					}
					String msg = myapp.getTabmsg().getText().toString();		//购物车数量
					// A cleared row removes supplier_num from the badge and a plain decrement
					// removes one. For example, with badge 12, minimum 5 and count 5, supnum
					// becomes 4 and the badge becomes 12 - 4 - 1 = 7. With minimum 0 the badge
					// simply drops by 1.
					if(viewHolder.gridItemAddNumL.getVisibility()==View.INVISIBLE){
						supnum = Integer.valueOf(msg)-supnum-1;						
					}else{
						supnum = Integer.valueOf(msg)-1;
					}
					myapp.getTabmsg().setText(supnum+"");
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					if(supnum == 0){
						myapp.getTabmsg().setVisibility(View.GONE);
					}
					Map<String, Object> map = new HashMap<String,Object>();
					map.put("spec",OC.attrId);
					map.put("goods_id",OC.id);
					map.put("number",count);
					// classGoodsMap is keyed by goods id, so this entry replaces any earlier
					// change to the same goods.
					AddressData.classSet.add(OC.id);
					AddressData.classGoodsMap.put(OC.id, map);
					// The cart refresh, the HpMoreActivity badge update from the new tab text, and
					// the write of the new count into that activity's bean list happen in this
					// order; the write makes the next bind show the new count.
					HomePageActivity.Instance.infoCart(0);
					HpMoreActivity.instance.isCartNum(myapp.getTabmsg().getText().toString());
					HpMoreActivity.instance.typegoodsBean.get(position).attrs = count+"";
				}					
			}
		});
		//加号，增加数量
		viewHolder.gridItemAddNumR.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(OC.attrIddialog!=null && OC.attrIddialog.length()!=1){//规格不唯一时打开商品规格页
					Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
					intent.putExtra("id", OC.id);
					mContext.startActivity(intent);
				}else {	
					if(!viewHolder.gridItemAddNum.getText().toString().equals("")){
						count = Integer.valueOf(viewHolder.gridItemAddNum.getText().toString());
					}
					String msg = myapp.getTabmsg().getText().toString();
					int cart = 0;
					// A hidden control means the item is not yet in the cart and the box holds the
					// supplier_num - 1 placeholder, so the badge grows by count + 1. For example,
					// badge 7 with text "4" gives cart 12 and number 5; otherwise the badge grows
					// by one.
					if(viewHolder.gridItemAddNumL.getVisibility()==View.INVISIBLE){
						cart = Integer.valueOf(msg)+count;						
					}else {
						cart = Integer.valueOf(msg);
					}
					cart = cart + 1;
					myapp.getTabmsg().setVisibility(View.VISIBLE);
					Map<String, Object> map = new HashMap<String,Object>();
					map.put("spec",OC.attrId);
					map.put("goods_id",OC.id);
					// The pre-increment makes the map and the infoCart2 call below both carry the
					// new quantity.
					map.put("number",++count);
					AddressData.classSet.add(OC.id);
					AddressData.classGoodsMap.put(OC.id, map);
					// The new badge total, row position, new count and the value 7 go to
					// HomePageActivity; unlike minus, this handler does not write the badge text
					// itself.
					HomePageActivity.Instance.infoCart2(0,position,cart,count+"",7);
				}
			}
		});	
		//点击输入框，弹出数量编辑窗口
		viewHolder.gridItemAddNum.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The edit window receives the current count text, the minimum, the spec and the
				// goods id, together with the position and the same value 7 the plus handler
				// passes.
				HomePageActivity.Instance.ShowWindowEditNum(mContext,7,
						viewHolder.gridItemAddNum.getText().toString(),"",
						position,OC.supplier_num,OC.attrId,OC.id);
			}
		});	
		return convertView;
	}

	/**
	 * Holds each row's child views, found once when the cell is inflated and stored in the cell's
	 * tag for reuse.
	 */
	static class ViewHolder {
		public ImageView gridItemImage;
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		private EditText gridItemAddNum;
		public ImageView gridItemAddNumL;
		public ImageView gridItemAddNumR;
		public ImageView actionimg;
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;
		public LinearLayout gridItemNumLL;
	}
}
