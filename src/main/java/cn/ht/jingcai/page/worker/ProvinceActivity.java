/*
 * Lets the user pick service provinces. onCreate resets the AddressData selection lists, then a
 * pool task posts message 1 so that the main-thread handler issues the Volley request loading
 * every province into the list adapter. Each row's tick is kept in checkedState by position, with
 * checkALL as the value for rows never touched, so the select-all toggle and single ticks combine
 * through one lookup. Tapping an unticked row, or any row's arrow, opens CityActivity for that
 * province id. The save button copies the ticked provinces into AddressData and broadcasts
 * "Exitcity" before finishing.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 手机版－选择省份页面
 * 提供全部省份信息
 * */
public class ProvinceActivity extends WCityBaseActivity {
	private ListView rgp_list;  					//省份列表显示
	AtBrandAdapter atBrandAdapter; 					// 省份列表适配器
	private ImageButton rgp_back;         			//返回前一页的ImageButton
	private TextView rgp_text;            			//全选TextView
	private Button rgp_btn;               			//保存选择的省份Button
	private CheckBox cbtn; 							//checkBox
	List<AtProvinceBean> atProvinceBean; 			//获得全部省份地区信息
	Boolean checkALL = false; 						//全选标记
	SparseBooleanArray checkedState = new SparseBooleanArray(); 	//单个省份勾选状态

	String pUrl = AddressData.URLhead + "index.php?c=shifu&a=get_province";

