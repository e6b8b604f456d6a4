/*
 * Shows a paged list of after-sales applications from back_list and keeps it current through first
 * load, pull-to-refresh, scroll-to-end loading and returning to the screen. First load, refresh
 * and onRestart all go through mHandler, whose messages reset page to 1 and call listMethod.
 * onLoad instead moves page to the next one and calls listMethod directly. listMethod is the only
 * writer of returnBeans, nowpage, pagecount and over: page 1 replaces the list and later pages
 * append. ReturnAdapter renders returnBeans, and a row tap opens DownOrderDetailActivity with that
 * row's order_id.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.worker.DownOrderDetailActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退货/售后: the signed-in user's after-sales applications (c=user&a=back_list), newest first, a
 * page at a time, with their type, amount and how far they got. A tap opens the order. New
 * applications are made from an order's detail (AfReturnActivity).
 */
public class ReturngoodsActivity extends BaseActivity implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ImageButton mosbtn;
	private TextView mostitle;
	private SwipeRefreshLayout mosRV;
	private LoadListView mosList;
	private RelativeLayout mosnone;

	private ReturnAdapter returnAdapter;
	private List<ReturnBean> returnBeans = new ArrayList<ReturnBean>();
	/**
	 * Replaced in onCreate, where "0" is again the fallback when no user_id is found; appended to
	 * the list URL as uid.
	 */
	private String userId = "0";
	/**
	 * The page listMethod asks for next; mHandler sets it to 1 and onLoad sets it to nowpage + 1.
	 */
	private int page = 1;
	/**
	 * The page number and page count from the last answer's pageInfo; onLoad compares them to
	 * decide whether another page exists.
	 */
	private int nowpage = 1;
	private int pagecount = 1;
	/**
	 * True once nowpage has reached pagecount; passed to mosList.over.
	 */
	private boolean over = false;

	/**
	 * Created on the main thread together with the activity. Its messages, including those sent
	 * from the pool thread, therefore run listMethod on the main thread, where the views and
	 * returnBeans are touched.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 (first load, onRestart) and message 2 (pull-to-refresh) both restart from
			// page 1 and clear the end flag before asking again.
			if (msg.what == 1 || msg.what == 2) {
				page = 1;
				over = false;
				mosList.over(false);
				listMethod();
			}
			// The refresh spinner stops as soon as the request is queued, not when its answer
			// arrives.
			if (msg.what == 2) {
				mosRV.setRefreshing(false);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_returngoods);
		AppClose.getInstance().addActivity(this);

		mosbtn = (ImageButton) findViewById(R.id.mosbtn);
		mostitle = (TextView) findViewById(R.id.mostitle);
		mosRV = (SwipeRefreshLayout) findViewById(R.id.mosRV);
		mosList = (LoadListView) findViewById(R.id.mosList);
		mosnone = (RelativeLayout) findViewById(R.id.mosnone);
		mostitle.setText("退货/售后");
		userId = sp.getString("user_id", "0");

		mosRV.setOnRefreshListener(this);
		mosRV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		mosRV.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);
		mosList.setInterface(this);
		returnAdapter = new ReturnAdapter(this);
		mosList.setAdapter(returnAdapter);

		mosbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any position at or past the number of beans is ignored.
				if (position >= returnBeans.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("orderId", returnBeans.get(position).order_id);
				intent.putExtra("endTime", "null");
				intent.setClass(ReturngoodsActivity.this, DownOrderDetailActivity.class);
				startActivity(intent);
			}
		});

		// Cleared by dismiss() in either listener of the first listMethod call.
		BaseActivity.show();
		// The pool thread only posts message 1; the request itself is queued from handleMessage on
		// the main thread.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	private void listMethod() {
		// Copied into a final local so the answer is handled for the page it asked for, even if
		// page changes before it arrives.
		final int askedPage = page;
		String url = AddressData.URLhead + "index.php?c=user&a=back_list&uid=" + userId + "&page=" + askedPage;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						// An answer that arrives while the screen is closing is dropped.
						if (isFinishing()) {
							return;
						}
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(ReturngoodsActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = response.getJSONObject("data");
							// Page 1 replaces the list, which is how refresh and onRestart avoid
							// duplicating rows; later pages append.
							if (askedPage == 1) {
								returnBeans.clear();
							}
							// A list of "null" means no entries. Both counters take the asked
							// page, so over becomes true and no further page is asked for.
							if (data.getString("list").equals("null")) {
								nowpage = askedPage;
								pagecount = askedPage;
							} else {
								// Example: pageNo 2 and pageCount 3 leave over false, and the next
								// onLoad asks for page 3.
								nowpage = Integer.valueOf(data.getJSONObject("pageInfo").getString("pageNo"));
								pagecount = Integer.valueOf(data.getJSONObject("pageInfo").getString("pageCount"));
								JSONArray list = data.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject b = list.getJSONObject(i);
									ReturnBean bean = new ReturnBean();
									bean.back_id = b.getString("back_id");
									bean.order_id = b.getString("order_id");
									bean.order_sn = b.getString("order_sn");
									bean.back_type_name = b.getString("back_type_name");
									bean.goods_name = b.getString("goods_name");
									bean.goods_number = b.getString("goods_number");
									bean.goods_thumb = b.getString("goods_thumb");
									bean.back_amount = b.getString("back_amount");
									bean.add_time = b.getString("add_time");
									bean.status_name = b.getString("status_name");
									returnBeans.add(bean);
								}
							}
							// With no rows, mosnone is shown and the refresh layout is hidden;
							// onRestart still reloads.
							boolean none = returnBeans.isEmpty();
							mosnone.setVisibility(none ? View.VISIBLE : View.GONE);
							mosRV.setVisibility(none ? View.GONE : View.VISIBLE);
							over = nowpage >= pagecount;
							mosList.over(over);
							returnAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ReturngoodsActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(ReturngoodsActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("returnGoods");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onLoad() {
		// Waits 1500 ms on the main thread before acting. It then always calls loadComplete, even
		// when a request has just been queued and not yet answered.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mosList == null) {
					return;
				}
				// Example: after page 1 of 1 nothing is requested and the end flag is set; after
				// page 1 of 3, page becomes 2.
				if (nowpage >= pagecount) {
					over = true;
				} else {
					page = nowpage + 1;
					listMethod();
				}
				mosList.over(over);
				mosList.loadComplete();
			}
		}, 1500);
	}

	@Override
	public void onRefresh() {
		MyThreadPool.submit(new Runnable() {
			public void run() {
				try {
					// The 500 ms sleep runs on the pool thread, delaying message 2 without
					// blocking the main thread.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1 when the user comes back, e.g. from the order detail, so changes
		// made there show up.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending list request and drops queued messages, so neither runs listMethod
		// after destroy.
		Myapplication.getHttpQueues().cancelAll("returnGoods");
		mHandler.removeCallbacksAndMessages(null);
		returnBeans.clear();
		super.onDestroy();
	}

	/** One after-sales application. */
	static class ReturnBean {
		/**
		 * Each field is copied as a string from one entry of the list array in listMethod; only
		 * order_id is used outside the adapter.
		 */
		String back_id, order_id, order_sn, back_type_name, goods_name, goods_number,
				goods_thumb, back_amount, add_time, status_name;
	}

	/** uc_returngoods_list rows: goods picture, time, order number, type and amount, state. */
	private class ReturnAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ReturnAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return returnBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return returnBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row is inflated only when no recycled view is offered; the ViewHolder kept in the
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.uc_returngoods_list, null);
				holder.tbpImg = (ImageView) convertView.findViewById(R.id.tbpImg);
				holder.tbptime = (TextView) convertView.findViewById(R.id.tbptime);
				holder.tbpsn = (TextView) convertView.findViewById(R.id.tbpsn);
				holder.tbptotal = (TextView) convertView.findViewById(R.id.tbptotal);
				holder.tbpstatus = (TextView) convertView.findViewById(R.id.tbpstatus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReturnBean bean = returnBeans.get(position);
			// The placeholder is set before any load, so a recycled row does not keep the previous
			// row's picture while the new one loads or when there is no thumb.
			holder.tbpImg.setImageResource(R.drawable.ic_launcher);
			ViewGroup.LayoutParams lp = holder.tbpImg.getLayoutParams();
			// The picture is requested only when the thumb link is non-empty and the layout params
			// give a width and height other than 0; those two values are passed on as the size.
			if (lp.width != 0 && lp.height != 0 && bean.goods_thumb != null && !bean.goods_thumb.equals("")) {
				holder.tbpImg.setTag(bean.goods_thumb);
				ImageUtil.img.imgBitmap(holder.tbpImg, bean.goods_thumb, lp.width, lp.height,
						new ImageLoaderImg.imageInterface() {
							@Override
							public void imageload(Bitmap bitmap) {
								// A null bitmap puts the placeholder back.
								if (bitmap != null) {
									holder.tbpImg.setImageBitmap(bitmap);
								} else {
									holder.tbpImg.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
			holder.tbpsn.setText(bean.order_sn);
			holder.tbptime.setText(bean.add_time);
			// Example: type 退货, goods T恤, number 2 and amount 59.00 give "退货 T恤 ×2 59.00".
			holder.tbptotal.setText(bean.back_type_name + " " + bean.goods_name + " ×" + bean.goods_number
					+ " " + bean.back_amount);
			holder.tbpstatus.setText(bean.status_name);
			return convertView;
		}
	}

	/**
	 * Holds one row's views; getView stores it as the row's tag.
	 */
	static class ViewHolder {
		ImageView tbpImg;
		TextView tbptime, tbpsn, tbptotal, tbpstatus;
	}
}
