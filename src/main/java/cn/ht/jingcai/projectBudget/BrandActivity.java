/*
 * Lists the goods of one category so the user can pick one and hand it back to the calling screen.
 * onCreate runs init to read the extras, then posts message 1 from a pool thread to mHandler,
 * which calls AllInfoMethod on the main thread. Its Volley response fills brandBean and binds a
 * new BrandAdapter. A row tap copies that bean's fields into the result Intent, using the numeric
 * "key" extra as the result code, and finishes.
 */
package cn.ht.jingcai.projectBudget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class BrandActivity extends BaseActivity {
	private ListView mcllist;
	private TextView mcltitle;
	BrandAdapter brandAdapter;
	private ImageButton mclback;
	List<BrandBean> brandBean;
	/**
	 * Integer form of this extra becomes keyid, the result code passed to setResult.
	 */
	String key = "";
	String cId = "";
	int keyid;
	/**
	 * The category id cId is appended to this at request time, so init must run before
	 * AllInfoMethod.
	 */
	String url = AddressData.URLhead
			+ "index.php?c=yusuan&a=get_cat_goods&cat_id=";

	/**
	 * Only message 1 does anything; it moves the request start back onto the main thread, where
	 * the adapter is later set.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AllInfoMethod();
				break;

			}
			super.handleMessage(msg);
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mechaniclevel);
		AppClose.getInstance().addActivity(this);
		// init must come first so that cId and keyid are set before the request is posted.
		init();
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
		// brandBean is null until the first response arrives, but the list has no rows to tap
		// before then.
		mcllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String goodsName = brandBean.get(position).goods_name
						.toString();
				String brandId = brandBean.get(position).brand_id.toString();
				String goodsId = brandBean.get(position).goods_id.toString();
				String shopPrice = brandBean.get(position).shop_price
						.toString();
				String power = brandBean.get(position).power.toString();
				Intent intent = new Intent();
				intent.putExtra("goods_name", goodsName);
				intent.putExtra("brand_id", brandId);
				intent.putExtra("goods_id", goodsId);
				intent.putExtra("shop_price", shopPrice);
				intent.putExtra("power", power);
				// The caller tells which picker answered by the result code, which is the parsed
				// "key" extra, not RESULT_OK.
				BrandActivity.this.setResult(keyid, intent);
				BrandActivity.this.finish();
			}
		});
	}

	/**
	 * 请求网络
	 */
	protected void AllInfoMethod() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, url + cId, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// The list is rebuilt on every response, so a failed or empty parse still
						// binds an empty adapter instead of keeping old rows.
						brandBean = new ArrayList<BrandBean>();
						try {
							// If "data" is not an array, for example JSON null, this throws, and
							// the empty catch leaves the list empty. An error partway through the
							// loop keeps the beans parsed before it.
							JSONArray array = response.getJSONArray("data");
							int lenght = array.length();
							if (!response.getString("data").equals("null")) {
								for (int i = 0; i < lenght; i++) {
									BrandBean bean2 = new BrandBean();
									bean2.brand_name = array.getJSONObject(i)
											.getString("brand_name");
									bean2.brand_id = array.getJSONObject(i)
											.getString("brand_id");
									bean2.cat_id = array.getJSONObject(i)
											.getString("cat_id");
									bean2.goods_id = array.getJSONObject(i)
											.getString("goods_id");
									bean2.shop_price = array.getJSONObject(i)
											.getString("shop_price");
									bean2.power = array.getJSONObject(i)
											.getString("power");
									bean2.goods_name = array.getJSONObject(i)
											.getString("goods_name");
									brandBean.add(bean2);
								}
							}
						} catch (Exception e) {
						}
						brandAdapter = new BrandAdapter(BrandActivity.this,
								brandBean);
						// Clearing the adapter first forces the ListView to drop recycled rows
						// from any earlier binding.
						mcllist.setAdapter(null);
						mcllist.setAdapter(brandAdapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(BrandActivity.this, "网络请求超时，请检查网络",Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets the request be found and cancelled on the shared application queue.
		jsonObjectRequest.setTag("projectbrand");
		Myapplication.getHttpQueues().add(jsonObjectRequest);
	}

	private void init() {
		mclback = (ImageButton) findViewById(R.id.mclback);
		mcllist = (ListView) findViewById(R.id.mcllist);
		mcltitle = (TextView) findViewById(R.id.mcltitle);
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		cId = intent.getStringExtra("cID");
		// A missing or non-numeric "key" extra makes parseInt throw here and stops onCreate.
		keyid = Integer.parseInt(key);
		String title = intent.getStringExtra("title");
		mcltitle.setText(title);
		mclback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrandActivity.this.finish();
			}
		});
	}

	protected void onDestroy() {
		try {
			// brandBean is still null if no response came before the screen closed; the catch
			// covers that case.
			brandBean.clear();
		} catch (NullPointerException e) {
		}
		super.onDestroy();
	}

}