	/**
	 * The handler is created with the activity on the main thread, so AllProvinceMethod and its
	 * adapter swap run there, whichever thread posted the message.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AllProvinceMethod();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rg_province);
		AppClose.getInstance().addActivity(this);
		init();
		// The pool thread only posts message 1 back; the network request itself starts in
		// handleMessage.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		
		rgp_text.setOnClickListener(new View.OnClickListener() {             // 全选TextView点击监听事件
					@Override
					public void onClick(View v) {

						// Only flips the flag, drops per-row ticks and redraws, so this
						// overwrites boxes ticked one by one.
						checkedState.clear();
						if (!checkALL) {
							checkALL = true;
							rgp_text.setText("取消");
							dataChanged();
						} else {
							checkALL = false;
							rgp_text.setText("全选");
							dataChanged();
						}
					}
				});
		
		/*省份列表的点击监听事件*/
		rgp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.rg_adropbox);
				// A ticked row counts as selected rather than browsed, so only an unticked row
				// opens its cities; the arrow image bound in getView opens them either way.
				if (!cb.isChecked()) {
					Intent intent = new Intent();
					intent.putExtra("ProviceId",atProvinceBean.get(position).region_id);
					intent.setClass(ProvinceActivity.this,CityActivity.class);
					startActivity(intent);
				} 
			}
		});
		
		
		/*保存选择省份的点击监听事件*/
		rgp_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads each province's checked state at the same index and adds checked
						// provinces to the shared AddressData lists. init() emptied those lists
						// when this activity was created.
						for (int i=0; atProvinceBean != null && i<atProvinceBean.size(); i++) {
							// Example: with checkALL true and row 2 unticked by hand, get(2, true)
							// returns the stored false while every untouched row returns true, so
							// every province except row 2 is saved.
							if (checkedState.get(i, checkALL)) {
								AddressData.provinceName.add(atProvinceBean.get(i).region_name);
								AddressData.provinceId.add(atProvinceBean.get(i).region_id);
							}
							
						}
						myExit();
					}
				});
	}
	
	/*获取全部省份信息*/
	protected void AllProvinceMethod() {
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, pUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A fresh list is built on every response and the adapter below is always
						// replaced, so a failed parse still shows the rows read before the
						// exception, or an empty list.
						atProvinceBean = new ArrayList<AtProvinceBean>();
						try {
							// When data is the string "null", this call throws before the check
							// below, and the empty catch leaves the list empty.
							JSONArray jsonarray = response.getJSONArray("data");
							int length = jsonarray.length();
							if(!response.getString("data").equals("null")){
								for (int i = 0; i < length; i++) {
									AtProvinceBean apbrand = new AtProvinceBean();
									apbrand.region_id = jsonarray.getJSONObject(i).getString("region_id");
									apbrand.region_name = jsonarray.getJSONObject(i).getString("region_name");
									atProvinceBean.add(apbrand);
								}
							}
							
						} catch (Exception e) {
						}
						atBrandAdapter = new AtBrandAdapter(ProvinceActivity.this,atProvinceBean);
						rgp_list.setAdapter(null);
						rgp_list.setAdapter(atBrandAdapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ProvinceActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// 设置Tag，在一次Activity中可能有多个HTTP请求，此Tag可用于在请求队列中取消对应的请求。
		mJsonObjectRequest.setTag("AllProvinceMethod");
		// 请求添加到队列中
		Myapplication.getHttpQueues().add(mJsonObjectRequest);
	}

	private void dataChanged() {
		if (atBrandAdapter != null) {
			atBrandAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replacing all six AddressData lists here discards any province, city or district choice from
	 * an earlier visit, so they start empty each time this page is created.
	 */
	private void init() {
		rgp_back = (ImageButton) findViewById(R.id.rgp_back);
		rgp_list = (ListView) findViewById(R.id.rgp_list);
		rgp_text = (TextView) findViewById(R.id.rgp_text);
		rgp_btn = (Button) findViewById(R.id.rgp_btn);
		
		AddressData.provinceName=new ArrayList<String>();
		AddressData.provinceId= new ArrayList<String>();
		AddressData.cityName=new ArrayList<String>();
		AddressData.cityId=new ArrayList<String>();
		AddressData.districtName=new ArrayList<String>();
		AddressData.districtId=new ArrayList<String>();
		
		
		rgp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers are fields inherited from WCityBaseActivity and are unregistered here
		// before the base teardown.
		this.unregisterReceiver(mHomeKeyEventReceiver);
		this.unregisterReceiver(broadcastReceiver);
		try{
			atProvinceBean.clear();
		}catch(NullPointerException e){
		}
		super.onDestroy();
	}
	
	//退出当前
	protected void myExit() {
		// The "Exitcity" broadcast reaches any receiver registered for that action, then this
		// activity finishes.
		Intent mintent = new Intent();
		mintent.setAction("Exitcity");
		sendBroadcast(mintent);
		super.finish();
	}

	/**
	 * Binds province names to reusable rows. The list it wraps is the one atProvinceBean points
	 * to, so clearing atProvinceBean in onDestroy empties it too.
	 */
	public class AtBrandAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<AtProvinceBean> mlist;

		public AtBrandAdapter(Context context, List<AtProvinceBean> list) {
			mInflater = LayoutInflater.from(context);
			this.mlist = list;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.rg_cityitem, null);
				holder.rg_adropName = (TextView) convertView.findViewById(R.id.rg_adropName);
				holder.rg_adropbox = (CheckBox) convertView.findViewById(R.id.rg_adropbox);
				holder.rg_nextImg = (ImageView) convertView.findViewById(R.id.rg_nextImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AtProvinceBean atProvinceBean = mlist.get(position);
			
			holder.rg_adropName.setText(atProvinceBean.region_name);
			
			// Recycled rows are re-ticked from checkedState on every bind, so a tick never carries
			// over from the province that last used the view.
			holder.rg_adropbox.setChecked(checkedState.get(position, checkALL));
			// The listener is replaced on each bind so that its captured position matches the
			// province now shown in this recycled row.
			holder.rg_adropbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkedState.put(position, ((CheckBox) v).isChecked());
				}
			});
			holder.rg_nextImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("ProviceId", mlist.get(position).region_id);
					intent.setClass(ProvinceActivity.this,CityActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's three child views so getView looks them up only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		public TextView rg_adropName;
		public CheckBox rg_adropbox;
		public ImageView rg_nextImg;
	}

}
