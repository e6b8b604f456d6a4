/*
 * Binds a list of ClassificationGoodsBean items to rows that show a picture, name, activity icons,
 * sales count and prices, and lets the user change each item's quantity with minus and plus
 * buttons. getView reuses inflated rows through ViewHolder, then picks what to show from the login
 * id (uid), the page mode (svalue) and the item's string flags. The quantity buttons share the
 * adapter-wide count field, update the badge TextView taken from myapp, and record the quantity in
 * AddressData.classSet and AddressData.classGoodsMap keyed by goods_id. The new quantity is also
 * written back into the item's attrs, so a later rebind shows the same value.
 */
package cn.ht.jingcai.page.caipu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.Classificationcontent02;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaiPuKuAdapter extends BaseAdapter{  
    private LayoutInflater mInflater;
    private List<ClassificationGoodsBean> mlist; 
    /**
     * uid equal to "" or "0" selects the logged-out display in getView, and svalue equal to
     * "class" selects the class-page behaviour for text size, the quantity controls and the
     * agent-apply page name.
     */
    private String uid,svalue;
    private Context mContext;
	/**
	 * One value shared by every row's button listeners; each click reloads it from that row's
	 * quantity box when the box is not empty, and otherwise keeps the value left by the last
	 * click.
	 */
	private int count;
	/**
	 * Source of the badge TextView whose text holds the running quantity total; the button
	 * listeners parse that text with Integer.valueOf, so it must always hold an integer.
	 */
	private Myapplication myapp;
    
    public CaiPuKuAdapter(Context mContext,List<ClassificationGoodsBean>mlist,String uid, String svalue,
    		Myapplication myapp) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mlist = mlist; 
        this.mContext=mContext;
        this.uid=uid;  
        this.svalue=svalue;
        this.myapp=myapp;
    }

    
    /**
     * Replaces the list and the login id together and notifies, so every visible row is bound
     * again under the new login state.
     */
    public void onDateChange(List<ClassificationGoodsBean> list, String uid){  
        this.mlist = list;  
        this.uid=uid;
        this.notifyDataSetChanged();  
    } 
    

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int i) {
		return mlist.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id, so ids follow list order and not the goods.
		return i;
	}


	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// A recycled row brings back the listeners, visibility and text sizes of whatever item it
		// showed before, which is why every branch below sets those states again.
		final ViewHolder viewHolder ;
        if (view == null) {
            viewHolder = new ViewHolder();
                
            view = mInflater.inflate(R.layout.activity_caipu_ku_adapter_item, null);
            
            /**活动图标**/
            viewHolder.actionimg=(ImageView) view.findViewById(R.id.actionimg22);
            viewHolder.actionimg1=(ImageView) view.findViewById(R.id.actionimgs1);
            viewHolder.actionimg2=(ImageView) view.findViewById(R.id.actionimgs2);
            viewHolder.actionimg3=(ImageView) view.findViewById(R.id.actionimgs3);
            viewHolder.actionimg4=(ImageView) view.findViewById(R.id.actionimgs4); 
            
            /****加减按钮****/
            viewHolder.classAddNumL=(MyImageView) view.findViewById(R.id.classAddNumL);
            viewHolder.classAddNumR=(MyImageView) view.findViewById(R.id.classAddNumR);
            
            viewHolder.goods_thumb = (ImageView) view.findViewById(R.id.classificationgoodsImage);
            viewHolder.name = (TextView) view.findViewById(R.id.classificationgoodsTV1);
            viewHolder.shop_price = (TextView) view.findViewById(R.id.classificationgoodsTV2);
            viewHolder.shop_profit_price=(TextView) view.findViewById(R.id.classificationgoodsTV3);
            viewHolder.sales_count=(TextView) view.findViewById(R.id.classificationgoodsTV6);
            viewHolder.market_price=(TextView) view.findViewById(R.id.classificationgoodsTV4);
            viewHolder.shop_suggested_price=(TextView) view.findViewById(R.id.classificationgoodsTV5); 
            viewHolder.shop_dl=(ImageView) view.findViewById(R.id.classificationgoodsTV7);    
            viewHolder.classAddNumL=(MyImageView) view.findViewById(R.id.classAddNumL);
            viewHolder.classAddNumR=(MyImageView) view.findViewById(R.id.classAddNumR);
            viewHolder.classAddNum=(EditText) view.findViewById(R.id.classAddNum);
            viewHolder.classLL=(LinearLayout) view.findViewById(R.id.classLL);
            
            /****发布人****/
            viewHolder.faburen=(TextView) view.findViewById(R.id.faburen);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Captured by the listeners made below; they are created anew on each bind so that they
        // act on the item now in this row and not on an earlier one.
        final ClassificationGoodsBean bean=mlist.get(position);
         
        viewHolder.faburen.setText("发布人："+mlist.get(position).supplier_name);
        String img=bean.goods_thumb;
        //图片加载
        if(!img.equals(AddressData.URLhead+"/data/common/images/no_picture.gif"))
        {
	   		 viewHolder.goods_thumb.setTag(img);
	   		 ViewGroup.LayoutParams layoutparams=viewHolder.goods_thumb.getLayoutParams();
	   		 if(layoutparams.width!=0&&layoutparams.height!=0&&img!=null)
	   		 {
	   			viewHolder.goods_thumb.setTag(img);
				ImageUtil.img.imgBitmap(viewHolder.goods_thumb, img, layoutparams.width, layoutparams.height, new ImageLoaderImg.imageInterface() {
		    	        @Override
		    	        public void imageload(Bitmap bitmap) {
			             	if (null != bitmap) {
				             	viewHolder.goods_thumb.setImageBitmap(bitmap);
				           } else {
				        	   viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
					        }
					    }
				 });
	   		 }
        }
        else
        {
        	viewHolder.goods_thumb.setTag(img);
        	viewHolder.goods_thumb.setImageResource(R.drawable.ic_launcher);
        }
        viewHolder.name.setText(bean.name);
		// Each activity flag set to "0" hides its icon; any other value shows it, so a recycled
		// row never keeps the previous item's icons.
		if (bean.bonus.equals("0")){
			viewHolder.actionimg4.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.actionimg4.setVisibility(View.VISIBLE);
		}
		if (bean.volume.equals("0")){
			viewHolder.actionimg3.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.actionimg3.setVisibility(View.VISIBLE);
		}
		if (bean.packages.equals("0")){
			viewHolder.actionimg2.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.actionimg2.setVisibility(View.VISIBLE);
		}
		if (bean.favourable.equals("0")){
			viewHolder.actionimg1.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.actionimg1.setVisibility(View.VISIBLE);
		}
		viewHolder.sales_count.setText("销量："+bean.sales_count);
		// Logged-in branch; the promotion price replaces the shop price and turns on the promotion
		// icon whenever promote_price is not empty.
		if(!uid.equals("")&&!uid.equals("0"))
     	{
     		viewHolder.shop_dl.setVisibility(View.VISIBLE);
     		//促销
       	 	if (bean.promote_price.equals(""))
       	 	{
       	 		viewHolder.shop_price.setText(bean.shop_price);
       	 		viewHolder.actionimg.setVisibility(View.GONE);
       	 	}else
       	 	{
       	 		viewHolder.shop_price.setText(bean.promote_price);
       	 		viewHolder.actionimg.setVisibility(View.VISIBLE);
       	 	}
       	 	
       	 	viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
       	 	viewHolder.market_price.setText("市场采购价：" + bean.market_price);
       	 	// isapplyagency "0" shows the apply button, which tells agentSumbit which page it came
       	 	// from: "Classificationcontent" for svalue "class", otherwise "Classificationgoods".
       	 	if (bean.isapplyagency.equals("0"))
       	 	{
       	 		viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq);       	 		
       	 		viewHolder.shop_dl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String add = "";
						if (svalue.equals("class")) add = "Classificationcontent";
						else add = "Classificationgoods";
						HomePageActivity.Instance.agentSumbit(add, bean.goods_id, null, "0", bean.supplier_id);
					}
				});
       	 	}
       	 	else
       	 	{
   	 			// The listener is cleared so that a recycled row stops submitting for the item it
   	 			// showed before.
   	 			viewHolder.shop_dl.setOnClickListener(null);
   	 			viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
       	 	}
       	 	// Prices listed (is_on_price "0") and not yet an agent: unverified users get "view
       	 	// after signing" text, verified users get real prices with the apply button hidden;
       	 	// agents get the agent badge with shop and suggested prices.
       	 	if (bean.is_on_price.equals("0"))
       	 	{
       	 		if (bean.isagency.equals("0"))
       	 		{
	       	   	 	if (bean.isverifystatus.equals("0"))
	       	   	 	{
	       	   	 		viewHolder.shop_price.setText("代理价签约后查看");
	       	   	 		viewHolder.shop_suggested_price.setText("建议售价：签约后查看");
	       	   	 		viewHolder.market_price.setText("市场采购价：签约后查看");
	       	   	 		viewHolder.shop_profit_price.setText("利润：签约后查看");
	       	   	 	}
	           	 	else
	           	 	{
	       	   	 		viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_examin);
		           		viewHolder.shop_dl.setVisibility(View.GONE);
		           		viewHolder.shop_price.setVisibility(View.VISIBLE);
		           		viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
		           		if (bean.promote_price.equals(""))
		           		{
		           			viewHolder.shop_price.setText(bean.shop_price);
		           		}
		           		else
		           		{
		           			//促销
		           			viewHolder.shop_price.setText(bean.promote_price);
		           		}
		           		viewHolder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
		           		viewHolder.market_price.setText("市场采购价：" + bean.market_price);
		      	 		viewHolder.shop_profit_price.setText("利润：" + bean.profit_price);
	           	 	}
       	 		}
       	 		else
       	 		{
       	 			viewHolder.shop_price.setVisibility(View.VISIBLE);
   	           		viewHolder.shop_suggested_price.setVisibility(View.VISIBLE);
       	 			viewHolder.shop_dl.setBackgroundResource(R.drawable.agent_y);       	 			
		           	if (bean.promote_price.equals(""))
		           	{
		           		viewHolder.shop_price.setText(bean.shop_price);
		           	}
		           	else
		           	{
		           		//促销
		           		viewHolder.shop_price.setText(bean.promote_price);
		           	}
		           	viewHolder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
       	 		}
    		} else
       	 	{
       	 		if (bean.promote_price.equals(""))
		           	{
		           		viewHolder.shop_price.setText(bean.shop_price);
		           	}
		           	else
		           	{
		           		viewHolder.shop_price.setText(bean.promote_price);
		           	}
       	 		viewHolder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
       	 	}
       	 	
       	 	// Not an agent and not verified hides the quantity controls; otherwise they are set up
       	 	// only when svalue is "class".
       	 	if (bean.isagency.equals("0") && bean.isverifystatus.equals("0"))
     	 	{
     	 		viewHolder.classLL.setVisibility(View.GONE);
     	 	}
     	 	else
     	 	{
	       	 	// 加减组件
	       	 	if (svalue.equals("class"))
	       	 	{
	       	 		// A shop price that is empty or contains the "未审核" marker gets smaller text
	       	 		// and no quantity controls.
	       	 		if(bean.shop_price.contains("未审核") || bean.shop_price.equals(""))
	       	 		{
	       	 			viewHolder.shop_price.setTextSize(10);
	       	 			viewHolder.classLL.setVisibility(View.GONE);
	       	 		}
	       	 		else
		       	 	{
	       	 			viewHolder.shop_price.setTextSize(12);
		       	 		viewHolder.classLL.setVisibility(View.VISIBLE);
		       	 	}
	       	 		
	       	 		// attrs holds the quantity chosen earlier; "0" means none, and then the minus
	       	 		// button and box are hidden and the box is preloaded with the minimum order
	       	 		// minus one, e.g. supplier_num 5 gives 4, so the first plus shows 5, while
	       	 		// supplier_num 0 gives 0, then 1.
	       	 		if (!bean.attrs.equals("0"))
	       	 		{
	       	 			viewHolder.classAddNumL.setVisibility(View.VISIBLE);
	       	 			viewHolder.classAddNum.setVisibility(View.VISIBLE);
	       	 			viewHolder.classAddNum.setText(bean.attrs);
	       	 		}
	       	 		else
	       	 		{
		       	 		viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
		       	 		viewHolder.classAddNum.setVisibility(View.INVISIBLE);
		       	 		int num = Integer.valueOf(bean.supplier_num);
		       	 		if (num != 0) num = num - 1;
		       	 		viewHolder.classAddNum.setText(num + "");
	       	 		}
	       	 	}
     	 	}
	       	 
		} else
     	{
				viewHolder.shop_price.setText(bean.shop_price);
				if (svalue.equals("class"))
				{
					viewHolder.shop_price.setTextSize(10);
				}
				else
				{
					viewHolder.shop_price.setTextSize(12);
				}
				viewHolder.actionimg.setVisibility(View.GONE);
				viewHolder.classLL.setVisibility(View.GONE);
				viewHolder.shop_price.setText("价格登录后查看");
				viewHolder.shop_suggested_price.setText("建议售价：登录后查看");
				viewHolder.market_price.setText("市场采购价：登录后查看");
				viewHolder.shop_profit_price.setText("利润：登录后查看");
				viewHolder.shop_dl.setVisibility(View.GONE);
		}
		
		//商品有属性时隐藏减号和数量框
		if(bean.attrId==null || bean.attrId.length() == 1)
		{
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia);
		}else
		{
			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
			viewHolder.classAddNum.setVisibility(View.INVISIBLE);
			viewHolder.classAddNumR.setBackgroundResource(R.drawable.jia3);
		}
		
		//减号
		viewHolder.classAddNumL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.attrId==null || bean.attrId.length() == 1 )
					{
						String str="";
						if (!viewHolder.classAddNum.getText().toString().equals(""))
						{
							str=viewHolder.classAddNum.getText().toString();						
							count=Integer.valueOf(str);
						}
						
						// Integer.valueOf throws NumberFormatException when supplier_num is not a
						// whole number.
						int supplier_num = Integer.valueOf(bean.supplier_num);		         				
		         		
		         		// Decrements only while the result stays at or above the minimum order;
		         		// otherwise the row goes back to its empty state, with the box preloaded
		         		// to supplier_num - 1 and count 0.
		         		if (count > 1 && (supplier_num == 0 || count > supplier_num) )
		         		{
		         			viewHolder.classAddNum.setText(String.valueOf(--count));
		         		}
		         		else
		         		{
		         			viewHolder.classAddNumL.setVisibility(View.INVISIBLE);
		    	     		viewHolder.classAddNum.setVisibility(View.INVISIBLE);
		         			
		    	     		if (supplier_num != 0) supplier_num = supplier_num-1;
		         			viewHolder.classAddNum.setText(supplier_num + "");
		         			count = 0;
		         			// Because count was just set to 0, the minimum-order toast appears
		         			// whenever the original supplier_num is nonzero.
		         			if (supplier_num != 0 && count <= supplier_num)
		        	     	{
		        	     		Toast.makeText(mContext, "该商品最低起售量为" + bean.supplier_num + "件", Toast.LENGTH_SHORT).show();
		        	     	}
		         			
		         		
		         		}
		         		
		         		String tablva=myapp.getTabmsg().getText().toString();
		         		int value = 0;
		         		// A hidden minus button means the whole quantity was removed, so the badge
		         		// drops by supplier_num - 1 + 1; e.g. minimum 5 at count 5 takes 5 off the
		         		// badge, while a normal step takes off 1.
		         		if (viewHolder.classAddNumL.getVisibility() == View.INVISIBLE)
		         		{
		         			value = Integer.valueOf(tablva) - supplier_num - 1;
		         		}
		         		else
		         		{
			         		value = Integer.valueOf(tablva) - 1;		         			
		         		}
		         		myapp.getTabmsg().setText(value+"");		         
		         		if (mContext instanceof CaiPuKuActivity) ((CaiPuKuActivity) mContext).setTextNum(value + "");
		         		myapp.getTabmsg().setVisibility(View.VISIBLE);
		         		// A total of zero hides the badge.
		         		if(value==0)
		         		{
		         			myapp.getTabmsg().setVisibility(View.GONE);
		         		}
	         		
			         	// Replaces any earlier entry for this goods_id, so only the latest count
			         	// is kept, and a removed item stays recorded with number 0.
			         	Map map = new HashMap();
		         		map.put("spec", bean.attrId);
		         		map.put("goods_id", bean.goods_id);
		         		map.put("number", count);
		         		AddressData.classSet.add(bean.goods_id);
		         		AddressData.classGoodsMap.put(bean.goods_id, map);
		         		
		         		// Writes the new quantity back to the row's item.
		         		mlist.get(position).attrs = count + "";
	         		} else
	         		{
	         			Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
	         			intent.putExtra("id", bean.goods_id);
	         			mContext.startActivity(intent);
	         		}
      			}
		});
		
		// Like the minus listener, reads count from the box before changing it.
		viewHolder.classAddNumR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.attrId==null || bean.attrId.length() == 1 )
				{
					String str="";
					if (!viewHolder.classAddNum.getText().toString().equals(""))
					{
						str=viewHolder.classAddNum.getText().toString();
						count=Integer.valueOf(str);
					}
	         		String tablva=myapp.getTabmsg().getText().toString();
	     			// From the empty state the box holds supplier_num - 1, and that amount is
	     			// added to the badge before the extra 1, e.g. minimum 5 from badge 2 gives 2 +
	     			// 4 + 1 = 7 and the box shows 5.
	     			if(viewHolder.classAddNumL.getVisibility() == View.INVISIBLE)
					{
						tablva = String.valueOf(Integer.valueOf(tablva) + count);
					}
					tablva =String.valueOf(Integer.valueOf(tablva) + 1);
		         		myapp.getTabmsg().setText(tablva);
		         		if (mContext instanceof CaiPuKuActivity) ((CaiPuKuActivity) mContext).setTextNum(tablva);
		         		myapp.getTabmsg().setVisibility(View.VISIBLE);
	         		viewHolder.classAddNum.setText(String.valueOf(++count));
	         		
	         		Map map = new HashMap();
	         		map.put("spec", bean.attrId);
	         		map.put("goods_id", bean.goods_id);
	         		map.put("number", count);
	         		AddressData.classSet.add(bean.goods_id);
	         		AddressData.classGoodsMap.put(bean.goods_id, map);
	         		
	         		// Storing the count in attrs makes the next bind show the box and minus button
	         		// again instead of the preloaded empty state.
	         		mlist.get(position).attrs = count + "";
	         		
	         		viewHolder.classAddNumL.setVisibility(View.VISIBLE);
	         		viewHolder.classAddNum.setVisibility(View.VISIBLE);
				}
				else
				{
					Intent intent = new Intent(mContext, ClassificationGoodsCart.class);
         			intent.putExtra("id", bean.goods_id);
         			mContext.startActivity(intent);
				}
			}
		});
		
		// Tapping the quantity box opens HomePageActivity's edit window with the current box text,
		// the row position, the minimum order, the attrId and the goods id.
		viewHolder.classAddNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomePageActivity.Instance.ShowWindowEditNum(mContext,2,viewHolder.classAddNum.getText().toString(),
						"",position,bean.supplier_num,bean.attrId,bean.goods_id);
			}
		});
        return view;
	}

	/**
	 * Holds one row's looked-up views, stored as the row's tag so that a recycled row skips the
	 * findViewById calls.
	 */
	static class ViewHolder {
		public ImageView goods_thumb,actionimg,actionimg1,actionimg2,actionimg3,actionimg4,shop_dl;

		public TextView name;        
		
		public TextView shop_price,sales_count;
		public TextView shop_profit_price,market_price,shop_suggested_price;
	    private MyImageView classAddNumL, classAddNumR;
	    private EditText classAddNum;
	    public LinearLayout classLL;
	    public TextView faburen;
    }  
}
