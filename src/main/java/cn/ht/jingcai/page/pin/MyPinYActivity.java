/*
 * Shows a paged list of the user's shipped group-buy orders inside a fragment. onCreateView
 * inflates the layout, reads the user id and requests page 1; each Volley reply appends its rows
 * to the shared toBePaidBean list and hands that list to the adapter. Pulling down goes through
 * the handler, which clears the list and reloads from page 1. Reaching the list's end calls
 * onLoad, which asks for the next page until pageNo reaches pageCount. Tapping a row opens the
 * order detail screen with that row's id, end date and surplus.
 */
package cn.ht.jingcai.page.pin;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ToBePaidAdapter;
import cn.ht.jingcai.page.Bean.ToBePaidBean;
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
 * Serves as both the list's load-more listener and the swipe layout's refresh listener, so both
 * gestures end up in this one object.
 */
@SuppressLint("NewApi") public class MyPinYActivity extends Fragment implements LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {
	private View view;
	private RelativeLayout tbpnone;
	private SharedPreferences pref;
	private String userId = "";
	private int page = 1;
	private Context context;
	private ToBePaidAdapter toBePaidAdapter;
	private List<ToBePaidBean> toBePaidBean = new ArrayList<ToBePaidBean>();
	private boolean oneJson = true;
	private JSONArray goodListArray;
	/**
	 * nowpage and pagecount come from the last reply's pageInfo and decide whether another page
	 * exists; num is that reply's row count.
	 */
	private int num, nowpage, pagecount;
	private LoadListView groupList;
	/**
	 * True once the last page was reached; onLoad passes it to the list, and a refresh resets it.
	 */
	private boolean over;
	private SwipeRefreshLayout groupSV;
	/**
	 * Bound to the looper of the thread that builds the fragment, so the reload triggered by
	 * onRefresh's message touches views on that thread rather than on the pool thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (groupSV != null) {
				over = false;
				if (groupList != null) {
					// Clearing before page is reset to 1 keeps old rows from staying above the
					// reloaded first page.
					toBePaidBean.clear();
					if (toBePaidAdapter != null) {
						toBePaidAdapter.notifyDataSetChanged();
					}
					oneJson = true;
					page = 1;
					ongoingMethod();
				}
				// The spinner stops as soon as the request is queued, not when its reply arrives.
				groupSV.setRefreshing(false);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mypin_y, container, false);
		context = view.getContext();
		init();
		// The first request is sent before the click listener and adapter exist; the adapter is
		// only built in showListView once a reply comes back.
		ongoingMethod();
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A position outside toBePaidBean throws and is caught, so no detail screen opens
				// for it.
				try {
					String order_id = toBePaidBean.get(position).order_id;
					Intent intent = new Intent();
					intent.putExtra("orderId", order_id);
					intent.putExtra("endTime", toBePaidBean.get(position).format_group_end_date);
					intent.putExtra("surplus", toBePaidBean.get(position).surplus);
					intent.setClass(context, DownOrderDetailActivity.class);
					startActivity(intent);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	/** 数据请求 */
	private void ongoingMethod() {
		// Example: uid 15 on page 2 gives URLhead followed by
		// ?c=user&a=order_list&uid=15&type=gb_shipped&page=2&identity=0.
		String allurl = AddressData.URLhead + "?c=user&a=order_list&uid="
				+ userId + "&type=gb_shipped&page=" + page
				+ "&identity=" + 0;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				allurl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Rows of this response are collected first and then appended to the field,
						// so it holds all loaded pages and clicks index into the whole list.
						List<ToBePaidBean> pageRows = new ArrayList<ToBePaidBean>();
						try {
							// 判断json数组是否为空
							if (!response.getJSONObject("data").getString("list")
									.equals("null")) {
								JSONObject data = response.getJSONObject("data");
								String no = data.getJSONObject("pageInfo")
										.getString("pageNo");
								String pageCount = data.getJSONObject("pageInfo")
										.getString("pageCount");
								// These drive getLoadData: with pageNo 2 and pageCount 3 one more
								// page is fetched, and after page 3 arrives, 3 >= 3 sets over.
								nowpage = Integer.valueOf(no);
								pagecount = Integer.valueOf(pageCount);
								goodListArray = data.getJSONArray("list");
								num = goodListArray.length();
								for (int i = 0; i < num; i++) {
									ToBePaidBean CBB = new ToBePaidBean();
									CBB.order_id = goodListArray.getJSONObject(i)
											.getString("order_id");
									CBB.order_sn = goodListArray.getJSONObject(i)
											.getString("order_sn");
									CBB.goods_thumb = goodListArray.getJSONObject(i)
											.getString("goods_thumb");
									CBB.order_time = goodListArray.getJSONObject(i)
											.getString("order_time");
									CBB.order_status = goodListArray
											.getJSONObject(i)
											.getString("order_status");
									CBB.total_fee = goodListArray.getJSONObject(i)
											.getString("total_fee");
									CBB.group_buy_status = goodListArray
											.getJSONObject(i)
											.getString("group_buy_status");
									CBB.is_sponsor = goodListArray.getJSONObject(i)
											.getString("is_sponsor");
									CBB.goods_id = goodListArray.getJSONObject(i)
											.getString("goods_id");
									CBB.extension_id = goodListArray
											.getJSONObject(i)
											.getString("extension_id");
									CBB.surplus = goodListArray.getJSONObject(i)
											.getString("surplus");
									CBB.format_group_end_date = goodListArray
											.getJSONObject(i)
											.getString("format_group_end_date");
									CBB.groupin_num = goodListArray.getJSONObject(i)
											.getString("groupin_num");
									pageRows.add(CBB);
								}
								toBePaidBean.addAll(pageRows);
								showListView(toBePaidBean);

							} else {
								groupSV.setVisibility(View.GONE);
								tbpnone.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// A network or server error only shows a toast; the list and the page
						// counter are left as they are.
						Toast.makeText(context, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets this request be cancelled by name through the shared Volley queue.
		request.setTag("ongoingMethod");
		// 将请求添加到队列中
		Myapplication.getHttpQueues().add(request);
	}

	/** 刷新listView */
	private void showListView(List<ToBePaidBean> pOrderBeans) {
		// The first call builds the adapter over the shared list and registers this fragment for
		// load-more; later calls only pass the list along so the rows redraw.
		if (toBePaidAdapter == null) {
			groupList.setInterface(this);
			toBePaidAdapter = new ToBePaidAdapter(context, toBePaidBean);
			if (groupList != null) {
				groupList.setAdapter(null);
				groupList.setAdapter(toBePaidAdapter);
			}

		} else {
			toBePaidAdapter.onDateChange(pOrderBeans);
		}
	}

	/** 下一页数据 */
	private void getLoadData() {
		// No request is made on the last page; over is read afterwards by onLoad.
		if (nowpage >= pagecount) {
			over = true;
		} else {
			oneJson = false;
			page++;
			ongoingMethod();
		}
	}

	/** 上拉加载下一页 */
	@Override
	public void onLoad() {
		// 延时加载下一页
		new Handler().postDelayed(new Runnable() {
			// After 1500 ms the next page is requested, then the footer is told whether the end
			// was reached and loading is marked done; the new rows arrive later through
			// showListView.
			public void run() {
				if (toBePaidBean != null) {
					getLoadData();
					groupList.over(over);
					groupList.loadComplete();
					toBePaidAdapter.onDateChange(toBePaidBean);
				}
			}
		}, 1500);// 1500毫秒后执行
	}

	private void init() {
		tbpnone = (RelativeLayout) view.findViewById(R.id.group_completeImg);
		groupList = (LoadListView) view.findViewById(R.id.group_completeList);
		groupSV = (SwipeRefreshLayout) view.findViewById(R.id.group_completeDown);
		pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Without a stored user_id every request is sent with uid 0.
		userId = pref.getString("user_id", "0");
		groupSV.setOnRefreshListener(this);
		groupSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		groupSV.setColorSchemeResources(R.color.blue, R.color.groupt,
				R.color.groupt, R.color.groupt);
	}

	@Override
	public void onRefresh() {
		// The 500 ms pause runs on the pool so the UI thread is not blocked; the handler then does
		// the reload.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
