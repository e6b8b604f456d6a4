/*
 * Lists the stored user's gb_shipping group-buy orders page by page. When the view is created,
 * init reads the user id and sets up pull-to-refresh, and ongoingMethod then requests the current
 * page with Volley. Each response is parsed into beans that are appended to toBePaidBean and shown
 * through showListView. Scrolling to the bottom calls onLoad, which fetches the next page while
 * pages remain. Pulling to refresh goes through the thread pool and the handler, which clear the
 * list and fetch from page 1 again. Tapping a row opens DownOrderDetailActivity.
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
import cn.ht.jingcai.page.BaseActivity;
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

@SuppressLint("NewApi")
public class MyPinNActivity extends Fragment implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	private View view;
	private LoadListView groupList;
	private SwipeRefreshLayout groupSV;
	private RelativeLayout tbpnone;
	private String userId = "";
	private Context context;
	/**
	 * The page number that the next ongoingMethod call will request; a refresh resets it to 1.
	 */
	private int page = 1;
	private List<ToBePaidBean> toBePaidBean = new ArrayList<ToBePaidBean>();
	private ToBePaidAdapter toBePaidAdapter;
	private SharedPreferences pref;
	private JSONArray goodListArray;
	private int num;
	private int nowpage;// 当前页
	private int pagecount;// 总页数
	/**
	 * True once the last page has been reached; onLoad passes it to groupList.over.
	 */
	private boolean over;
	private boolean oneJson = true;
	/**
	 * Messages from the pool thread in onRefresh arrive here on the thread that created the
	 * fragment, so the list and views are changed there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (groupSV != null) {
				over = false;
				if (groupList != null) {
					// Responses always append, so the list must be cleared before fetching page 1
					// again, or rows would be duplicated.
					toBePaidBean.clear();
					if (toBePaidAdapter != null) {
						toBePaidAdapter.notifyDataSetChanged();
					}
					oneJson = true;
					page = 1;
					ongoingMethod();
				}
				// The refresh spinner stops as soon as the request is queued, not when the
				// response arrives.
				groupSV.setRefreshing(false);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mypin_n, container, false);
		context = view.getContext();
		BaseActivity.show();
		init();
		ongoingMethod();
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position outside toBePaidBean throws an exception that is caught here, so the
				// tap does nothing.
				try {
					String order_id = toBePaidBean.get(position).order_id;
					Intent i = new Intent();
					i.putExtra("orderId", order_id);
					i.putExtra("endTime", toBePaidBean.get(position).format_group_end_date);
					i.putExtra("surplus", toBePaidBean.get(position).surplus);
					i.setClass(context, DownOrderDetailActivity.class);
					startActivity(i);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	private void ongoingMethod() {
		// userId and page are read when the URL is built, so page must be set before this call.
		String ongoingURL = AddressData.URLhead + "?c=user&a=order_list&uid="
				+ userId + "&type=gb_shipping&page=" + page + "&identity=0";
		JsonObjectRequest ongoingRequest = new JsonObjectRequest(Request.Method.GET,
				ongoingURL, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							// When list is JSON null, getString returns "null"; the swipe list is
							// then hidden and the empty-state layout is shown.
							if (!json.getJSONObject("data").getString("list")
									.equals("null")) {
								JSONObject data = json.getJSONObject("data");
								String nowPageStr = data
										.getJSONObject("pageInfo").getString(
												"pageNo");
								String pageCountStr = data.getJSONObject(
										"pageInfo").getString("pageCount");
								// Saved so that getLoadData can decide whether another page
								// exists.
								nowpage = Integer.valueOf(nowPageStr);
								pagecount = Integer.valueOf(pageCountStr);
								goodListArray = data.getJSONArray("list");
								num = goodListArray.length();
								for (int i = 0; i < num; i++) {
									ToBePaidBean bean = new ToBePaidBean();
									bean.order_id = goodListArray.getJSONObject(
											i).getString("order_id");
									bean.order_sn = goodListArray.getJSONObject(
											i).getString("order_sn");
									bean.goods_thumb = goodListArray
											.getJSONObject(i).getString(
													"goods_thumb");
									bean.order_time = goodListArray
											.getJSONObject(i).getString(
													"order_time");
									bean.order_status = goodListArray
											.getJSONObject(i).getString(
													"order_status");
									bean.total_fee = goodListArray
											.getJSONObject(i).getString(
													"total_fee");
									bean.group_buy_status = goodListArray
											.getJSONObject(i).getString(
													"group_buy_status");
									bean.is_sponsor = goodListArray
											.getJSONObject(i).getString(
													"is_sponsor");
									bean.goods_id = goodListArray
											.getJSONObject(i)
											.getString("goods_id");
									bean.group_buy_order = goodListArray
											.getJSONObject(i).getString(
													"group_buy_order");
									bean.extension_id = goodListArray
											.getJSONObject(i).getString(
													"extension_id");
									bean.surplus = goodListArray
											.getJSONObject(i).getString(
													"surplus");
									bean.format_group_end_date = goodListArray
											.getJSONObject(i).getString(
													"format_group_end_date");
									bean.groupin_num = goodListArray
											.getJSONObject(i).getString(
													"groupin_num");
									// Appends to any rows already loaded, which is how later pages
									// accumulate.
									toBePaidBean.add(bean);
								}
								showListView(toBePaidBean);
							} else {
								groupSV.setVisibility(View.GONE);
								tbpnone.setVisibility(View.VISIBLE);
							}
							BaseActivity.dismiss();
						} catch (Exception e) {
							BaseActivity.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						BaseActivity.dismiss();
						Toast.makeText(context, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		ongoingRequest.setTag("ongoingMethod");
		Myapplication.getHttpQueues().add(ongoingRequest);
	}

	private void showListView(List<ToBePaidBean> toBePaidBeans) {
		if (toBePaidAdapter == null) {
			groupList.setInterface(this);
			// The adapter gets the same list instance that responses append to, so later pages
			// show up after onDateChange.
			toBePaidAdapter = new ToBePaidAdapter(context, toBePaidBean);
			if (groupList != null) {
				groupList.setAdapter(null);
				groupList.setAdapter(toBePaidAdapter);
			}
		} else {
			toBePaidAdapter.onDateChange(toBePaidBeans);
		}
	}

	private void getLoadData() {
		// 根据当前页数和总页数参数计算是否还有下一页，假如没有则不刷新
		if (nowpage >= pagecount) {
			over = true;
		} else {
			oneJson = false;
			page++;
			ongoingMethod();
		}
	}

	@Override
	public void onLoad() {
		// 1500毫秒后加载下一页
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toBePaidBean != null) {
					getLoadData();
					groupList.over(over);
					groupList.loadComplete();
					toBePaidAdapter.onDateChange(toBePaidBean);
				}
			}
		}, 1500);
	}

	/**
	 * 初始化控件并获取用户id
	 */
	private void init() {
		tbpnone = (RelativeLayout) view.findViewById(R.id.group_ongoingImg);
		groupList = (LoadListView) view.findViewById(R.id.group_ongoingList);
		groupSV = (SwipeRefreshLayout) view.findViewById(R.id.group_ongoingDown);
		pref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Defaults to "0" when no user id is stored.
		userId = pref.getString("user_id", "0");
		// 设置下拉刷新监听器
		groupSV.setOnRefreshListener(this);
		// 设置加载进度条背景色
		groupSV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		groupSV.setColorSchemeResources(R.color.blue, R.color.groupt,
				R.color.groupt, R.color.groupt);
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms off the main thread, then hands the reload to the handler.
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
