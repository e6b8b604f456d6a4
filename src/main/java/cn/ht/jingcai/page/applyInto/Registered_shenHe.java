/*
 * Shows the review state and review steps of one account. onCreate takes the account id from the
 * "user_id" extra, or else from the stored signed-in id, wires the back and customer-service
 * buttons, and calls progress only when an id was found. progress sends a Volley request tagged
 * "shenhe". Its listener stores the state in "shenheLogin" when the account is the signed-in one,
 * then fills the list with the newest step first. onDestroy cancels requests under that same tag,
 * so neither listener runs for a screen that is gone.
 */
package cn.ht.jingcai.page.applyInto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.usercenter.CustomerserviceActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核进度: the review state of an account and its review steps. The account is the "user_id"
 * extra (a registration just finished) or the signed-in user. When it is the signed-in user the
 * stored "shenheLogin" follows the server, so the review prompts stop once the account passed.
 */
public class Registered_shenHe extends BaseActivity {

	private ImageButton uc_backbtn;
	private LinearLayout registered_shenhe_titLL;// 审核进度表头
	private ListView registered_shenhe_listview;// 审核记录
	private TextView registered_shenhe_kefu;// 联系客服
	/**
	 * Account whose review is shown. After onCreate it holds the extra, the stored id, or stays
	 * empty when neither is set, and empty means no request is made.
	 */
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registered_shenhe);
		AppClose.getInstance().addActivity(this);
		userId = getIntent().getStringExtra("user_id");
		// A missing or empty extra falls back to the signed-in id. If that is also absent, userId
		// stays empty and the check further down shows the login prompt instead of loading.
		if (userId == null || userId.equals("")) {
			userId = sp.getString("user_id", "");
		}
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		registered_shenhe_titLL = (LinearLayout) findViewById(R.id.registered_shenhe_titLL);
		registered_shenhe_listview = (ListView) findViewById(R.id.registered_shenhe_listview);
		registered_shenhe_kefu = (TextView) findViewById(R.id.registered_shenhe_kefu);
		uc_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registered_shenhe_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the account shown on this screen, which can differ from the signed-in
				// user when it came in as an extra.
				intent.putExtra("user_id", userId);
				intent.setClass(Registered_shenHe.this, CustomerserviceActivity.class);
				startActivity(intent);
			}
		});
		if (userId.equals("")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		} else {
			progress();
		}
	}

	/** Loads the review state and steps. */
	private void progress() {
		// Opens the loading box. Both the success and the error listener call dismiss, so it
		// closes whichever way the request ends.
		show();
		String url = AddressData.URLhead + "index.php?c=user&a=user_shenhe&uid=" + userId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							// errcode is compared as a string. Any value other than "0" shows the
							// server's message and leaves the list as it was.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(Registered_shenHe.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							JSONObject data = response.getJSONObject("data");
							String shenhe = data.getString("shenhe");
							// The stored state changes only when the shown account is the
							// signed-in one. Viewing another id, such as a freshly registered
							// account, leaves the signed-in user's "shenheLogin" untouched.
							if (userId.equals(sp.getString("user_id", ""))) {
								edit.putString("shenheLogin", shenhe);
								edit.commit();
							}
							List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
							JSONArray list = data.getJSONArray("list");
							// newest step first
							for (int i = list.length() - 1; i >= 0; i--) {
								JSONObject o = list.getJSONObject(i);
								Map<String, String> row = new HashMap<String, String>();
								String note = o.getString("note");
								// Example: status_name "A" with note "B" gives "A：B". An empty
								// note leaves just "A".
								row.put("status", o.getString("status_name") + (note.equals("") ? "" : "：" + note));
								row.put("time", o.getString("time"));
								rows.add(row);
							}
							// With no steps at all, one row shows shenhe_name with a blank time,
							// so the list is never left empty.
							if (rows.isEmpty()) {
								Map<String, String> row = new HashMap<String, String>();
								row.put("status", data.getString("shenhe_name"));
								row.put("time", "");
								rows.add(row);
							}
							registered_shenhe_titLL.setVisibility(View.VISIBLE);
							registered_shenhe_listview.setAdapter(new SimpleAdapter(Registered_shenHe.this, rows,
									android.R.layout.simple_list_item_2, new String[] { "status", "time" },
									new int[] { android.R.id.text1, android.R.id.text2 }));
						} catch (JSONException e) {
							// A missing or mistyped field stops the update at that point.
							// "shenheLogin" may already have been committed by then, while the
							// list is not filled.
							e.printStackTrace();
							Toast.makeText(Registered_shenHe.this, toa, Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(Registered_shenHe.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		// This tag is what onDestroy cancels by.
		request.setTag("shenhe");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("shenhe");
		super.onDestroy();
	}
}
