/*
 * Lets the user tick districts of one city and hands the picks back through the static lists in
 * AddressData. onCreate wires the views, then a Runnable submitted to MyThreadPool posts message
 * 1, so the Volley request in AllDistrictMethod is started from the main thread. Its response
 * builds the bean list and a new adapter. Ticks are kept by row position in checkedPos, and the
 * select-all header rebuilds that set through dataChanged. The confirm button copies the ticked
 * rows' names and ids into AddressData, then broadcasts "Exitcity" and finishes.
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
import android.view.ViewGroup;
import android.view.Window;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictActivity extends WCityBaseActivity {
	
	private ImageButton rgd_back;	
	private TextView rgd_text;
	private ListView rgd_list;
	private Button rgd_btn;
	private CheckBox cbtn;
	
	List<AtDistrictBean> atDistrictBean;  
	AtBrandAdapter atBrandAdapter;
	
	/**
	 * Toggling it ticks or clears every row in checkedPos, overwriting any boxes ticked by
	 * hand.
	 */
	Boolean checkALL = false;//checking是否全选
	/**
	 * Positions of ticked rows. getView reads this set to set each box, and the box listener
	 * updates it, so it is the record of ticks that survives row recycling.
	 */
	Set<Integer> checkedPos = new HashSet<Integer>();
	
	/**
	 * cityId is appended when the request is built. If the intent had no "cityId" extra, string
	 * concatenation makes the query end in "null".
	 */
	String dUrl = AddressData.URLhead+"index.php?c=shifu&a=get_district&cityid=";
	String cityId = "";
	
	
	/**
	 * The Handler binds to the looper of the thread that creates it, which is the main thread when
	 * the activity is instantiated, so handleMessage runs there. Message 1 starts the district
	 * request.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
		
			case 1:
				AllDistrictMethod();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rg_district);
		AppClose.getInstance().addActivity(this);
		
		init();
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		
		rgd_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning select-all off also empties checkedPos, because dataChanged always
				// starts from an empty set; the header text flips between the two labels to match.
				if(!checkALL){
					checkALL = true;
					rgd_text.setText("取消");
					dataChanged();
				}else{
					checkALL = false;
					rgd_text.setText("全选");
					dataChanged();
				}
			}
		});
		
		rgd_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
						//如果有被选中的选项，经循环记录在cbtn.isChecked()中
						for(int i =0;atDistrictBean != null && i<atDistrictBean.size(); i++){		
							// Selection is kept in checkedPos by row position, which matches
							// the index in atDistrictBean.
							
							if(checkedPos.contains(i)){
								// Rows are appended in list order, so districtName and districtId
								// stay index-aligned with each other. init replaced both lists
								// when this screen opened.
								AddressData.districtName.add(atDistrictBean.get(i).region_name);
								AddressData.districtId.add(atDistrictBean.get(i).region_id);
							}
						}
						//退出广播提醒
						myExit();
						
					}
		});
		
	}
	
	
	//区域列表展示
	protected void AllDistrictMethod() {
		
		// A GET for the city's districts. On success the bean list and a fresh adapter replace the
		// old ones; on failure only a toast is shown and the ListView keeps whatever adapter it
		// had.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, dUrl+cityId, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			
				atDistrictBean = new ArrayList<AtDistrictBean>(); 
				
				try {
					int length = 0;				
					// If "data" is not an array, for example the literal null, getJSONArray throws
					// here. The catch then leaves atDistrictBean empty, so an empty list is shown.
					JSONArray allcaterory = response.getJSONArray("data");
					length = allcaterory.length();						
					if(response.getString("data").equals("null")){						
					}else{
						for(int i=0;i<length;i++){					 
							AtDistrictBean t = new AtDistrictBean();				
							t.region_id = allcaterory.getJSONObject(i).getString("region_id");
							t.region_name = allcaterory.getJSONObject(i).getString("region_name");	 
							atDistrictBean.add(t);
						}
					}
				} catch (Exception e) {
						
				} 
				List<AtDistrictBean> cstString = atDistrictBean;
				atBrandAdapter=new AtBrandAdapter(DistrictActivity.this, cstString);
				// dataChanged runs once the new adapter exists, so a select-all left on ticks
				// every new row. The ListView is detached before the new adapter is set.
				dataChanged();
				rgd_list.setAdapter(null);
				rgd_list.setAdapter(atBrandAdapter);		
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(DistrictActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
		
		jsonObjectRequest.setTag("AllDistrictMethod");
		Myapplication.getHttpQueues().add(jsonObjectRequest);			
	}
	
	/**
	 * Returns early until the first response has built the adapter. Otherwise checkedPos is
	 * rebuilt from checkALL: with 5 rows and checkALL true it becomes {0,1,2,3,4}; with checkALL
	 * false it stays empty.
	 */
	private void dataChanged() {			
		if(atBrandAdapter == null){
			return;
		}
		checkedPos.clear();
		if(checkALL){
			for(int i = 0; i < atBrandAdapter.getCount(); i++){
				checkedPos.add(i);
			}
		}
		atBrandAdapter.notifyDataSetChanged();
	}

	
	private void init() {
		rgd_back = (ImageButton)findViewById(R.id.rgd_back);
		rgd_list = (ListView)findViewById(R.id.rgd_list);
		rgd_text = (TextView)findViewById(R.id.rgd_text);
		rgd_btn = (Button)findViewById(R.id.rgd_btn);
		//定义数组记录名字和ID
		AddressData.districtId = new ArrayList<String>();
		// Both static lists are replaced each time this screen opens, so picks from an earlier
		// visit are not carried into the next confirm.
		AddressData.districtName =new ArrayList<String>();
		cityId = getIntent().getStringExtra("cityId");
		
		
		rgd_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		
		unregisterReceiver(mHomeKeyEventReceiver);
		unregisterReceiver(broadcastReceiver);
		// atDistrictBean is still null if no response arrived before destroy; the catch lets
		// onDestroy reach super.onDestroy.
		try {
			atDistrictBean.clear();		
		} catch (NullPointerException e) {
	
		}
		super.onDestroy();
	}
	
	//退出广播提醒
	protected void myExit() {
		// Sends the "Exitcity" broadcast before closing this screen.
		Intent intent = new Intent();
		intent.setAction("Exitcity");
		sendBroadcast(intent);
		super.finish();
				
	}

	static class ViewHolder {
		public TextView rg_adropName;
		public ImageView rg_nextImg;
		public CheckBox rg_adropbox;
	}
	/**
	 * Builds one row per district with the forward arrow hidden. Tick state comes from checkedPos,
	 * not from whatever the recycled view last showed.
	 */
	public class AtBrandAdapter extends BaseAdapter { // 给ListView 适配数据
		private List<AtDistrictBean> mlist;
		private LayoutInflater mInflater; // 就是用来实例化一个xml布局文件的。

		public AtBrandAdapter(Context context, List<AtDistrictBean> list) {// 构造函数
			this.mInflater = LayoutInflater.from(context);
			this.mlist = list; // 获得适配的数据。
		}

		@Override
		public int getCount() { // 要长出来多少行字
			return mlist.size(); // 返回数据列表的长度
		}

		@Override
		public Object getItem(int position) { // 返回给制定行显示的数据。
			return mlist.get(position); // 返回指定position的数据
		}

		@Override
		public long getItemId(int position) {
			return position; // 返回指定position的id
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();				
				convertView = mInflater.inflate(R.layout.rg_cityitem, null); // 给View 添加布局
				holder.rg_adropName = (TextView) convertView.findViewById(R.id.rg_adropName);
				holder.rg_adropbox = (CheckBox) convertView.findViewById(R.id.rg_adropbox);
				holder.rg_nextImg = (ImageView) convertView.findViewById(R.id.rg_nextImg);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			AtDistrictBean textInfo =mlist.get(position);// 当前行的数据
			holder.rg_adropName.setText(textInfo.region_name);			
			holder.rg_nextImg.setVisibility(View.GONE);
			// The listener is removed before setChecked. Otherwise, setting the state of a
			// recycled row would fire the listener still bound to its previous position and alter
			// checkedPos for that position.
			holder.rg_adropbox.setOnCheckedChangeListener(null);
			
			if(checkALL){			//全选
				holder.rg_adropbox.setChecked(true);
			}else{					//全部为取消或者为默认
				holder.rg_adropbox.setChecked(false);
			}
			
			final int pos = position;
			// This call sets the final state, replacing the checkALL branch above. The two agree,
			// because dataChanged fills checkedPos whenever checkALL is on.
			holder.rg_adropbox.setChecked(checkedPos.contains(pos));
			holder.rg_adropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						checkedPos.add(pos);
					}else{
						// Set.remove takes an Object, so pos is boxed and removed as a value, not
						// used as an index.
						checkedPos.remove(pos);
					}
				}
			});
			return convertView;
		}

	}
	
	


}
