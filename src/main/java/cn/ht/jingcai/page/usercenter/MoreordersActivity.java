/*
 * Shows the signed-in user's orders in pages, with pull-to-refresh, load-more, tap to open an
 * order and long press for order actions. Subclasses can reuse it by overriding listType(),
 * listTitle() and layoutId(). Every reload goes through changeData(), which resets to page 1 and
 * calls listMethod(); onLoad() asks for the next page. Each reply either replaces or extends
 * moreOrdersBean and updates the adapter. Order actions pass through handleOrder(),
 * confirmDialog() and orderHandle(), and a success reloads this list and also the static instance
 * when that is a different screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.MoreOrdersAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.MoreOrdersBean;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.worker.DownOrderDetailActivity;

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
 * All orders of the signed-in user (uid from "user_id" in the "User" preferences), newest first,
 * a page at a time, with pull-to-refresh and load-more. A tap opens the order's detail; a long
 * press offers what the order allows: cancel, delete or confirm receipt. TobepaidActivity and
 * TobeharvestedActivity are the same list for one state.
 */
public class MoreordersActivity extends BaseActivity implements LoadListView.ILoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	/** The open all-orders list; order screens call changeData() on it after changing an order. */
	public static MoreordersActivity instance;

	private ImageButton mosbtn;
	private TextView mostitle;
	private SwipeRefreshLayout mosRV;
	private LoadListView mosList;
	private RelativeLayout mosnone;

	private MoreOrdersAdapter moreOrdersAdapter;
	private List<MoreOrdersBean> moreOrdersBean = new ArrayList<MoreOrdersBean>();

	private String userId = "0";
	/**
	 * The page number the next listMethod() call asks for.
	 */
	private int page = 1;
	/**
	 * nowpage and pagecount come from the last reply's pageInfo. When the list is "null", both are
	 * set to the page that was asked for, which marks the end.
	 */
	private int nowpage = 1;
	private int pagecount = 1;
	/**
	 * Becomes true once nowpage >= pagecount, and tells mosList to stop offering load-more.
	 */
	private boolean over = false;

	// Reasons offered when an unpaid order is cancelled; the chosen one goes as cancel_reason.
	private String items_00[] = { "订单信息错误", "商品降价", "商品缺货", "错拍", "不想要了", "其他" };

	/**
	 * Built on the main thread, so pool threads post work back through it. Message 1 is the first
	 * load from onCreate; message 2 is a pull-to-refresh, which also stops the spinner.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeData();
				break;
			case 2:
				changeData();
				if (mosRV != null) {
					mosRV.setRefreshing(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** The order_list type this screen shows. */
	protected String listType() {
		return "all";
	}

	protected String listTitle() {
		return "全部订单";
	}

	protected int layoutId() {
		return R.layout.uc_moreorders;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId());
		AppClose.getInstance().addActivity(this);
		// Only the plain all-orders screen registers itself as instance. A subclass runs the same
		// onCreate but is not the list that other screens refresh.
		if (getClass() == MoreordersActivity.class) {
			instance = this;
		}
		init();
		BaseActivity.show();
		// The first load is posted through the pool and comes back as mHandler message 1, so it
		// runs after onCreate has returned.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	private void init() {
		mosbtn = (ImageButton) findViewById(R.id.mosbtn);
		mostitle = (TextView) findViewById(R.id.mostitle);
		mosRV = (SwipeRefreshLayout) findViewById(R.id.mosRV);
		mosList = (LoadListView) findViewById(R.id.mosList);
		mosnone = (RelativeLayout) findViewById(R.id.mosnone);

		mostitle.setText(listTitle());
		// Read once here; if the key is missing, every request carries uid=0.
		userId = sp.getString("user_id", "0");

		mosRV.setOnRefreshListener(this);
		mosRV.setProgressBackgroundColorSchemeResource(R.color.group_true);
		mosRV.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);

		mosbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The load-more footer has no bean behind it.
				if (position >= moreOrdersBean.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("orderId", moreOrdersBean.get(position).order_id);
				intent.putExtra("endTime", "null");
				intent.setClass(MoreordersActivity.this, DownOrderDetailActivity.class);
				startActivity(intent);
			}
		});

		mosList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same footer guard as for taps. Returning false leaves the long press unconsumed.
				if (position >= moreOrdersBean.size()) {
					return false;
				}
				handleOrder(moreOrdersBean.get(position));
				return true;
			}
		});
	}

	/** Reloads the list from its first page. */
	public void changeData() {
		// Resetting page and over first means a reload after load-more starts clean. The old rows
		// stay on screen until the page-1 reply clears them.
		page = 1;
		over = false;
		if (mosList != null) {
			mosList.over(false);
		}
		listMethod();
	}

	// 订单列表
	private void listMethod() {
		// The page is captured now because the field can change before the reply arrives, so the
		// reply is judged by askedPage, not by page.
		final int askedPage = page;
		String url = AddressData.URLhead + "index.php?c=user&a=order_list&uid=" + userId
				+ "&type=" + listType() + "&page=" + askedPage + "&identity=0";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						if (isFinishing()) {
							return;
						}
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(MoreordersActivity.this,
										response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								// A refused first page shows the empty panel; a refused later page
								// keeps the rows already loaded.
								showNone(askedPage == 1);
								return;
							}
							JSONObject data = response.getJSONObject("data");
							// A first page replaces the rows; a later one adds to them.
							if (askedPage == 1) {
								moreOrdersBean.clear();
							}
							// The text "null" in list means no more rows, so the asked page
							// becomes both the current and the last page and over turns true. For
							// example, asking for page 3 with no data sets nowpage = pagecount =
							// 3.
							if (data.getString("list").equals("null")) {
								nowpage = askedPage;
								pagecount = askedPage;
								showNone(moreOrdersBean.isEmpty());
							} else {
								// Otherwise paging comes from pageInfo. For example, pageNo 2 of
								// pageCount 5 leaves over false, and the next onLoad asks for page
								// 3.
								nowpage = Integer.valueOf(data.getJSONObject("pageInfo").getString("pageNo"));
								pagecount = Integer.valueOf(data.getJSONObject("pageInfo").getString("pageCount"));
								JSONArray list = data.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject o = list.getJSONObject(i);
									MoreOrdersBean bean = new MoreOrdersBean();
									bean.order_id = o.getString("order_id");
									bean.order_sn = o.getString("order_sn");
									bean.order_time = o.getString("order_time");
									bean.order_status = o.getString("order_status");
									bean.handler = o.getString("handler");
									bean.total_fee = o.getString("total_fee");
									bean.goods_thumb = o.getString("goods_thumb");
									moreOrdersBean.add(bean);
								}
								showNone(moreOrdersBean.isEmpty());
							}
							over = nowpage >= pagecount;
							mosList.over(over);
							showListView();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MoreordersActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(MoreordersActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("moreOrders");
		Myapplication.getHttpQueues().add(request);
	}

	private void showNone(boolean none) {
		if (mosnone == null || mosRV == null) {
			return;
		}
		mosnone.setVisibility(none ? View.VISIBLE : View.GONE);
		mosRV.setVisibility(none ? View.GONE : View.VISIBLE);
	}

	/** 刷新listView */
	private void showListView() {
		// The adapter is built on the first successful load, which is also when mosList gets this
		// activity as its load listener. Later loads pass the same list to onDateChange.
		if (moreOrdersAdapter == null) {
			mosList.setInterface(this);
			moreOrdersAdapter = new MoreOrdersAdapter(this, moreOrdersBean);
			mosList.setAdapter(null);
			mosList.setAdapter(moreOrdersAdapter);
		} else {
			moreOrdersAdapter.onDateChange(moreOrdersBean);
		}
	}

	/** What a long press offers, by the order's handler: 1/4 cancel, 2 delete, 3 confirm receipt. */
	private void handleOrder(final MoreOrdersBean bean) {
		if (bean.handler.equals("1") || bean.handler.equals("4")) {
			new AlertDialog.Builder(this).setTitle("取消订单，请选择说明：")
					.setItems(items_00, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes items_00, so the reason sent is exactly the text the
							// user picked.
							confirmDialog(bean, "cancel", items_00[which], "确定取消订单" + bean.order_sn + "吗？");
						}
					}).show();
		} else if (bean.handler.equals("2")) {
			// Delete and confirm need no reason and pass an empty one.
			confirmDialog(bean, "del", "", "确定删除订单" + bean.order_sn + "吗？");
		} else if (bean.handler.equals("3")) {
			confirmDialog(bean, "confirm", "", "确认已收到订单" + bean.order_sn + "的货物吗？");
		} else {
			Toast.makeText(this, "该订单" + bean.order_status + "，暂无可执行的操作", Toast.LENGTH_SHORT).show();
		}
	}

	private void confirmDialog(final MoreOrdersBean bean, final String type,
			final String reason, String message) {
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						orderHandle(bean.order_id, type, reason);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * The action type and order id go in the URL and the reason goes in a JSON body. The body is
	 * sent for every action and is empty for del and confirm.
	 */
	private void orderHandle(String orderId, String type, String reason) {
		String url = AddressData.URLhead + "index.php?c=user&a=order_handle&uid=" + userId
				+ "&oid=" + orderId + "&type=" + type;
		JSONObject jb = new JSONObject();
		try {
			jb.put("cancel_reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jb,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(MoreordersActivity.this,
										response.getString("errorMessage"), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(MoreordersActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
								// On success this list reloads, and so does the all-orders screen
								// if it is open behind a filtered copy, so both show the new
								// state.
								changeData();
								if (instance != null && instance != MoreordersActivity.this) {
									instance.changeData();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(MoreordersActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("moreOrders");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from an order's detail: its state may have changed there.
		changeData();
	}

	/** 上拉加载下一页 */
	@Override
	public void onLoad() {
		// After a 1.5 s delay, if the last reply already reached the final page only over is set;
		// otherwise the next page is requested. loadComplete() runs right away, before that
		// request returns.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mosList == null) {
					return;
				}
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
		// Sleeps half a second on a pool thread, then sends message 2 so the reload and stopping
		// the spinner happen on the main thread.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				try {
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
		Myapplication.getHttpQueues().cancelAll("moreOrders");
		// Drops pending messages so a late refresh cannot reload a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		// Cleared only if it still points here, so a newer all-orders screen keeps its
		// registration.
		if (instance == this) {
			instance = null;
		}
		if (mosList != null) {
			mosList.setAdapter(null);
		}
		moreOrdersAdapter = null;
		moreOrdersBean.clear();
		super.onDestroy();
	}
}
