/*
 * Shows a grid of goods whose price and agency fields depend on login and agency state, and offers
 * an add-to-cart button. A uid of "0" replaces every price with a log-in prompt. Otherwise the
 * is_on_price, isagency and isverifystatus flags decide between a sign-up prompt and real prices.
 * The cart button either opens ClassificationGoodsCart for goods with an attribute dialog, or
 * records the goods in AddressData's shared cart set and map and calls
 * HomePageActivity.Instance.infoCart(0).
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.page.Bean.HisGoodsBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.MyImageView;
import cn.ht.jingcai.page.slideshow.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisGoodsAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HisGoodsBean> mlist;
	private String uid;
	public HisGoodsAdapter(Context context, List<HisGoodsBean> mlist, String uid) {
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		this.mContext = context;
		this.uid = uid;
	}
	
	/**
	 * Replaces both the list and the uid before rebinding, because the uid decides which price
	 * texts every row shows.
	 */
	public void OnChage(List<HisGoodsBean> mlist, String uid) {
		this.mlist = mlist;
		this.uid = uid;
		notifyDataSetChanged();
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
		
		if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shop_griditem, null);
				holder.toGoodsCart = (ImageView) convertView.findViewById(R.id.toGoodsCart);
				holder.gridItemImage = (ImageView) convertView.findViewById(R.id.shop_gridItemImage);
				holder.shop_dl = (ImageView) convertView.findViewById(R.id.shop_dl);
				holder.gridItemName = (TextView) convertView.findViewById(R.id.shop_gridItemName);
				holder.gridItemShopprice = (TextView) convertView.findViewById(R.id.shop_gridItemShopprice);
				holder.gridItemMarketprice = (TextView) convertView.findViewById(R.id.shop_gridItemMarketprice);
				holder.shop_suggested_price = (TextView) convertView.findViewById(R.id.shop_suggested_price);
				holder.shop_profit_price = (TextView) convertView.findViewById(R.id.shop_profit_price);
				holder.classAddNumL = (MyImageView) convertView.findViewById(R.id.classAddNumL);
				holder.classAddNumR = (MyImageView) convertView.findViewById(R.id.classAddNumR);
				holder.classAddNum = (EditText) convertView.findViewById(R.id.classAddNum);
				holder.classLL = (LinearLayout) convertView.findViewById(R.id.classLL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Kept final so the click listeners created below capture this row's bean. A recycled
			// row gets new listeners on its next bind.
			final HisGoodsBean bean = mlist.get(position);
			final String image = bean.thumb;
			holder.gridItemImage.setTag(image);
			ImageLoaderUtil.getImage(mContext, holder.gridItemImage, image, R.drawable.ic_launcher, R.drawable.ic_launcher,0, 0);
			holder.gridItemName.setText(bean.name);
			// A uid of "0" is treated as logged out: all four price fields show log-in prompts and
			// the agency button is hidden.
			if(uid.equals("0")){
				holder.gridItemShopprice.setText("代理价登录后查看");// 价格
				holder.shop_suggested_price.setText("建议售价:登录后查看");// 建议售价
				holder.gridItemMarketprice.setText("市场采购价:登录后查看");// 市场采购价
				holder.shop_profit_price.setText("登录后查看");// 利润价
				holder.shop_dl.setVisibility(View.GONE);
			}else{
				holder.gridItemMarketprice.setText("市场采购价:" +bean.market_price);// 市场采购价
				
				holder.shop_profit_price.setText(bean.profit_price);// 利润价
				// isapplyagency "0" shows the apply-for-agency background and wires the click to
				// HomePageActivity.Instance.agentSumbit. Any other value only swaps the background
				// and leaves any earlier listener in place.
				if(bean.isapplyagency.equals("0")){
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);//向供货商申请代理按钮
					holder.shop_dl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomePageActivity.Instance.agentSumbit("ShoppingCartActivity", bean.id, null,"0",bean.supplier_id);
						}
					});
				}else{
					holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);
				}
				// Prices are hidden only when is_on_price, isagency and isverifystatus are all
				// "0". For example, "0", "0", "1" marks the button as under review and shows the
				// promote price, or the shop price when promote_price is empty, plus the suggested
				// price. is_on_price other than "0" shows prices directly.
				if(bean.is_on_price.equals("0")){
					if(bean.isagency.equals("0")){
						if(bean.isverifystatus.equals("0")){
							holder.gridItemShopprice.setText("代理价签约后查看");// 价格
							holder.shop_suggested_price.setText("建议售价:签约后查看");// 建议售价
						}else{
							
							holder.shop_dl.setBackgroundResource(R.drawable.agent_examin);//正在审核
							if(bean.promote_price.equals("")){
								holder.gridItemShopprice.setText(bean.shop_price);
							}else{
								holder.gridItemShopprice.setText(bean.promote_price);
							}
							
							
							holder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);// 建议售价
						}
					}else{
						
						holder.shop_dl.setBackgroundResource(R.drawable.agent_y);
						if(bean.promote_price.equals("")){
							holder.gridItemShopprice.setText(bean.shop_price);
						}else{
							holder.gridItemShopprice.setText(bean.promote_price);
						}
						
						
						holder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);// 建议售价
					}
				}else{
					
					if(bean.promote_price.equals("")){
						holder.gridItemShopprice.setText(bean.shop_price);
					}else{
						holder.gridItemShopprice.setText(bean.promote_price);
					}
					
					
					holder.shop_suggested_price.setText("建议售价:"+bean.suggested_price);// 建议售价
				}
			}
			// Whatever background the branches above chose, the agency button ends up hidden here
			// and the cart button shown, for logged-in and logged-out users alike.
			holder.shop_dl.setVisibility(View.GONE);
			holder.toGoodsCart.setVisibility(View.VISIBLE);
			// An attrIddialog that is non-null and not exactly one character long switches the row
			// to the quantity bar. That hides the cart button, shows only the plus image (jia3)
			// and hides the minus image and count field. Otherwise the bar is hidden and the plus
			// image uses jia.
			if(bean.attrIddialog != null && bean.attrIddialog.length() != 1){
				holder.toGoodsCart.setVisibility(View.GONE);
				holder.classLL.setVisibility(View.VISIBLE);
				holder.classAddNumL.setVisibility(View.INVISIBLE);
				holder.classAddNum.setVisibility(View.INVISIBLE);
				holder.classAddNumR.setBackgroundResource(R.drawable.jia3);
			}else{
				holder.classLL.setVisibility(View.GONE);
				holder.classAddNumR.setBackgroundResource(R.drawable.jia);
			}
			holder.toGoodsCart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Repeats the attribute check at click time on the captured bean. Such goods
					// open ClassificationGoodsCart with the goods id, and the hosting context is
					// cast to Activity and finished, so this adapter needs an Activity context.
					if(bean.attrIddialog != null && bean.attrIddialog.length() != 1){
						//启动详情
						Intent intent = new Intent();
						intent.putExtra("id", bean.id);
						intent.setClass(mContext, ClassificationGoodsCart.class);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					}else{
						// Records one unit with the bean's attrId as spec, keyed by goods id in
						// the shared AddressData map. A second tap on the same goods replaces the
						// entry instead of adding to it, since both the set and the map are keyed
						// by id.
						Map map = new HashMap();
						map.put("spec", bean.attrId);
						map.put("goods_id",bean.id);
						map.put("number", 1);
						AddressData.classSet.add(bean.id);
						AddressData.classGoodsMap.put(bean.id, map);
						HomePageActivity.Instance.infoCart(0);
					}
				}
			});
		return convertView;
	}
	
	/**
	 * classAddNumL, classAddNum and classAddNumR are the minus button, quantity field and plus
	 * button inside classLL.
	 */
	static class ViewHolder {
		public ImageView gridItemImage,toGoodsCart, shop_dl;
		public TextView gridItemName , gridItemShopprice, gridItemMarketprice,shop_suggested_price,shop_profit_price;
		private EditText classAddNum;// 输入购买数量
		private MyImageView classAddNumL;// 减号
		private MyImageView classAddNumR;// 加号
		public LinearLayout classLL;
	}
	
}
