/*
 * Shows the cities under a province, lets the user tick some, records the ticked ones in the
 * shared AddressData lists, and can open the districts of one city. init resets the four
 * AddressData lists and reads the province id from the intent. A pool task posts message 1 so
 * AllCityMethod queues a Volley request on the main thread; its response builds atCityBean and an
 * AtBrandAdapter. The adapter keeps one tick flag per row, which select-all overwrites and each
 * box updates. Confirm copies the ticked rows into AddressData, broadcasts an exit action and
 * finishes.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityActivity extends WCityBaseActivity {

	private ImageButton rgc_back;
	private TextView rgc_text;
	private CheckBox cbtn;
	private Button rgc_btn;
	AtBrandAdapter atBrandAdapter;
	private ListView rgc_list;
	List<AtCityBean> atCityBean;
	Boolean checkALL = false;
	String cUrl = AddressData.URLhead
			+ "index.php?c=shifu&a=get_city&cityid=";
	/**
	 * Province id read from the intent extra ProviceId, appended to cUrl as the query value.
	 */
	String cityId = "";
	/**
	 * Created on the main thread, so message 1 runs AllCityMethod there.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AllCityMethod();
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rg_city);
		AppClose.getInstance().addActivity(this);
		init();
		MyThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});

		rgc_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkALL) {
					checkALL = true;
					rgc_text.setText("取消");
					dataChanged();
				} else {
					checkALL = false;
					rgc_text.setText("全选");
					dataChanged();
				}
			}
		});

		// Tapping a row opens DistrictActivity for that city only while its box is unticked; on a
		// ticked row the tap does nothing.
		rgc_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CheckBox cb = (CheckBox) view.findViewById(R.id.rg_adropbox);
				if (!cb.isChecked()) {
					Intent intent = new Intent();
					intent.putExtra("cityId",
							atCityBean.get(position).region_id);
					intent.setClass(CityActivity.this, DistrictActivity.class);
					startActivity(intent);
				}
			}

		});

		rgc_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter null check stops the loop before any response has set atCityBean.
				// Names and ids are appended together so the two shared lists stay aligned; e.g.
				// ticking rows 0 and 2 adds two names and two ids, in that order.
				for (int i = 0; atBrandAdapter != null && i < atCityBean.size(); i++) {
					if (atBrandAdapter.checked[i]) {
						AddressData.cityName.add(atCityBean.get(i).region_name);
						AddressData.cityId.add(atCityBean.get(i).region_id);
					}
				}
				// myExit sends the exit broadcast before this screen closes, unlike the back
				// button's plain finish.
				myExit();
			}
		});

	}

	protected void AllCityMethod() {
		JsonObjectRequest jr = new JsonObjectRequest(Method.GET, cUrl + cityId,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						atCityBean = new ArrayList<AtCityBean>();
						try {
							// getJSONArray throws when data is not an array; the empty catch then
							// leaves atCityBean empty, or holding the rows parsed before the
							// failure.
							JSONArray array = response.getJSONArray("data");
							int l = array.length();
							if (!response.getString("data").equals("null")) {
								for (int i = 0; i < l; i++) {
									AtCityBean cityBean = new AtCityBean();
									cityBean.region_id = array.getJSONObject(i)
											.getString("region_id");
									cityBean.region_name = array
											.getJSONObject(i).getString(
													"region_name");
									atCityBean.add(cityBean);
								}
							}
						} catch (Exception e) {
						}

						// 刷新列表
						atBrandAdapter = new AtBrandAdapter(CityActivity.this,
								atCityBean);
						rgc_list.setAdapter(null);
						rgc_list.setAdapter(atBrandAdapter);

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error shows the same timeout toast, and atCityBean keeps
						// its previous value, which is null before the first success.
						Toast.makeText(CityActivity.this, "网络请求超时，请检查网络",
								Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets this request be cancelled from the shared queue by name.
		jr.setTag("AllCityMethod");
		Myapplication.getHttpQueues().add(jr);
	}

	/**
	 * Sets every row's flag to checkALL and redraws. With no adapter yet, only the flag and the
	 * label change, and the adapter built later starts from checkALL.
	 */
	private void dataChanged() {
		if (atBrandAdapter == null) {
			return;
		}
		Arrays.fill(atBrandAdapter.checked, checkALL);
		// 通知listView刷新
		atBrandAdapter.notifyDataSetChanged();
	}

	// 初始化
	private void init() {
		rgc_back = (ImageButton) findViewById(R.id.rgc_back);
		rgc_list = (ListView) findViewById(R.id.rgc_list);
		rgc_text = (TextView) findViewById(R.id.rgc_text);
		rgc_btn = (Button) findViewById(R.id.rgc_btn);
		// Each visit to this screen starts the shared city and district selections afresh,
		// discarding earlier picks.
		AddressData.cityName = new ArrayList<String>();
		AddressData.cityId = new ArrayList<String>();
		AddressData.districtId = new ArrayList<String>();
		AddressData.districtName = new ArrayList<String>();
		cityId = getIntent().getStringExtra("ProviceId");
		rgc_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters the two inherited receivers before the list is cleared and the activity is
		// torn down.
		unregisterReceiver(mHomeKeyEventReceiver);
		unregisterReceiver(broadcastReceiver);
		try {
			// atCityBean is null if no response arrived, so the NullPointerException is ignored.
			atCityBean.clear();
		} catch (NullPointerException e) {
		}
		super.onDestroy();
	}

	static class ViewHolder {
		public TextView rg_adropName;
		public CheckBox rg_adropbox;
		public ImageView rg_nextImg;
	}

	/**
	 * Runs after confirm: any receiver for the Exitcity action is told before this activity
	 * finishes.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		// 采用隐式Intent,指定intent的action字符串
		intent.setAction("Exitcity");
		// 根据intent的ACTION字符串发送广播
		sendBroadcast(intent);
		super.finish();
	}

	public class AtBrandAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<AtCityBean> mlist;
		/**
		 * One tick flag per city, indexed like mlist and sized when the adapter is built, so a row
		 * keeps its state while its view is recycled.
		 */
		private boolean[] checked;

		public AtBrandAdapter(Context context, List<AtCityBean> mlist) {
			super();
			this.mInflater = LayoutInflater.from(context);
			this.mlist = mlist;
			this.checked = new boolean[mlist.size()];
			// Rows start ticked if select-all was turned on before the data arrived.
			Arrays.fill(this.checked, checkALL);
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
		public View getView(final int pp, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.rg_cityitem, null);
				holder.rg_adropName = (TextView) convertView
						.findViewById(R.id.rg_adropName);
				holder.rg_adropbox = (CheckBox) convertView
						.findViewById(R.id.rg_adropbox);
				holder.rg_nextImg = (ImageView) convertView
						.findViewById(R.id.rg_nextImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AtCityBean bean = mlist.get(pp);
			holder.rg_adropName.setText(bean.region_name);
			// The old listener is removed before setChecked because a recycled view still holds
			// the listener of its previous position. Without this step, setChecked would write
			// this row's value into that other row's flag.
			holder.rg_adropbox.setOnCheckedChangeListener(null);
			holder.rg_adropbox.setChecked(checked[pp]);
			// The new listener captures pp, so later taps update only this row's flag.
			holder.rg_adropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checked[pp] = isChecked;
				}
			});

			// The arrow icon opens DistrictActivity for this city whatever its tick state, unlike
			// a row tap.
			holder.rg_nextImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("cityId", mlist.get(pp).region_id);
					intent.setClass(CityActivity.this, DistrictActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
