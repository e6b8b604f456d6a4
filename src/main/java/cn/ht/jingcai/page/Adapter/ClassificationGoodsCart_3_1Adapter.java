/*
 * Binds a list of goods beans to grid cells inflated from shop_griditem, reusing cells through a
 * ViewHolder kept in each view's tag. Each cell shows the name, thumbnail, prices and promo
 * badges. Prices become prompt text when uid is "0" or when an item is neither openly priced nor
 * signed or agency-approved. The plus, minus and cart controls change the row's quantity text and
 * adjust the cart badge text held by myapp. They then store a spec/goods_id/number map in
 * AddressData's shared set and map, and ask HomePageActivity.Instance to refresh the cart. Items
 * whose attrIddialog is non-null with a length other than 1 are routed to ClassificationGoodsCart
 * instead, and ty selects which list on ClassificationGoodsCart.Instance receives the new
 * quantity.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.Bean.ClassificationGoodsCart_3_1bean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.MyImageView;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationGoodsCart_3_1Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ClassificationGoodsCart_3_1bean> mlist;
	private Context mContext;
	private Myapplication myapp;
	/**
	 * A value of "0" is treated as not logged in: prices are replaced by login prompts and the
	 * agent icon and quantity row are hidden.
	 */
	private String uid;
	/**
	 * 1 writes quantities back to ClassificationGoodsCart.Instance.list and opens the edit window
	 * in mode 8; any other value uses listP and mode 9.
	 */
	private int ty;
	
	public ClassificationGoodsCart_3_1Adapter(Context mContext,List<ClassificationGoodsCart_3_1bean> mlist,String uid,Myapplication myapp,int ty){
		this.mInflater=LayoutInflater.from(mContext);
		this.mlist=mlist;
		this.mContext=mContext;
		this.uid=uid;
		this.myapp=myapp;
		this.ty=ty;
	}
	/**
	 * Stores the caller's list reference itself and redraws the grid.
	 */
	public void setonChange(List<ClassificationGoodsCart_3_1bean> mlist) {
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	/**
	 * Empties the backing list without notifying, so the grid keeps its old rows until the next
	 * refresh.
	 */
	public void clear() {
		this.mlist.clear();
	}
	@Override
	public int getCount() {
		return this.mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Working quantity shared by every row's plus and minus listeners; a click reloads it from
	 * that row's field only when the field is non-empty, otherwise the last value from any row
	 * carries over.
	 */
	private int count;
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up only for newly inflated cells; recycled cells reuse the
		// holder, so each visibility and listener set below must be reapplied on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.shop_griditem, null);
				
				viewHolder.toGoodsCart=(ImageView)convertView.findViewById(R.id.toGoodsCart);			
				viewHolder.gridItemImage = (ImageView) convertView
						.findViewById(R.id.shop_gridItemImage);
				viewHolder.shop_dl=(ImageView) convertView.findViewById(R.id.shop_dl);
				viewHolder.actionimg = (ImageView) convertView
						.findViewById(R.id.actionimg);
				viewHolder.actionimg1 = (ImageView) convertView
						.findViewById(R.id.actionimg1);
				viewHolder.actionimg2 = (ImageView) convertView
						.findViewById(R.id.actionimg2);
				viewHolder.actionimg3 = (ImageView) convertView
						.findViewById(R.id.actionimg3);
				viewHolder.actionimg4 = (ImageView) convertView
						.findViewById(R.id.actionimg4);
				viewHolder.gridItemName = (TextView) convertView
						.findViewById(R.id.shop_gridItemName);
				viewHolder.gridItemShopprice = (TextView) convertView
						.findViewById(R.id.shop_gridItemShopprice);
				viewHolder.gridItemMarketprice = (TextView) convertView
						.findViewById(R.id.shop_gridItemMarketprice);
				viewHolder.shop_suggested_price = (TextView) convertView
						.findViewById(R.id.shop_suggested_price);
				viewHolder.shop_profit_price = (TextView) convertView
						.findViewById(R.id.shop_profit_price);
				
				viewHolder.classAddNumL = (MyImageView) convertView.findViewById(R.id.classAddNumL);
				viewHolder.classAddNumR = (MyImageView) convertView.findViewById(R.id.classAddNumR);
				viewHolder.classAddNum = (EditText) convertView.findViewById(R.id.classAddNum);
				viewHolder.classLL = (LinearLayout) convertView.findViewById(R.id.classLL);
				convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();					
		}
		final ClassificationGoodsCart_3_1bean bean=this.mlist.get(position);		
		String imgUrl=this.mlist.get(position).goods_thumb;
		viewHolder.gridItemImage.setTag(imgUrl);
		
		ImageLoaderUtil.getImage(mContext, viewHolder.gridItemImage, bean.goods_thumb, R.drawable.ic_launcher, R.drawable.ic_launcher, 0, 0);

		viewHolder.gridItemName.setText(this.mlist.get(position).goods_name);
		// Logged-out users see login prompts in every price field, and the agent icon and quantity
		// row are hidden here.
		if (uid.equals("0")) {
			viewHolder.gridItemShopprice.setText("代理价登录后查看");
			viewHolder.shop_suggested_price.setText("建议售价:登录后查看");
			viewHolder.gridItemMarketprice.setText("市场采购价:登录后查看");
			viewHolder.shop_profit_price.setText("登录后查看");
			viewHolder.shop_dl.setVisibility(View.GONE);
			viewHolder.classLL.setVisibility(View.GONE);
		} else {

			//市场采购价
			viewHolder.gridItemMarketprice.setText("市场采购价:"
					+ this.mlist.get(position).market_price);
			//利润
			viewHolder.shop_profit_price
					.setText(this.mlist.get(position).profit_price);
			//申请代理
			if(bean.isapplyagency.equals("0")){
				// isapplyagency "0" shows the apply icon; its click submits an agent request
				// through HomePageActivity.Instance with this goods and supplier id.
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);
				viewHolder.shop_dl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HomePageActivity.Instance.agentSumbit("ClassificationGoodsCart2",bean.goods_id, null, "0", bean.supplier_id);
					}
				});
			}else{
				viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				viewHolder.shop_dl.setVisibility(View.GONE);
			}
			//代理价格				

			if (!this.mlist.get(position).is_on_price.equals("0")) {
				if (!this.mlist.get(position).promote_price.equals("")
						&& !this.mlist.get(position).promote_price
								.equals("￥0.00元")
						&& !this.mlist.get(position).promote_price
								.equals("￥0元")
						&& !this.mlist.get(position).promote_price
								.equals("0")) {
					viewHolder.gridItemShopprice
							.setText(this.mlist.get(position).promote_price);

				} else {
					viewHolder.gridItemShopprice
							.setText(this.mlist.get(position).shop_price);
				}
				viewHolder.shop_suggested_price.setText("建议售价:"
						+ this.mlist.get(position).suggested_price);
			}else{
				// Unpriced items that are neither agency items nor verified get a signing prompt;
				// a verified or agency item gets the same promote/shop choice as above.
				if(bean.isagency.equals("0")){
					if(bean.isverifystatus.equals("0")){
						viewHolder.gridItemShopprice.setText("代理价签约后查看");
						viewHolder.shop_suggested_price.setText("建议售价:签约后查看");
					}else{
						if (!this.mlist.get(position).promote_price.equals("")
								&& !this.mlist.get(position).promote_price.equals("￥0.00元")
								&& !this.mlist.get(position).promote_price.equals("￥0元")
								&& !this.mlist.get(position).promote_price.equals("0")) {
							viewHolder.gridItemShopprice.setText(this.mlist.get(position).promote_price);
						} else {
							viewHolder.gridItemShopprice.setText(this.mlist.get(position).shop_price);
						}
						viewHolder.shop_suggested_price.setText("建议售价:" + this.mlist.get(position).suggested_price);
					}
				}else{
					viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);
					if (!this.mlist.get(position).promote_price.equals("")
							&& !this.mlist.get(position).promote_price
									.equals("￥0.00元")
							&& !this.mlist.get(position).promote_price
									.equals("￥0元")
							&& !this.mlist.get(position).promote_price
									.equals("0")) {
						viewHolder.gridItemShopprice
								.setText(this.mlist.get(position).promote_price);
	
					} else {
						viewHolder.gridItemShopprice
								.setText(this.mlist.get(position).shop_price);
					}
					viewHolder.shop_suggested_price.setText("建议售价:"
							+ this.mlist.get(position).suggested_price);				
				
				}
			}

		}
		// Each badge shows unless its flag is exactly "0".
		if (bean.bonus.equals("0")) {
			viewHolder.actionimg4.setVisibility(View.GONE);
		}else {
			viewHolder.actionimg4.setVisibility(View.VISIBLE);				
		}
		if (bean.volume.equals("0")) {
			viewHolder.actionimg3.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg3.setVisibility(View.VISIBLE);				
		}
		if (bean.packages.equals("0")) {
			viewHolder.actionimg2.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg2.setVisibility(View.VISIBLE);				
		}
		if (bean.favourable.equals("0")) {
			viewHolder.actionimg1.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg1.setVisibility(View.VISIBLE);				
		}
		// This badge keys on promote_price being non-empty, so a promote_price of "0" still shows
		// it.
		if (bean.promote_price.equals("")) {
			viewHolder.actionimg.setVisibility(View.GONE);
		}else{
			viewHolder.actionimg.setVisibility(View.VISIBLE);				
		}	
		if(bean.isagency.equals("0") && bean.isverifystatus.equals("0")){
			viewHolder.toGoodsCart.setVisibility(View.GONE);
		}else{
			if(bean.shop_price.contains("未审核") || bean.shop_price.equals("")){
				viewHolder.toGoodsCart.setVisibility(View.GONE);
			}else{
				viewHolder.toGoodsCart.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.toGoodsCart.setVisibility(View.VISIBLE);		
		viewHolder.shop_dl.setVisibility(View.GONE);		
		
		// Seeds the quantity field from bean.attrs, which the plus and minus handlers keep updated
		// through ClassificationGoodsCart.Instance.
		viewHolder.classAddNum.setText(bean.attrs);
		// Spec items hide the cart icon, the minus control and the field, leaving a jia3 plus that
		// only opens the detail page.
		if(bean.attrIddialog!=null && bean.attrIddialog.length()!=1){//判断是否需要规格
			viewHolder.toGoodsCart.setVisibility(View.GONE);	
			viewHolder.classLL.setVisibility(View.VISIBLE);	
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);	
			//R图片加号
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
		}else{
			//R图片加号
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
		}
		// Spec items open ClassificationGoodsCart with the goods id and finish this activity.
		// Other items record one unit, refresh the cart, switch to tab 3, call AppClose exit and
		// finish this activity.
		viewHolder.toGoodsCart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(bean.attrIddialog!=null && bean.attrIddialog.length()!=1){//判断是否需要规格
					//前往商品详细界面
					Intent intent = new Intent();
					intent.putExtra("id", bean.goods_id);
					intent.setClass(mContext, ClassificationGoodsCart.class);		
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}else{							
					// Entries are keyed by goods_id, and the same goods id is also added to
					// classSet.
					Map<String,Object> map =new HashMap<String,Object>();
					map.put("spec",bean.attrId);	
					map.put("goods_id",bean.goods_id);
					map.put("number",1);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					HomePageActivity.Instance.infoCart(0);//购物车					
					//跳转购物车
					myapp.getOnlyTabHost().setCurrentTab(3);
					myapp.getRb4().setChecked(true);
					AppClose.getInstance().exit();
					((Activity) mContext).finish();//结束商品主页		
				}
			}			
		});
		viewHolder.classAddNumL.setOnClickListener(new OnClickListener() {//L图片减号

            @Override
            public void onClick(View v) {
            	if(bean.attrIddialog!=null && bean.attrIddialog.length()!=1){//跳转商品详细界面
            		Intent intent = new Intent(mContext, ClassificationGoodsCart.class);				
    				intent.putExtra("id",  bean.goods_id);     				
    				mContext.startActivity(intent);        	
            	}else{//减少订单商品数量
            		
            		if(!viewHolder.classAddNum.getText().toString().equals("")){
            			// Integer.valueOf throws NumberFormatException if the field holds
            			// non-numeric text.
            			count = Integer.valueOf(viewHolder.classAddNum.getText().toString());
            		}      	
            		// supplier_num is the minimum sale quantity named in the toast below; 0 means
            		// no minimum.
            		int num = Integer.valueOf(bean.supplier_num);             	    			
            		// Decrements only when count exceeds 1 and either there is no minimum or count
            		// is above it. For example, with a minimum of 5, count 6 becomes 5, but count
            		// 5 drops to the branch that clears the row.
            		if(count>1 && (num == 0 || count > num)){
                		count--;
	               		viewHolder.classAddNum.setText(String.valueOf(count));                		
            		}else{
            			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
            			viewHolder.classAddNum.setVisibility(View.INVISIBLE);            			
            			// Clearing hides the controls and leaves minimum minus one in the hidden
            			// field (or 0 if there is no minimum), then resets count to 0; a minimum
            			// of 5 leaves 4 for the badge arithmetic below.
            			num= (num==0)?num:(num-1);
            			viewHolder.classAddNum.setText(""+num);            			
            			count=0;
                		// count is 0 here, so the toast shows only when the original minimum was
                		// above 1; a minimum of 1 leaves num 0 and no toast.
                		if(num!=0 && count<=num){
                			Toast.makeText(mContext,"该商品最低起售量为"+bean.supplier_num+"件", Toast.LENGTH_SHORT).show();
                		}
            		}            		
            		
        			//底部刷新----购物车			
        			String tablestr = myapp.getTabmsg().getText().toString();    			
        			int tableI;
        			// A cleared row removes its whole quantity from the badge: a badge of 12 with
        			// minimum 5 gives 12 - 4 - 1 = 7; otherwise one is subtracted.
        			if(viewHolder.classAddNumL.getVisibility()==View.INVISIBLE){
        				tableI=Integer.valueOf(tablestr)-num-1;          			
    				}else{    					
    					tableI=Integer.valueOf(tablestr)-1;
    				}
        			myapp.getTabmsg().setText(""+tableI);    				
    				myapp.getTabmsg().setVisibility(View.VISIBLE);
    				// The badge hides when the total reaches exactly zero.
    				if(tableI==0){    				
    					myapp.getTabmsg().setVisibility(View.GONE);
    				}
    				
            		//将商品添加到list中
    				Map<String,Object> map =new HashMap<String,Object>();
    				map.put("spec",bean.attrId);	
    				map.put("goods_id",bean.goods_id);
    				// After clearing, count is 0, so the stored entry keeps the goods id with
    				// number 0.
    				map.put("number",count);	
    				AddressData.classSet.add(bean.goods_id);
    				AddressData.classGoodsMap.put(bean.goods_id, map);
    				//刷新购物车首页消息
    				HomePageActivity.Instance.infoCart(0);
               		// Writes the new quantity into the activity's list so rebinding shows it
               		// through bean.attrs.
               		if(ty ==1){
               			ClassificationGoodsCart.Instance.list.get(position).attrs=""+count;
               		}else{
               			ClassificationGoodsCart.Instance.listP.get(position).attrs=""+count;
               		}
            	}
			}
       });
		// Mirrors the minus handler: spec items open the detail page, others increase the
		// quantity.
		viewHolder.classAddNumR.setOnClickListener(new OnClickListener() {  //R图片加号

            @Override
            public void onClick(View v) {
                
            	if(bean.attrIddialog!=null && bean.attrIddialog.length()!=1){//R图片加号
        			//跳转商品详细界面
        			Intent intent = new Intent(mContext, ClassificationGoodsCart.class);				
    				intent.putExtra("id", bean.goods_id);     				
    				mContext.startActivity(intent);        	
            	}else{//增加订单商品数量
            		if(!viewHolder.classAddNum.getText().toString().equals("")){
               			 count = Integer.valueOf(viewHolder.classAddNum.getText().toString());
               		 }
        			// 底部刷新----购物车
        			int tableI;
        			String tablestr = myapp.getTabmsg().getText().toString();    			
            		// A hidden minus control means the row was cleared, and its field then holds
            		// minimum minus one. With a minimum of 5, the field reads 4, the badge rises
            		// by 4 + 1 = 5 and count becomes 5; otherwise the badge rises by one.
            		if(viewHolder.classAddNumL.getVisibility()== View.INVISIBLE){
            			tableI=Integer.valueOf(tablestr)+count+1;          			
            		}else{
            			tableI=Integer.valueOf(tablestr)+1;
            		}    				
    				myapp.getTabmsg().setText( ""+tableI);    				
    				myapp.getTabmsg().setVisibility(View.VISIBLE);

    				count++;
	       			viewHolder.classAddNum.setText(String.valueOf((count)));
	       			
	       			//将商品添加到list中
					Map<String,Object> map =new HashMap<String,Object>();
					map.put("spec",bean.attrId);	
					map.put("goods_id",bean.goods_id);
					map.put("number",count);
					AddressData.classSet.add(bean.goods_id);
					AddressData.classGoodsMap.put(bean.goods_id, map);
					//刷新购物车首页消息
    				HomePageActivity.Instance.infoCart(0);
    				
               		if(ty ==1){
               			ClassificationGoodsCart.Instance.list.get(position).attrs=""+count;
               		}else{
               			ClassificationGoodsCart.Instance.listP.get(position).attrs=""+count;
               		}
               		//让L-R图显示出来
               		viewHolder.classAddNumL.setVisibility(View.VISIBLE);
        			viewHolder.classAddNum.setVisibility(View.VISIBLE);
            	}
            }
       });
		
		// Tapping the field opens HomePageActivity's quantity editor instead of typing in place,
		// passing the mode, current text, position, minimum and ids.
		viewHolder.classAddNum.setOnClickListener(new OnClickListener() {  

            @Override
            public void onClick(View v) {
            	
           	 int StartEdit = 0;
   		 
   		 if(ty == 1){
   			StartEdit = 8;
   		 }else{
   			 StartEdit = 9;
   		 }
   		 
   		//获取编辑框数量来设置数量
   		HomePageActivity.Instance.ShowWindowEditNum(mContext,StartEdit,viewHolder.classAddNum.getText().toString() , "", position,bean.supplier_num,bean.attrId,bean.goods_id);
            	
            }
       });
		
		return convertView;
	}


	/**
	 * Caches each cell's child views so findViewById runs once per inflated cell.
	 */
	static class ViewHolder {
		public TextView gridItemName;
		public TextView gridItemShopprice;
		public TextView gridItemMarketprice;
		public TextView shop_suggested_price;
		public TextView shop_profit_price;
		public ImageView gridItemImage;
		public ImageView shop_dl;
		public ImageView toGoodsCart;
		private MyImageView classAddNumL;// 数量减框
		private MyImageView classAddNumR;// 数量加框
		private EditText classAddNum;// 数量框
		public LinearLayout classLL;		
		public ImageView actionimg;
		// 商品图标广告
		public ImageView actionimg1;
		public ImageView actionimg2;
		public ImageView actionimg3;
		public ImageView actionimg4;

	}

}
