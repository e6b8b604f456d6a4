/*
 * Lists the user's out-of-stock bookings, with tap to open the goods, long press to delete and
 * pull-to-refresh. onCreate builds one adapter over records and posts message 1 through the pool.
 * mHandler turns messages 1 and 2 into listMethod() calls on the main thread, and message 2 also
 * stops the refresh spinner. listMethod() rebuilds the list from the reply and hands it to the
 * adapter; deleteMethod() removes one booking and reloads on success. Both requests share one tag,
 * so onDestroy cancels either.
 */
package cn.ht.jingcai.page.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.MyLack_recordAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.MyLack_recordBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的缺货登记: the signed-in user's out-of-stock registrations (c=user&a=booking_list), newest
 * first. A tap opens the goods, a long press deletes the registration; pull down to reload.
 */
public class MyLack_record extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private ImageButton mylack_record_back;
	private SwipeRefreshLayout mylack_recordSV;
	private ListView mylack_recordList;

	private MyLack_recordAdapter adapter;
	private List<MyLack_recordBean> records = new ArrayList<MyLack_recordBean>();
	/**
	 * Read once in onCreate; a missing key leaves "0" in every URL.
	 */
	private String userId = "0";

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the first load and message 2 a pull-to-refresh. For message 2 the
			// spinner stops as soon as the request is sent, not when its reply comes back.
			if (msg.what == 1 || msg.what == 2) {
				listMethod();
			}
			if (msg.what == 2 && mylack_recordSV != null) {
				mylack_recordSV.setRefreshing(false);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylack_record);
		AppClose.getInstance().addActivity(this);

		mylack_record_back = (ImageButton) findViewById(R.id.mylack_record_back);
		mylack_recordSV = (SwipeRefreshLayout) findViewById(R.id.mylack_recordSV);
		mylack_recordList = (ListView) findViewById(R.id.mylack_recordList);
		// The ListView shows this view by itself whenever the adapter has no rows.
		mylack_recordList.setEmptyView(findViewById(android.R.id.empty));
		userId = sp.getString("user_id", "0");

		// The adapter is made once over the empty list. Later loads pass a new list to
		// onDateChange instead of building another adapter.
		adapter = new MyLack_recordAdapter(this, records);
		mylack_recordList.setAdapter(adapter);
		mylack_recordSV.setOnRefreshListener(this);
		mylack_recordSV.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);

		mylack_record_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mylack_recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes records, the list last handed to the adapter, so the tapped row
				// maps to its own goods id.
				intent.putExtra("id", records.get(position).goods_id);
				intent.setClass(MyLack_record.this, ClassificationGoodsCart.class);
				startActivity(intent);
			}
		});
		mylack_recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean is captured now, so the dialog deletes the row that was pressed even if
				// records is replaced while it is open.
				final MyLack_recordBean record = records.get(position);
				new AlertDialog.Builder(MyLack_record.this).setMessage("确定删除“" + record.goods_name + "”的缺货登记吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteMethod(record.rec_id);
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press.
				return true;
			}
		});

		BaseActivity.show();
		MyThreadPool.submit(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	private void listMethod() {
		String url = AddressData.URLhead + "index.php?c=user&a=booking_list&uid=" + userId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						if (isFinishing()) {
							return;
						}
						// Built fresh for each reply and assigned to records even if the reply
						// fails. An error code or the text "null" leaves it empty, and a parse
						// failure keeps only the rows read before it, so the screen shows exactly
						// what this reply held.
						List<MyLack_recordBean> list = new ArrayList<MyLack_recordBean>();
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(MyLack_record.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
							} else if (!response.getString("data").equals("null")) {
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject r = data.getJSONObject(i);
									MyLack_recordBean bean = new MyLack_recordBean();
									bean.rec_id = r.getString("rec_id");
									bean.goods_id = r.getString("goods_id");
									bean.goods_img = r.getString("goods_img");
									bean.goods_desc = r.getString("goods_desc");
									bean.goods_number = r.getString("goods_number");
									bean.goods_name = r.getString("goods_name");
									bean.booking_time = r.getString("booking_time");
									list.add(bean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyLack_record.this, toa, Toast.LENGTH_SHORT).show();
						}
						records = list;
						adapter.onDateChange(records);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(MyLack_record.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("myLackRecord");
		Myapplication.getHttpQueues().add(request);
	}

	private void deleteMethod(String recId) {
		// The booking is chosen by rec_id, not by goods id, and both ids go in the query string of
		// a GET.
		String url = AddressData.URLhead + "index.php?c=user&a=booking_del&uid=" + userId + "&rec_id=" + recId;
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(MyLack_record.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MyLack_record.this, "删除成功", Toast.LENGTH_SHORT).show();
								// On success the whole list is fetched again rather than the row
								// being removed locally.
								listMethod();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(MyLack_record.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("myLackRecord");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onRefresh() {
		MyThreadPool.submit(new Runnable() {
			public void run() {
				try {
					// The half-second sleep happens on a pool thread; message 2 brings the reload
					// back to the main thread.
					Thread.sleep(500);
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("myLackRecord");
		// Removes pending messages so a refresh queued before closing does not send a request
		// afterwards.
		mHandler.removeCallbacksAndMessages(null);
		if (mylack_recordList != null) {
			mylack_recordList.setAdapter(null);
		}
		super.onDestroy();
	}
}
