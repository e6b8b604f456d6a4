/*
 * Lets the user tick brands from a server list and returns the choice to the calling activity.
 * onCreate has a pool thread post message 1 to mHandler, which runs AllBrandMethod on the main
 * thread to queue the Volley request. The response builds atBrandBean and a fresh AtBrandAdapter.
 * checkALL is shared by the select-all toggle, by getView, which sets every bound checkbox from
 * it, and by the done button, which reads the visible checkboxes and uses checkALL for rows off
 * screen. Selected names and ids go back as two parallel string lists.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtBrandActivity extends BaseActivity {
	private ImageButton abback;//返回
	/**
	 * Result code passed to setResult together with the two brand lists.
	 */
	private static final int AB_OK = 0x04;
	private ListView ablist;//适配列表
	private Button abbtn;//完成
	private TextView abtext;//全选
	private CheckBox cbtn;//单选
	/**
	 * Filled only by the done button, index for index with listid.
	 */
	private ArrayList<String> list;//品牌名称数组
	private ArrayList<String> listid;//品牌id数组
	List<AtBrandBean> atBrandBean;
	AtBrandAdapter atBrandAdapter;
	/**
	 * Single select-all flag; getView copies it onto every row it binds, so a toggle or rebind
	 * resets any box ticked by hand.
	 */
	Boolean checkALL = false;
	String abUrl = AddressData.URLhead+"index.php?c=shifu&a=get_brands";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atbrands);
		AppClose.getInstance().addActivity(this);// 添加activity到容器中
		this.init();
		// The pool thread only posts message 1; the request itself is started from mHandler on the
		// main thread.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;// 设置标识
				mHandler.sendMessage(msg);// 发送消息到Handler
			}
		});
		// 全选/取消全选
		abtext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and the label, then rebinds the rows so every checkbox
				// matches the new state.
				if(checkALL == false){
					checkALL = true;
					abtext.setText("取消");
					dataChanged();
				}else{
					checkALL = false;
					abtext.setText("全选");
					dataChanged();
				}
			}
		});
		
		//完成
		abbtn.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Index s is the bean position. Its visible row, if any, is offset by the first
				// visible position. Rows off screen show the checkALL state.
				for (int s = 0; atBrandBean != null && s < atBrandBean.size(); s++) {// 收集被选中的品牌
					// With first visible position 5, bean 7 maps to child 2; beans above or below
					// the screen give an out-of-range index, for which getChildAt returns null.
					View row = ablist.getChildAt(s - ablist.getFirstVisiblePosition());
					cbtn = row != null ? (CheckBox) row.findViewById(R.id.adropbox) : null;// 找到每一个item中的checkbox
					if (cbtn != null ? cbtn.isChecked() : checkALL) {
						list.add(atBrandBean.get(s).brand_name);
						listid.add(atBrandBean.get(s).brand_id);
					}
				}
				// The result is set even when nothing is ticked, giving two empty lists.
				Intent intent = new Intent();
				intent.putStringArrayListExtra("abresultName", list);
				intent.putStringArrayListExtra("abresultId", listid);
				setResult(AB_OK, intent);
				AtBrandActivity.this.finish();// 结束当前activity
			}
		});
	}

	/**
	 * Requests the brand list. Volley calls the listener on the main thread, so the adapter is
	 * built and attached there.
	 */
	protected void AllBrandMethod() {
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,abUrl,null,
				new Response.Listener<JSONObject>(){
	        public void onResponse(JSONObject jsonObject){
				// A new list replaces the old one before parsing, so the adapter never mixes old
				// and new brands.
				atBrandBean = new ArrayList<AtBrandBean>();
				try {
					// When "data" is JSON null, getJSONArray throws before the "null" check, the
					// empty catch swallows it, and an empty list is shown. A failure mid-loop
					// keeps the brands parsed so far.
					JSONArray abblist = jsonObject.getJSONArray("data");
					int nIndex = abblist.length();
					String cpblist = jsonObject.getString("data");
					if(!cpblist.equals("null")){
						for (int s = 0; s < nIndex; s++) {
							AtBrandBean atbrbbean = new AtBrandBean();
							atbrbbean.brand_id = abblist.getJSONObject(s).getString("brand_id");
							atbrbbean.brand_name = abblist.getJSONObject(s).getString("brand_name");
							atBrandBean.add(atbrbbean);
						}
					}
				} catch (Exception e) {
				}
				List<AtBrandBean> data = atBrandBean;
				atBrandAdapter = new AtBrandAdapter(AtBrandActivity.this,data);
				ablist.setAdapter(null);
				ablist.setAdapter(atBrandAdapter);
	         }
	        },new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(AtBrandActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
				}
			});
			jsonObjectRequest.setTag("AllBrandMethod");
			Myapplication.getHttpQueues().add(jsonObjectRequest);
		
	}

	/**
	 * Created on the main thread, so handleMessage runs there; only what == 1 starts the request.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 收到消息后在ui线程请求品牌列表
			case 1:
				AllBrandMethod();
				break;
			}
			super.handleMessage(msg);
		}
	};
	public class AtBrandAdapter extends BaseAdapter {

		private List<AtBrandBean> mlist;
		private LayoutInflater mInflater;

		public AtBrandAdapter(Context context, List<AtBrandBean> mlist) {
			this.mInflater = LayoutInflater.from(context);
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();// 总行数
		}

		// 获取当前Item的内容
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.atbrandsitem, null);
				holder.adropId = (TextView) convertView
						.findViewById(R.id.adropId);
				holder.adropbox = (CheckBox) convertView
						.findViewById(R.id.adropbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The checkbox is always reset from checkALL, so a recycled row never keeps the
			// previous row's state.
			AtBrandBean atbrb = (AtBrandBean) mlist.get(position);
			holder.adropId.setText(atbrb.brand_name);
			if(checkALL == true){
				holder.adropbox.setChecked(true);
			}else{
				holder.adropbox.setChecked(false);
			}
			return convertView;
		}
	}

	/**
	 * Caches the two child views per row so getView skips findViewById when a row is reused.
	 */
	static class ViewHolder {
		public TextView adropId;// 品牌名称
		public CheckBox adropbox;// 单选
	}
	//更新listview内容
	private void dataChanged() {
    	// Does nothing until the response has created the adapter.
    	if (atBrandAdapter != null) {
    		atBrandAdapter.notifyDataSetChanged();
    	}
    }
	private void init() {
		abback = (ImageButton) findViewById(R.id.abback);
		ablist = (ListView) findViewById(R.id.ablist);
		abtext = (TextView) findViewById(R.id.abtext);
		abbtn = (Button) findViewById(R.id.abbtn);

		// Created once per activity and never cleared; the done button appends to them and then
		// finishes.
		list = new ArrayList<String>();
		listid = new ArrayList<String>();
		abback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		try {
			// atBrandBean is still null if no response arrived; the caught NullPointerException
			// covers that case.
			atBrandBean.clear();
		} catch (NullPointerException e) {
		}
		super.onDestroy();
	}
}
