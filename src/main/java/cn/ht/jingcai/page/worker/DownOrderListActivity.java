/*
 * Shows the logged-in worker's order records, filtered by one of five tabs; each tab sets the info
 * code sent to the server. The first load, pull-to-refresh and every tab click all end in
 * ListMethod, which queues a tagged Volley GET. Its response replaces morderListBean, and
 * showListView either creates the SRDAdapter once or passes it the new list. Responses for a tab
 * the user has already left are dropped by comparing the captured info with the current one.
 * Tapping a row opens MorderDetailActivity for that record, and onDestroy cancels pending requests
 * by tag.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownOrderListActivity extends BaseActivity implements LoadListView.ILoadListener,SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout molview;
	private LoadListView mollist;
	private ImageButton mol_back ;
	private TextView mol_title ;
	/*下线模块添加*/
	private TextView downorder_pay,couponsitem_attr,couponsitem_datum,couponsitem_record,couponsitem_accounts;
	private View downorder_payView,couponsitem_attrView,couponsitem_datumView,couponsitem_recordView,couponsitem_accountsView;
	/*下线结束*/
	
	private SRDAdapter morderListAdapter;
	/**
	 * Replaced by a new list on each applied response. The item click reads it by position, so it
	 * has to match the list the adapter last received.
	 */
	private List<SRDBean> morderListBean;
	private String sfid = "";
	private SharedPreferences sp;
	/**
	 * Filter code sent as the info parameter. It starts at "4", the code of the first tab, and
	 * each tab click overwrites it before reloading.
	 */
	private String info="4";
	
	/**
	 * Message 1 is the first load. Message 2 comes from pull-to-refresh and also hides the
	 * spinner; that happens right after the request is queued, not when the reply returns.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){ 			
		switch (msg.what){	
			case 1:
				ListMethod();
				break;
			case 2:
				ListMethod();
				molview.setRefreshing(false);
				break;
			}
		super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.downorderlist);
		AppClose.getInstance().addActivity(this);
		
		init();
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		
		mollist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();				
				// rec_id and type "2" are the only extras the detail screen receives from here.
				intent.putExtra("rec_id", morderListBean.get(position).rec_id.toString());
				intent.putExtra("type", "2");
				intent.setClass(DownOrderListActivity.this, MorderDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//数据开始
	protected void ListMethod() {
		show();
		String allcaUrl = AddressData.URLhead+"?c=shifu&a=user_order_list&user_id="+sp.getString("user_id", "")+"&info="+info;
		// Captured so that the response can tell whether the tab changed while the request was in
		// flight.
		final String requestInfo = info;
		System.out.println("师傅订单记录url:" + allcaUrl);
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, allcaUrl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Example: the user opens tab "0", then taps tab "1" before the first reply
				// arrives. When the "0" reply comes in, info is already "1", so that reply only
				// dismisses and is ignored, and the list shows the "1" results.
				if (!requestInfo.equals(info)) {
					dismiss();
					return;
				}
			
				morderListBean = new ArrayList<SRDBean>(); 		
				
				try {
						int length = 0;			
						// The literal string "null" in data means no records. The list stays
						// empty, a toast says so, and the empty list is still handed to
						// showListView.
						if(response.getString("data").equals("null")){
							morderListBean.clear();
							Toast.makeText(DownOrderListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}else{
							JSONArray allcaterory = response.getJSONArray("data");
							length = allcaterory.length();
							for(int i=0;i<length;i++){
								SRDBean t = new SRDBean();							
								t.rec_id = allcaterory.getJSONObject(i).getString("rec_id");
								t.order_sn = allcaterory.getJSONObject(i).getString("order_sn");
								// The total field is filled from goods_price.
								t.total = allcaterory.getJSONObject(i).getString("goods_price");
								t.order_status= allcaterory.getJSONObject(i).getString("order_status");
								t.goods_number= allcaterory.getJSONObject(i).getString("goods_number");
								t.add_time = allcaterory.getJSONObject(i).getString("add_time");
								morderListBean.add(t);								
							}
						}		
						
					} catch (Exception e) {
						e.printStackTrace();
						dismiss();
					} 		
				// Reached after a parse error too, so rows parsed before the failing entry are
				// still shown.
				dismiss();
				showListView();	
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss();
				Toast.makeText(DownOrderListActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
		// The tag lets onDestroy cancel this request; Volley then does not deliver the cancelled
		// response to these listeners.
		jsonObjectRequest.setTag("DownOrderListActivity");
		Myapplication.getHttpQueues().add(jsonObjectRequest);		
	}
	
	
	private void showListView() {	
			
			// The adapter is built once, with the extra argument 4, and this activity is
			// registered as the load listener at the same time. Later responses go through
			// onDateChange with the new list.
			if (morderListAdapter == null && mollist != null) {
				mollist.setInterface(this);
				morderListAdapter = new SRDAdapter(DownOrderListActivity.this, morderListBean,4);
				if (mollist != null) {
					//解决加载时listview不能刷新问题的两行代码
					mollist.setAdapter(null);
					mollist.setAdapter(morderListAdapter);
				}
			} else {
				if (morderListAdapter != null) {
					morderListAdapter.onDateChange(morderListBean);
				}
			}
		}

	private void init() {
		mol_back = (ImageButton)findViewById(R.id.mol_back);
		mol_title = (TextView)findViewById(R.id.mol_title);
		molview = (SwipeRefreshLayout)findViewById(R.id.molview);
		mollist = (LoadListView)findViewById(R.id.mollist);
		
		//刷新设置
		molview.setOnRefreshListener(this);
		molview.setProgressBackgroundColorSchemeResource(R.color.group_true);//设置刷新动画背景色
		molview.setColorSchemeResources(R.color.blue,//设置刷新块颜色
				R.color.groupt, R.color.groupt, R.color.groupt);
		/*下部分控件id*/
		downorder_pay = (TextView)findViewById(R.id.ucnew_downorder_pay);
		couponsitem_attr = (TextView)findViewById(R.id.ucnew_couponsitem_attr);
		couponsitem_datum = (TextView)findViewById(R.id.ucnew_couponsitem_datum);
		couponsitem_record = (TextView)findViewById(R.id.ucnew_couponsitem_record);
		couponsitem_accounts = (TextView)findViewById(R.id.ucnew_couponsitem_accounts);
		downorder_payView = (View)findViewById(R.id.ucnew_downorder_payView);
		couponsitem_attrView = (View)findViewById(R.id.ucnew_couponsitem_attrView);
		couponsitem_datumView = (View)findViewById(R.id.ucnew_couponsitem_datumView);
		couponsitem_recordView = (View)findViewById(R.id.ucnew_couponsitem_recordView);
		couponsitem_accountsView = (View)findViewById(R.id.ucnew_couponsitem_accountsView);
		//部分结束
		getIntent().getStringExtra("title");
		// The "User" preferences supply user_id for the request URL. A missing value yields an
		// empty user_id parameter.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		
		sfid =sp.getString("uc_sfid", "");		
		
		mol_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//部分开始
		downorder_pay.setOnClickListener(new View.OnClickListener() {

			// Each of the five tab handlers colours its own label red and the others grey, shows
			// only its own underline view, sets its info code and reloads. In the order the
			// handlers are set, the codes are 4, 0, 1, 2 and 3.
			@Override
			public void onClick(View v) {
				downorder_pay.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
				downorder_payView.setVisibility(View.VISIBLE);
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.GONE);
				info = "4";
				ListMethod();
			}
		});
		
		couponsitem_attr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponsitem_attr.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
				downorder_pay.setTextColor(Color.parseColor("#666666"));
				couponsitem_attrView.setVisibility(View.VISIBLE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.GONE);
				downorder_payView.setVisibility(View.GONE);
				info = "0";
				ListMethod();
			}
		});
		couponsitem_datum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
				downorder_pay.setTextColor(Color.parseColor("#666666"));
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.VISIBLE);
				couponsitem_recordView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.GONE);
				downorder_payView.setVisibility(View.GONE);
				info = "1";
				ListMethod();
			}
		});
		couponsitem_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
				downorder_pay.setTextColor(Color.parseColor("#666666"));
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.VISIBLE);
				couponsitem_accountsView.setVisibility(View.GONE);
				downorder_payView.setVisibility(View.GONE);
				info = "2";
				ListMethod();
			}
		});
		couponsitem_accounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downorder_pay.setTextColor(Color.parseColor("#666666"));
				
				couponsitem_attr.setTextColor(Color.parseColor("#666666"));
				couponsitem_datum.setTextColor(Color.parseColor("#666666"));
				couponsitem_record.setTextColor(Color.parseColor("#666666"));
				couponsitem_accounts.setTextColor(Color.parseColor("#e13f4e"));
				couponsitem_attrView.setVisibility(View.GONE);
				couponsitem_datumView.setVisibility(View.GONE);
				couponsitem_recordView.setVisibility(View.GONE);
				downorder_payView.setVisibility(View.GONE);
				couponsitem_accountsView.setVisibility(View.VISIBLE);
				info = "3";
				ListMethod();
			}
		});
		//部分结束
	}

	@Override
	public void onLoad() {
		// No further page is fetched. After 1.5 s the list is told loading is over and complete,
		// but only once a first response has set morderListBean; before that the load call is left
		// open.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(morderListBean!=null)
				{
					mollist.over(true);
					mollist.loadComplete();
				}
			}
		}, 1500);
	}


	@Override
	public void onRefresh() {
		// Waits 500 ms on a pool thread, then sends message 2 so the current tab is reloaded on
		// the main thread.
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
	public void onDestroy() {
		// Cancels any request still in flight, so no callback touches this activity after it is
		// gone.
		Myapplication.getHttpQueues().cancelAll("DownOrderListActivity");
		// If no response ever arrived, morderListBean is null and clear throws; the catch lets
		// onDestroy still reach super.onDestroy.
		try {
			morderListBean.clear();
			morderListBean = null;
			morderListAdapter = null;
		} catch (NullPointerException e) {
	
		}
		super.onDestroy();
	}
}
