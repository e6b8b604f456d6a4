/*
 * Renders rows of WorkInfoBean for several task-centre lists, with the row layout and the way each
 * row is filled both chosen by the mode number passed to the constructor. getView first inflates
 * or reuses a row and caches its child views in a ViewHolder, then fills that holder from the bean
 * at the position. Modes 3, 4 and 5 each have their own filling branch, while mode 2 and every
 * other value share the last one. Mode 5 rows also carry click handlers that open a store page or
 * send a delete or complaint request after confirmation. Callers replace the whole list through
 * onDateChange, which triggers a redraw.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.comment.VideoFragment;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.PersonalStoreFenActivity;
import cn.ht.jingcai.page.collarTask.CollarTaskCenterSettlement;
import cn.ht.jingcai.page.worker.WorkInfoBean;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * A single adapter instance always uses one mode, so every row it recycles was built by the same
 * inflate branch.
 */
public class CollarTaskContentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WorkInfoBean> mlist;
	private Context mContext;
	/**
	 * Mode selector, fixed at construction: 3 and 4 pick their own layouts, 2 and 5 share the
	 * task-box layout, and anything else uses the index layout.
	 */
	private int num;
	/**
	 * Request URL for the pending delete or complaint, written when the icon is tapped and read
	 * later, when the dialog's confirm button is pressed.
	 */
	private String urls;
	public CollarTaskContentAdapter(Context context,
			List<WorkInfoBean> list,int nums) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		mContext=context;
		num=nums;
		//num==2适用于招聘分页underway,num==3结算分页underway,num==4反馈分页,num==5核心中的底部分页（招聘信息分页、发表心语分页、评论分页）
	}
	/**
	 * Keeps a reference to the given list rather than a copy, then asks the list view to rebuild
	 * the visible rows.
	 */
	public void onDateChange(List<WorkInfoBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The list must be non-null here, and an empty list shows no rows.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow its bean when the list is replaced.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Filled by exactly one of the branches below: either from a newly inflated row or from
		// the tag of a recycled one.
		ViewHolder holder = null;
		// Mode 2 binds only the views the shared filling branch uses, and it leaves
		// worklist_isapply unset.
		if (num == 2) {

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.collartask_taskbox_item, null);

				holder.worklistImg = (ImageView) convertView
						.findViewById(R.id.collartasklisttaskboxImg);
				holder.worklistName = (TextView) convertView
						.findViewById(R.id.collartasklisttaskboxName);
				holder.worklist_endTimeTV = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_endTimeTV);
				holder.worklist_endTime = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_endTime);
				holder.worklist_type = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_type);
				holder.worklistname = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_name);
				holder.worklist_priceT = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_priceT);
				holder.worklist_price = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_price);
				holder.worklist_complete = (TextView) convertView
						.findViewById(R.id.collartasklisttaskbox_complete);
				holder.worklist_completeLL = (LinearLayout) convertView
						.findViewById(R.id.collartasklisttaskbox_completeLL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else if (num == 5){//核心中的底部分页（招聘信息分页、发表心语分页、评论分页）
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.collartask_taskbox_item, null);
				// The same layout as mode 2, but mode 5 also looks up the delete icon, the shop
				// link and the caption labels, because its filling branch hides or toggles them.
				holder.videoArray_deleteIV=(ImageView)convertView.findViewById(R.id.videoArray_deleteIV);
				holder.worklistImg = (ImageView) convertView.findViewById(R.id.collartasklisttaskboxImg);
				holder.completeShop=(TextView)convertView.findViewById(R.id.collartasklisttaskbox_completeShop);
				holder.worklistNameTV=(TextView)convertView.findViewById(R.id.collartasklisttaskboxNameTV);
				holder.worklistName = (TextView) convertView.findViewById(R.id.collartasklisttaskboxName);
				holder.worklist_endTimeTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTimeTV);
				holder.worklist_endTime = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_endTime);
				holder.worklist_typeTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_typeTV);
				holder.worklist_type = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_type);
				holder.worklistname = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_name);
				holder.worklistnameTV = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_nameTV);
				holder.worklist_priceLL = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_priceLL);
				holder.worklist_price = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_price);
				holder.worklist_complete = (TextView) convertView.findViewById(R.id.collartasklisttaskbox_complete);
				holder.worklist_completeLL = (LinearLayout) convertView.findViewById(R.id.collartasklisttaskbox_completeLL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}else if (num == 3) {//赏金结算
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.collartask_settlement_item, null);
				holder.worklistImg = (ImageView) convertView
						.findViewById(R.id.collartasklistSettlementImg);
				holder.worklistName = (TextView) convertView
						.findViewById(R.id.collartasklistSettlementName);
				holder.worklistSettlement_count = (TextView) convertView
						.findViewById(R.id.collartasklistSettlement_count);
				holder.worklistSettlement_money = (TextView) convertView
						.findViewById(R.id.collartasklistSettlement_money);
				holder.worklistSettlement_tv = (TextView) convertView
						.findViewById(R.id.collartasklistSettlement_tv);
				holder.collartasklistSettlement_tvll = (LinearLayout) convertView
						.findViewById(R.id.collartasklistSettlement_tvll);
				holder.collartasklistSettlement_applys = (TextView) convertView
						.findViewById(R.id.collartasklistSettlement_applys);
				holder.collartasklistSettlement_goods = (TextView) convertView
						.findViewById(R.id.collartasklistSettlement_goods);
				holder.collartasklistSettlement_goodsNum = (TextView) convertView
						.findViewById(R.id.collartasklistSettlement_goodsNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else if (num == 4) {//反馈结算
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.collartask_feedback_item, null);
				holder.worklistImg = (ImageView) convertView
						.findViewById(R.id.collartasklistFeedbackImg);
				holder.worklistName = (TextView) convertView
						.findViewById(R.id.collartasklistFeedbackName);
				holder.worklistFeedback_addtime = (TextView) convertView
						.findViewById(R.id.collartasklistFeedback_addtime);
				holder.worklistFeedback_times = (TextView) convertView
						.findViewById(R.id.collartasklistFeedback_times);
				holder.worklistFeedback_complete = (TextView) convertView
						.findViewById(R.id.collartasklistFeedback_complete);
				holder.worklistFeedback_state = (TextView) convertView
						.findViewById(R.id.collartasklistFeedback_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else {
			// Every mode other than 2, 3, 4 and 5 ends up here, including 0 and 1.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.collartask_index_item,
						null);
				holder.worklistImg = (ImageView) convertView
						.findViewById(R.id.collartask_indexlistImg);
				holder.worklistName = (TextView) convertView
						.findViewById(R.id.collartask_indexlistName);
				holder.worklist_endTime = (TextView) convertView
						.findViewById(R.id.collartask_indexlist_endTime);
				holder.worklist_type = (TextView) convertView
						.findViewById(R.id.collartask_indexlist_type);
				holder.worklistname = (TextView) convertView
						.findViewById(R.id.collartask_indexlist_name);
				holder.worklist_price = (TextView) convertView
						.findViewById(R.id.collartask_indexlist_price);
				holder.worklist_priceT = (TextView) convertView
						.findViewById(R.id.collartask_indexlist_priceT);
				holder.worklist_isapply = (LinearLayout) convertView
						.findViewById(R.id.collartask_indexlist_isapply);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}

		// Each mode's filling branch below sets only the views that its inflate branch looked up,
		// since the others stay null in the holder.
		final WorkInfoBean bean = mlist.get(position);
		if (num == 3) {

			String imgUrl = bean.user_head;
			final ViewHolder viewHolder = holder;
			LayoutParams params = holder.worklistImg.getLayoutParams();
			// The avatar is requested only when the view has a non-zero height and the bean has a
			// URL, and the view's width and height are passed on as the target size.
			if (params.height != 0 && imgUrl != null) {
				// Tags the image view with the URL that was requested for this row.
				holder.worklistImg.setTag(imgUrl);
				ImageUtil.img.imgBitmap(holder.worklistImg, imgUrl, params.width, params.height, new ImageLoaderImg.imageInterface() {  
	                @Override  
	                public void imageload(Bitmap bit) {  
	                    // The loader hands back null when it produces no bitmap, and the launcher
	                    // icon is shown in that case.
	                    if(bit!=null)  
	                    {  
	                    	viewHolder.worklistImg.setImageBitmap(bit);
	                    }  
	                    else  
	                    {  
	                    	viewHolder.worklistImg.setImageResource(R.drawable.ic_launcher);
	                    }  
	                }  
	            });
			}
			holder.worklistName.setText(bean.display_rack_name);//商店showname
			holder.worklistSettlement_count.setText(bean.count + "个");
			holder.worklistSettlement_money.setText("奖励金："
					+ bean.award_money + "元");
			// Shown again on every bind because the exchange case below can hide it, and a
			// recycled row would otherwise keep it hidden.
			holder.collartasklistSettlement_tvll.setVisibility(View.VISIBLE);
			// Work type "0" is treated as a forwarding reward, shown with money and a settling
			// party, and any other type is treated as a goods exchange.
			if (bean.work_type.equals("0")) {//转发
				holder.worklistSettlement_money.setVisibility(View.VISIBLE);
				holder.collartasklistSettlement_goods.setVisibility(View.GONE);
				holder.collartasklistSettlement_goodsNum.setVisibility(View.GONE);
				holder.collartasklistSettlement_applys.setText("结算方："
						+ bean.supplier_name);
				// Settlement codes: "1" is settled, "0" or "3" is under review, "2" is confirmed
				// and clickable, and "5" is awaiting payment. For any other code the label,
				// colours and listener are left as they were.
				if (bean.settlement.equals("1")) {
					holder.worklistSettlement_tv.setText("已结算");
					holder.collartasklistSettlement_tvll
							.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color
							.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				} else if (bean.settlement.equals("0")||bean.settlement.equals("3")) 
				{
					// Grey text on a grey strip, with the listener cleared so a recycled row
					// cannot keep an earlier click handler.
					holder.worklistSettlement_tv.setText("待审核");
					holder.collartasklistSettlement_tvll
							.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color
							.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				} else if (bean.settlement.equals("2")) {
					holder.worklistSettlement_tv.setText("已确认");
					holder.collartasklistSettlement_tvll
							.setBackgroundColor(Color.parseColor("#f71f29"));
					holder.worklistSettlement_tv.setTextColor(Color
							.parseColor("#f71f29"));
					// Only a confirmed entry gets a red, tappable label that starts settlement for
					// its exchange id.
					holder.worklistSettlement_tv
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Goes through the settlement screen's static instance, so
									// that screen must already exist when the label is tapped.
									CollarTaskCenterSettlement.instance.settlementGo(bean.exchange_id);
								}
							});
				}else if(bean.settlement.equals("5")){
					// Grey and inert, like the settled and under-review states.
					holder.worklistSettlement_tv.setText("待收款");
					holder.collartasklistSettlement_tvll
					.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color
							.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
				}
			} else {//兑换
				// Exchange rows hide the money line and show the goods name and quantity instead.
				holder.worklistSettlement_money.setVisibility(View.GONE);
				holder.collartasklistSettlement_goods.setVisibility(View.VISIBLE);
				holder.collartasklistSettlement_goodsNum.setVisibility(View.VISIBLE);
				holder.collartasklistSettlement_applys.setText("申请人："
						+ bean.user_name);
				holder.collartasklistSettlement_goods.setText("兑现商品："+bean.goods_name);
				// The quantity shown comes from award_money.
				holder.collartasklistSettlement_goodsNum.setText("兑现数量："+bean.award_money);
				// For exchanges, jiesuan "0" means not yet settled: settlement "3" shows under
				// review, and every other code shows awaiting settlement.
				if (bean.jiesuan.equals("0")) {
					if(bean.settlement.equals("3")){
						holder.worklistSettlement_tv.setText("待审核");
						holder.collartasklistSettlement_tvll
						.setBackgroundColor(Color.parseColor("#cccccc"));
							holder.worklistSettlement_tv.setTextColor(Color
									.parseColor("#cccccc"));
								holder.worklistSettlement_tv.setOnClickListener(null);
					}else{
					holder.worklistSettlement_tv.setText("待结算");
					holder.collartasklistSettlement_tvll
							.setBackgroundColor(Color.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setTextColor(Color
							.parseColor("#cccccc"));
					holder.worklistSettlement_tv.setOnClickListener(null);
					}
				} else {
					// For exchanges with jiesuan other than "0", settlement "1" or "2" shows as
					// settled, and any other code hides the status strip completely.
					if(bean.settlement.equals("1")||bean.settlement.equals("2")){
						holder.worklistSettlement_tv.setText("已结算");
						holder.collartasklistSettlement_tvll
								.setBackgroundColor(Color.parseColor("#cccccc"));
						holder.worklistSettlement_tv.setTextColor(Color
								.parseColor("#cccccc"));
						holder.worklistSettlement_tv.setOnClickListener(null);
					}else{
						holder.collartasklistSettlement_tvll.setVisibility(View.GONE);
					}
					
				}
			}
		} else if (num == 4) {

			String imgUrl = bean.user_head;
			final ViewHolder viewHolder = holder;
			LayoutParams params = holder.worklistImg.getLayoutParams();
			// Same avatar loading as the settlement branch.
			if (params.height != 0 && imgUrl != null) {
				holder.worklistImg.setTag(imgUrl);
				ImageUtil.img.imgBitmap(holder.worklistImg, imgUrl, params.width, params.height, new ImageLoaderImg.imageInterface() {  
	                @Override  
	                public void imageload(Bitmap bit) {  
	                    if(bit!=null)  
	                    {  
	                    	viewHolder.worklistImg.setImageBitmap(bit);
	                    }  
	                    else  
	                    {  
	                    	viewHolder.worklistImg.setImageResource(R.drawable.ic_launcher);
	                    }  
	                }  
	            });
			}
			holder.worklistName.setText(bean.display_rack_name);//商店showname
			holder.worklistFeedback_addtime.setText(bean.add_time);//领取时间
			// The review text is shown as it is, and it also decides whether a review time is
			// shown.
			holder.worklistFeedback_state.setText(bean.shenhe);
			// Any review text containing the unreviewed marker blanks the review time, and
			// everything else shows shenhe_time.
			if(bean.shenhe.contains("未审核")){//未审核时不显示审核时间
				holder.worklistFeedback_times.setText("");
			}else{
				holder.worklistFeedback_times.setText(bean.shenhe_time);
			}
			// The literal string "null" for count blanks the progress. Otherwise it reads as done
			// over total, for example count "3" and renwu_num "10" give "3/10".
			if(bean.count.equals("null")){//已完成情况
				holder.worklistFeedback_complete
				.setText("");
			}else{

				holder.worklistFeedback_complete
				.setText(bean.count + "/" + bean.renwu_num);
			}
			
		}else if(num==5){//核心中的底部分页（招聘信息分页、发表心语分页、评论分页）			
			String imgUrl = bean.user_head;
			final ViewHolder viewHolder = holder;
			LayoutParams params = holder.worklistImg.getLayoutParams();
			// Same avatar loading as the other branches.
			if (params.height != 0 && imgUrl != null) {
				holder.worklistImg.setTag(imgUrl);
				ImageUtil.img.imgBitmap(holder.worklistImg, imgUrl, params.width, params.height, new ImageLoaderImg.imageInterface() {  
	                @Override  
	                public void imageload(Bitmap bit) {  
	                    if(bit!=null)  
	                    {  
	                    	viewHolder.worklistImg.setImageBitmap(bit);
	                    }  
	                    else  
	                    {  
	                    	viewHolder.worklistImg.setImageResource(R.drawable.ic_launcher);
	                    }  
	                }  
	            });
			}
			// is_user "66" hides the avatar, and any other value shows it again, which matters for
			// recycled rows.
			if(bean.is_user.equals("66")){
				holder.worklistImg.setVisibility(View.GONE);
			}else{
				holder.worklistImg.setVisibility(View.VISIBLE);
			}
			// Mode 5 reuses the task-box layout but drops its caption labels, the price block and
			// the progress block.
			holder.worklistNameTV.setVisibility(View.GONE);
			holder.worklistnameTV.setVisibility(View.GONE);
			holder.worklist_typeTV.setVisibility(View.GONE);
			holder.worklist_endTimeTV.setVisibility(View.GONE);
			holder.worklist_priceLL.setVisibility(View.GONE);
			holder.worklist_completeLL.setVisibility(View.GONE);
			// is_user "55" or "66" hides both the delete or complaint icon and the shop link. For
			// other values the icon shows, and the shop link depends on supplier_id.
			if(bean.is_user.equals("55")||bean.is_user.equals("66")){//55、66时不显示删除/投诉和店铺入口
				holder.videoArray_deleteIV.setVisibility(View.GONE);
				holder.completeShop.setVisibility(View.GONE);
			}else{
				holder.videoArray_deleteIV.setVisibility(View.VISIBLE);
				// supplier_id "0" means no store to link to, so the shop link is hidden.
				if(bean.supplier_id.equals("0")){//商户id为0时不显示店铺入口
					holder.completeShop.setVisibility(View.GONE);
				}else{
					holder.completeShop.setVisibility(View.VISIBLE);
				}
			}
			// Colours are set again here on every bind, since this layout is shared with mode 2
			// rows.
			holder.worklistName.setTextColor(Color.parseColor("#333333"));
			holder.worklist_endTime.setTextColor(Color.parseColor("#666666"));
			holder.worklistName.setText(bean.display_rack_name);
			holder.worklistname.setText("发布人:"+ bean.tName);
			// count is used as a view count here, for example "12" gives "12人看过".
			holder.worklist_type.setText(bean.count+"人看过");
			holder.worklist_endTime.setText(bean.add_time);//信息发布时间
			// A new listener is set on every bind so a recycled row opens the store of its current
			// bean.
			holder.completeShop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PersonalStoreFenActivity.class);
					// The store id goes to the target screen through a static field on
					// AddressData, set just before the activity starts, and not as an intent
					// extra.
					AddressData.Store_id=bean.supplier_id;
					intent.putExtra("BottomLine", "dianpu");
					mContext.startActivity(intent);

				}
			});

			// The listener captures the bean of this bind, so the URL is built from that bean's
			// check_id when tapped.
			holder.videoArray_deleteIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String message;
					// Only is_user "1" is treated as the viewer's own post and gets the delete
					// endpoint. Every other value gets the complaint endpoint with the same id.
					if(bean.is_user.equals("1")){//自己发布的可删除，其余为投诉
						message="你要确定删除吗？";
						urls = AddressData.URLhead+"?c=Theoryscreen&a=delete_video&id="+bean.check_id;
					}else{
						message="你要确定投诉吗？";
						urls = AddressData.URLhead+"?c=Theoryscreen&a=video_complaints&id="+bean.check_id;
					}

					// A non-cancelable confirmation dialog: only its two buttons close it.
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setMessage(message).setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// A Volley GET with no body to whichever URL the last tap stored in
							// urls.
							JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.GET, urls, null,
									new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// Any successful response refreshes the video list through its
									// static instance, and the response content is not checked.
									VideoFragment.instance.changeData();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Any Volley error, not only a timeout, shows this network
									// message.
									Toast.makeText(mContext, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
							// The tag groups these requests so the queue can find or cancel them
							// together.
							jsObjRequest.setTag("delete33");
							Myapplication.getHttpQueues().add(jsObjRequest);
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
								}
							});
					builder.create().show();

				}

			});
		} else {
			String imgUrl = bean.user_head;
			final ViewHolder viewHolder = holder;
			LayoutParams params = holder.worklistImg.getLayoutParams();
			// Same avatar loading as the other branches.
			if (params.height != 0 && imgUrl != null) {
				holder.worklistImg.setTag(imgUrl);
				ImageUtil.img.imgBitmap(holder.worklistImg, imgUrl, params.width, params.height, new ImageLoaderImg.imageInterface() {  
	                @Override  
	                public void imageload(Bitmap bit) {  
	                    if(bit!=null)  
	                    {  
	                    	viewHolder.worklistImg.setImageBitmap(bit);
	                    }  
	                    else  
	                    {  
	                    	viewHolder.worklistImg.setImageResource(R.drawable.ic_launcher);
	                    }  
	                }  
	            });
			}
			holder.worklistName.setText(bean.display_rack_name);

			holder.worklist_type.setText(bean.work_type);
			holder.worklistname.setText(bean.supplier_name);
			// The price normally shows with a currency unit, for example price "5" shows "5元".
			holder.worklist_price.setText(bean.price + "元");
			holder.worklist_endTime.setText(bean.execute_end_time);
			// For goods-subsidy bonuses the label becomes an exchange quantity and the unit is
			// dropped, so "5" stays "5".
			if (bean.bonus_status.contains("货补")) {
				holder.worklist_priceT.setText("兑换数量：");
				holder.worklist_price.setText(bean.price);
			}
			// On the task home list the end time is replaced by a start-to-end range in a smaller
			// font, and the applied badge follows isApply.
			if (bean.tName.equals("任务首页")) {
				holder.worklist_endTime.setText(bean.start_data + "-"
						+ bean.end_data);
				holder.worklist_endTime.setTextSize(10.0f);
				// Set both ways so a recycled row does not keep the badge from an earlier bean.
				if (bean.isApply) {
					holder.worklist_isapply.setVisibility(View.VISIBLE);
				} else {
					holder.worklist_isapply.setVisibility(View.GONE);
				}
			}
			// On the executing-task list the range is shown with an execution-time caption, which
			// uses worklist_endTimeTV.
			if (bean.tName.equals("执行任务")) {
				holder.worklist_endTime.setText(bean.start_data + "-"
						+ bean.end_data);
				holder.worklist_endTime.setTextSize(11.0f);
				holder.worklist_endTimeTV.setText("执行时间：");
			}
			// The null check comes first because doTasktype may be absent. Type "2" shows progress
			// as count over renwu_num, such as "2/5".
			if (bean.doTasktype != null && bean.doTasktype.equals("2")) {
				holder.worklist_complete
						.setText(bean.count + "/" + bean.renwu_num);
				holder.worklist_completeLL.setVisibility(View.VISIBLE);
			}
		}

		// The same view that was inflated or recycled above, now filled for this position.
		return convertView;
	}

	/**
	 * Caches the child views of one row so recycled rows skip findViewById. Each mode fills only a
	 * subset of its fields, and the rest stay null.
	 */
	static class ViewHolder {
		public ImageView videoArray_deleteIV;
		public ImageView worklistImg;
		public TextView completeShop;
		public TextView worklistNameTV;
		public TextView worklistName;
		public TextView worklist_endTimeTV;
		public TextView worklist_endTime;
		public TextView worklist_typeTV;
		public TextView worklist_type;//任务首页是任务类型
		public TextView worklistname;
		public TextView worklistnameTV;
		public LinearLayout worklist_priceLL;
		public TextView worklist_priceT;
		public TextView worklist_price;
		public LinearLayout worklist_isapply;
		public TextView worklist_complete;//已完成  
		public LinearLayout worklist_completeLL;//已完成分类

		public TextView worklistSettlement_money;
		public TextView worklistSettlement_tv;
		public LinearLayout collartasklistSettlement_tvll;

		public TextView collartasklistSettlement_applys;
		public TextView collartasklistSettlement_goods;
		public TextView collartasklistSettlement_goodsNum;

		public TextView worklistSettlement_count;

		public TextView worklistFeedback_addtime;
		public TextView worklistFeedback_state;
		public TextView worklistFeedback_times;
		public TextView worklistFeedback_complete;

	}

}
