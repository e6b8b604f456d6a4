/*
 * Lets the user pick service fields from a server list and returns the chosen names and ids to the
 * caller. onCreate wires the views, then a pool task posts message 1 to mHandler, which runs
 * AllFieldMethod on the main thread. The Volley response fills atFieldBean and installs a fresh
 * AtFieldAdapter. The select-all text toggles checkALL, which every row's box copies on redraw.
 * The confirm button gathers the checked rows into list and listid, sends them back with result
 * code AF_OK and finishes.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtFieldActivity extends BaseActivity {
	
	AtFieldAdapter atFieldAdapter;
	private ListView aflist;
	private ImageButton afback;
	private TextView aftext;
	private CheckBox cbtn;
	private Button afbtn;
	List<AtFieldBean> atFieldBean;
	private ArrayList<String> list;
	private ArrayList<String> listid;
	Boolean checkALL=false;
	/**
	 * Result code passed to setResult together with the chosen names and ids on confirm.
	 */
	private static final int AF_OK = 5;
	String abUrl = AddressData.URLhead + "index.php?c=shifu&a=get_weixiulingyu";
	
	/**
	 * Created on the main thread at field init, so handleMessage runs there; message 1 starts the
	 * field request and other what values do nothing.
	 */
	public Handler mHandler = new Handler() {
		
	
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1) {
				AllFieldMethod();
			}
			
			
			super.handleMessage(msg);
		}
		
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atfields);
		AppClose.getInstance().addActivity(this);
		init();
		// The pool task only posts message 1, so the Volley request is built and queued from the
		// main thread.
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message(); 
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		
		aftext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips checkALL and swaps the label text; dataChanged then redraws the rows so
				// each box shows the new checkALL value.
				if (!checkALL) {
					checkALL = true;
					aftext.setText("取消");
					dataChanged();
				} else {
					checkALL = false;
					aftext.setText("全选");
					dataChanged();
				}
			}
		});
		
		afbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Pairs each bean with its visible row, if any; rows off screen follow checkALL.
				// Names and ids are added together, so both lists stay the same length and order.
				int first = aflist.getFirstVisiblePosition();
				for (int i = 0; atFieldBean != null && i < atFieldBean.size(); i++) {
					// getChildAt takes an index among the visible rows only, so subtracting first
					// maps item i to its row; e.g. with first = 3, item 5 is child 2, and items 0
					// to 2 give a negative index and a null child.
					View child = aflist.getChildAt(i - first);
					boolean checked = checkALL;
					if (child != null) {
						cbtn = (CheckBox) child.findViewById(
								R.id.adropbox);
						checked = cbtn.isChecked();
					}
					if (checked) {
						list.add(atFieldBean.get(i).name);
						listid.add(atFieldBean.get(i).id);
					}
				}
				Intent intent =new Intent();
				intent.putStringArrayListExtra("afresultName", list);
				intent.putStringArrayListExtra("afresultId", listid);
				setResult(AF_OK,intent);
				finish();
			}
		});
	}
	
	protected void AllFieldMethod() {
		JsonObjectRequest jr = new JsonObjectRequest(Method.GET, abUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A new list is made on every response, so the adapter built below holds
						// only this response's rows.
						atFieldBean =new ArrayList<AtFieldBean>();
						try {
							// getJSONArray throws when data is not an array, e.g. a JSON null; the
							// empty catch then leaves atFieldBean empty, or holding the rows
							// parsed before a row that lacked id or name.
							JSONArray array =response.getJSONArray("data");
							int l =array.length();
							if(!response.getString("data").equals("null")){
								for(int i =0 ;i<l;i++){
									AtFieldBean fieldBean =new AtFieldBean();
									fieldBean.id =array.getJSONObject(i).getString("id");
									fieldBean.name=array.getJSONObject(i).getString("name");
									atFieldBean.add(fieldBean);
								}
							}
						} catch (Exception e) {							
						}
										
							//刷新列表
						atFieldAdapter =new AtFieldAdapter(AtFieldActivity.this, atFieldBean);
						aflist.setAdapter(null);
						aflist.setAdapter(atFieldAdapter);
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, not only a timeout, shows the same network-timeout
						// toast and leaves the list unchanged.
						Toast.makeText(AtFieldActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets this request be cancelled from the shared queue by name.
		jr.setTag("AllFieldMethod");
		Myapplication.getHttpQueues().add(jr);
	}
	/**
	 * Redraws the rows so their boxes follow checkALL; before the first response there is no
	 * adapter, and only the flag and the label change.
	 */
	private void dataChanged() {
		// 通知listView刷新
		if (atFieldAdapter != null) {
			atFieldAdapter.notifyDataSetChanged();
		}
	}

	//初始化
	private void init() {
		afback=(ImageButton) findViewById(R.id.afback);
		aflist = (ListView) findViewById(R.id.aflist);
		aftext= (TextView) findViewById(R.id.aftext);
		afbtn= (Button) findViewById(R.id.afbtn);
		// Both result lists are created once here and are filled only by the confirm button.
		list =new ArrayList<String>();
		listid =new ArrayList<String>();
		afback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// atFieldBean is still null if no response has arrived, so the NullPointerException is
		// caught and ignored.
		try {
			atFieldBean.clear();
		} catch (NullPointerException e) {
		}
		super.onDestroy();
	}
	/**
	 * Inner class so getView can read the activity's checkALL. Each box is set from checkALL on
	 * every redraw, not from any per-row state.
	 */
	public class AtFieldAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<AtFieldBean> mlist;
		
		public AtFieldAdapter(Context context, List<AtFieldBean> mlist) {
			super();
			this.mInflater = LayoutInflater.from(context);
			this.mlist = mlist;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when there is no view to reuse, and the ViewHolder kept in
			// its tag saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.atbrandsitem, null);
				holder.adropId = (TextView) convertView
						.findViewById(R.id.adropId);
				holder.adropbox=(CheckBox) convertView.findViewById(R.id.adropbox);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AtFieldBean bean = mlist.get(position);
			holder.adropId.setText(bean.name);
			if (checkALL) {
				holder.adropbox.setChecked(true);
			} else {
				holder.adropbox.setChecked(false);
			}
			return convertView;
		}
	}
	static class ViewHolder {
		public TextView adropId;
		public CheckBox adropbox;
	}
		
}
