/*
 * Binds ClassificationGoodsBean items to rows inflated from classificationgoods_2, caching each
 * row's child views in a ViewHolder kept on the row's tag. getView loads the thumbnail unless it
 * is the no_picture image, then sets the promotion badges and sales count. It then chooses price
 * texts from uid and the bean's agency, verification and price-visibility flags. svalue ("class"
 * or anything else) selects the font size, the quantity stepper logic and the source name passed
 * to HomePageActivity.Instance.agentSumbit. onDateChange replaces both the list and uid, so a
 * login change takes effect on the next redraw.
 */
package cn.ht.jingcai.page.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.MyImageView;

import java.util.List;

public class ClassificationGoodsBeanAdapter extends BaseAdapter {
	private List<ClassificationGoodsBean> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * A uid of "" or "0" means logged out. svalue holds the constructor's brand argument and is
	 * only compared with "class".
	 */
	private String uid, svalue;
	private Myapplication myapp;
	private int count;

	public ClassificationGoodsBeanAdapter(Context context,
			List<ClassificationGoodsBean> list, String uid, String brand,
			Myapplication myapp) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.uid = uid;
		this.svalue = brand;
		this.myapp = myapp;
	}

	/**
	 * The list reference and uid are swapped together, then notifyDataSetChanged triggers a rebind
	 * of every visible row.
	 */
	public void onDateChange(List<ClassificationGoodsBean> list, String uid) {
		this.mlist = list;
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
		// The id is simply the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Rows are inflated only when no recycled view is supplied; otherwise the holder comes
		// back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.classificationgoods_2, null);
			holder.actionimg = (ImageView) view.findViewById(R.id.actionimg22);
			holder.actionimg1 = (ImageView) view.findViewById(R.id.actionimgs1);
			holder.actionimg2 = (ImageView) view.findViewById(R.id.actionimgs2);
			holder.actionimg3 = (ImageView) view.findViewById(R.id.actionimgs3);
			holder.actionimg4 = (ImageView) view.findViewById(R.id.actionimgs4);
			holder.classAddNumL = (MyImageView) view
					.findViewById(R.id.classAddNumL);
			holder.classAddNumR = (MyImageView) view
					.findViewById(R.id.classAddNumR);
			holder.goods_thumb = (ImageView) view
					.findViewById(R.id.classificationgoodsImage);
			holder.name = (TextView) view.findViewById(R.id.classificationgoodsTV1);
			holder.shop_price = (TextView) view.findViewById(R.id.classificationgoodsTV2);
			holder.shop_profit_price = (TextView) view.findViewById(R.id.classificationgoodsTV3);
			holder.sales_count = (TextView) view.findViewById(R.id.classificationgoodsTV6);
			holder.market_price = (TextView) view.findViewById(R.id.classificationgoodsTV4);
			holder.shop_suggested_price = (TextView) view.findViewById(R.id.classificationgoodsTV5);
			holder.shop_dl = (ImageView) view.findViewById(R.id.classificationgoodsTV7);
			holder.classAddNumL = (MyImageView) view.findViewById(R.id.classAddNumL);
			holder.classAddNumR = (MyImageView) view.findViewById(R.id.classAddNumR);
			holder.classAddNum = (EditText) view.findViewById(R.id.classAddNum);
			holder.classLL = (LinearLayout) view.findViewById(R.id.classLL);			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ClassificationGoodsBean bean = mlist.get(position);
		final String thumb = bean.goods_thumb;
		// equals is called on thumb before any null test, so goods_thumb must be non-null. Loading
		// is skipped for the no_picture.gif URL built from AddressData.URLhead, and also when
		// either layout dimension is 0.
		if (!thumb
				.equals(AddressData.URLhead + "/data/common/images/no_picture.gif")) {
			holder.goods_thumb.setTag(thumb);
			ViewGroup.LayoutParams mlp = holder.goods_thumb.getLayoutParams();
			if (mlp.width != 0 && mlp.height != 0 && thumb != null) {
				holder.goods_thumb.setTag(thumb);

				final ViewHolder viewHolder = holder;
				// Requests a bitmap sized to the image view's layout width and height. The
				// callback shows it, or ic_launcher when the result is null.
				ImageUtil.img.imgBitmap(holder.goods_thumb, thumb, mlp.width,
						mlp.height, new ImageLoaderImg.imageInterface() {

							@Override
							public void imageload(Bitmap b) {
								if (b != null)
									viewHolder.goods_thumb.setImageBitmap(b);
								else
									viewHolder.goods_thumb
											.setImageResource(R.drawable.ic_launcher);
							}
						});
			}
		}
		holder.name.setText(bean.name);// 商品名称	
		
		//赠品的显示隐藏 0代表不显示
		if (bean.bonus.equals("0")) {
			holder.actionimg4.setVisibility(View.GONE);
		} else {
			holder.actionimg4.setVisibility(View.VISIBLE);
		}
		// Like bonus, each of volume, packages and favourable hides its badge only when it is
		// exactly "0", for logged-in and logged-out rows alike.
		if (bean.volume.equals("0")) {
			holder.actionimg3.setVisibility(View.GONE);
		} else {
			holder.actionimg3.setVisibility(View.VISIBLE);	
		}
		if (bean.packages.equals("0")) {
			holder.actionimg2.setVisibility(View.GONE);
		} else {
			holder.actionimg2.setVisibility(View.VISIBLE);	
		}
		if (bean.favourable.equals("0")) {
			holder.actionimg1.setVisibility(View.GONE);
		} else {
			holder.actionimg1.setVisibility(View.VISIBLE);		
		}	
	
		
		// The sales count is shown whatever the login state.
		holder.sales_count.setText("销量："+ bean.sales_count);// 销量
		if (uid.equals("")||uid.equals("0")) {// 如果角色uid为空或0代表没登录
			// This text is replaced a few lines below by the login placeholder, so in practice
			// only the font size chosen here takes effect.
			holder.shop_price.setText(bean.shop_price);		
		
			if (svalue.equals("class")) {//设置字体大小
				// setTextSize with a bare number uses sp units: 10 in "class" mode, 12 otherwise.
				holder.shop_price.setTextSize(10);
			} else {
				holder.shop_price.setTextSize(12);
			}
		
			// Logged-out rows hide the promotion badge and the stepper row, and the remaining
			// price fields show login placeholders.
			holder.actionimg.setVisibility(View.GONE);
			holder.classLL.setVisibility(View.GONE);
			
			holder.shop_price.setText("代理价登录后查看");
			holder.shop_suggested_price.setText("建议售价：登录后查看");
			holder.market_price.setText("市场采购价：登录后查看");
			holder.shop_profit_price.setText("利润：登录后查看");
			holder.shop_dl.setVisibility(View.GONE);
		} else {// 如果是登录了的

			// Unlike CateMgoodsAdapter, only an empty promotion price counts as no promotion here.
			// A value such as "0" is shown as the price and makes the badge visible.
			if(bean.promote_price.equals("")){//是否有促销价 空字符串代表没有促销
				holder.shop_price.setText(bean.shop_price);
				holder.actionimg.setVisibility(View.GONE);
			}else{
				holder.shop_price.setText(bean.promote_price);
				holder.actionimg.setVisibility(View.VISIBLE);
			}
			
			holder.shop_profit_price.setText("利润：" + bean.profit_price);
			holder.market_price.setText("市场采购价：" + bean.market_price);
			
			// With "0", the agent button calls agentSumbit with "Classificationcontent" in "class"
			// mode and "Classificationgoods" otherwise, plus the goods and supplier ids. The other
			// branch clears the click listener, because a recycled row would otherwise keep the
			// previous goods' listener.
			if (bean.isapplyagency.equals("0")) {// 是否申请了代理
				
				holder.shop_dl.setBackgroundResource(R.drawable.agent_sq);

				holder.shop_dl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sValue = svalue.equals("class") ? "Classificationcontent" : "Classificationgoods";
						HomePageActivity.Instance.agentSumbit(sValue,bean.goods_id, null, "0",bean.supplier_id);
					}
				});

			} else {// 0跳转到代理申请界面，1审核中

				holder.shop_dl.setOnClickListener(null);
				holder.shop_dl.setBackgroundResource(R.drawable.agent_sq_y);// 审核中
			}
			// When retail price display is off and the user is not an agent, verification status
			// "0" gives placeholders. Any other status shows the prices and swaps the agent button
			// for agent_examin, then hides it.
			if (bean.is_on_price.equals("0")) {// 是否显示零售价
				if (bean.isagency.equals("0")) {
					// isverifystatus 代理申请状态
					// 0跳转至申请代理界面。1审核中。2审核不通过。
					if (bean.isverifystatus.equals("0")) {
						holder.shop_price.setText("代理价签约后查看");
						holder.shop_suggested_price.setText("建议售价：签约后查看");
					} else {
						holder.shop_dl
								.setBackgroundResource(R.drawable.agent_examin);
						
						holder.shop_dl.setVisibility(View.GONE);
						holder.shop_price.setVisibility(View.VISIBLE);
						holder.shop_suggested_price.setVisibility(View.VISIBLE);
					
						if(bean.promote_price.equals("")){//是否有促销价 空字符串代表没有促销
							holder.shop_price.setText(bean.shop_price);
						}else{
							holder.shop_price.setText(bean.promote_price);
						}				
						holder.shop_suggested_price.setText("建议售价：" + bean.suggested_price);
					
						if (svalue.equals("class")) {//设置字体大小
							// In "class" mode, a shop_price that is empty or contains "未审核" gets
							// size 10 and hides the stepper row. Any other value gets size 12 and
							// shows it.
							if (bean.shop_price.contains("未审核")||bean.shop_price.equals("")) {
								holder.shop_price.setTextSize(10);
								holder.classLL.setVisibility(View.GONE);
							} else {
								holder.shop_price.setTextSize(12);
								holder.classLL.setVisibility(View.VISIBLE);
							}
							
							
							// A non-"0" attrs shows the minus button and quantity field filled
							// with attrs. With "0", both become INVISIBLE, which keeps their
							// layout space, and the field resets to "0".
							if (!bean.attrs.equals("0")) {
								holder.classAddNumL.setVisibility(View.VISIBLE);
								holder.classAddNum.setVisibility(View.VISIBLE);
								holder.classAddNum.setText(bean.attrs);
							} else {
								holder.classAddNumL.setVisibility(View.INVISIBLE);
								holder.classAddNum.setVisibility(View.INVISIBLE);
								holder.classAddNum.setText("0");
							}
						}
					}
				} else {
						
					// An existing agent gets the agent_y background, and the price is chosen by
					// the same empty-promotion test.
					holder.shop_price.setVisibility(View.VISIBLE);
					holder.shop_suggested_price.setVisibility(View.VISIBLE);
					
					holder.shop_dl.setBackgroundResource(R.drawable.agent_y);// 已经是代理商了
					
					if(bean.promote_price.equals("")){//是否有促销价 空字符串代表没有促销
						holder.shop_price.setText(bean.shop_price);
					}else{
						holder.shop_price.setText(bean.promote_price);
					}
					holder.shop_suggested_price.setText("建议售价："
							+ bean.suggested_price);
				}
			} else {// is_on_price不等于0
				// When is_on_price is not "0", prices are shown whatever the agency and
				// verification status are.
				if(bean.promote_price.equals("")){//是否有促销价 空字符串代表没有促销
					holder.shop_price.setText(bean.shop_price);
				}else{
					holder.shop_price.setText(bean.promote_price);
				}
				holder.shop_suggested_price.setText("建议售价："
						+ bean.suggested_price);
			}
			// For a logged-in row these two calls run after the branches above, so they decide the
			// final visibility of the stepper row and agent button.
			holder.classLL.setVisibility(View.VISIBLE);
			holder.shop_dl.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * classAddNumL, classAddNumR and classAddNum are private, but Java lets the enclosing adapter
	 * read and write them.
	 */
	static class ViewHolder {
		public ImageView goods_thumb;
		public ImageView actionimg, actionimg1, actionimg2, actionimg3,
				actionimg4;
		private MyImageView classAddNumL, classAddNumR;
		private EditText classAddNum;
		public TextView name, shop_price, shop_profit_price, sales_count,
				market_price, shop_suggested_price;
		public ImageView shop_dl;
		public LinearLayout classLL;
	}
}
