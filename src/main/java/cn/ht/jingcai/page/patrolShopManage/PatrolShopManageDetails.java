/*
 * Runs one shop-visit record screen: it loads the record from the server, turns the server's
 * status and check flag into the local state, and lets that state decide which buttons and fields
 * are live. Signing in and signing out both first wait for one location fix in locate(), then post
 * to the add or update address. Saving posts the same update without a place. After each
 * successful post the customer screen is refreshed and the record is reloaded, so the state is
 * taken again from the server instead of being moved on locally. onDestroy nulls title, and the
 * callbacks check it before showing or reloading.
 */
package cn.ht.jingcai.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.usercenter.Distribution_NewCustomerItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟进记录 (a visit to a customer's shop). Extras: "source" 添加 (a new visit), 编辑 or 详情 (read
 * only), "id" (the record, "" for a new one) and "shop_user_id" (the customer).
 *
 * A new visit starts with 到店签到, which sends the place the phone is at; while the visitor is in
 * the shop the talk, the aim and whether it was reached can be written and saved, and 离店签退 ends
 * the visit with the place of leaving. A visit the superior has already checked can no longer be
 * changed. The customer screen below is refreshed after every change.
 */
public class PatrolShopManageDetails extends BaseActivity {

	/**
	 * The URL ends with "id=", so detail() appends the record id directly and then adds the
	 * user_id parameter.
	 */
	String detailUrl = AddressData.URLhead + "?c=user&a=inspection_detail&id=";// 记录详情
	String addUrl = AddressData.URLhead + "?c=user&a=add_inspection";// 到店签到
	String updateUrl = AddressData.URLhead + "?c=user&a=update_inspection";// 保存、离店签退

	private ImageButton back;
	private TextView title, staus, inshopTime, inshopAddress, outshopTime, outshopAddress, timelong, distance;
	private EditText talkContent, aimContent;
	private CheckBox resultCB;
	private LinearLayout leadCommentLayout;
	private TextView leadName, leadTime, leadCommentContent;
	private Button inview, outview, submit;
	/**
	 * id stays "" for a new visit until a sign-in succeeds. signIn then stores the new record's
	 * id, and every later save and sign-out sends that id.
	 */
	private String source, id, shop_user_id, userId;
	/** The record's state: 0 no visit yet, 1 in the shop, 2 left, 3 checked by the superior. */
	private int state = 0;
	/**
	 * The client is created on the first location request and then reused. The listener field
	 * holds the one callback that is waiting, so another tap replaces it instead of adding a
	 * second one.
	 */
	private LocationClient locationClient;
	private BDLocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.patrolshop_managedetails);
		AppClose.getInstance().addActivity(this);
		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		id = intent.getStringExtra("id");
		shop_user_id = intent.getStringExtra("shop_user_id");
		// With no extras, the screen falls back to read-only details of a new, empty record, so
		// showState never meets a null source or id.
		if (source == null) {
			source = "详情";
		}
		if (id == null) {
			id = "";
		}
		// Taken from the stored user_id preference, or "" when none is stored. It is sent with
		// every request.
		userId = sp.getString("user_id", "");
		init();
		title.setText(source.equals("添加") ? "添加跟进记录" : source.equals("编辑") ? "编辑跟进记录" : "跟进记录详情");
		// A new record has nothing to load and stays in state 0, which shows only 到店签到. For an
		// existing record the controls stay as laid out until detail() sets the state and calls
		// showState.
		if (id.equals("")) {
			showState();
		} else {
			show();
			detail();
		}
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.ps_manmgeDetails_back);
		title = (TextView) findViewById(R.id.ps_manmgeDetails_title);
		staus = (TextView) findViewById(R.id.ps_manmgeDetails_staus);
		inshopTime = (TextView) findViewById(R.id.ps_manmgeDetails_inshopTime);
		inshopAddress = (TextView) findViewById(R.id.ps_manmgeDetails_inshopAddress);
		outshopTime = (TextView) findViewById(R.id.ps_manmgeDetails_outshopTime);
		outshopAddress = (TextView) findViewById(R.id.ps_manmgeDetails_outshopAddress);
		timelong = (TextView) findViewById(R.id.ps_manmgeDetails_timelong);
		distance = (TextView) findViewById(R.id.ps_manmgeDetails_distance);
		talkContent = (EditText) findViewById(R.id.ps_manmgeDetails_talkContent);
		aimContent = (EditText) findViewById(R.id.ps_manmgeDetails_aimContent);
		resultCB = (CheckBox) findViewById(R.id.ps_manmgeDetails_resultClickCB);
		leadCommentLayout = (LinearLayout) findViewById(R.id.ps_manmgeDetails_leadCommentLayout);
		leadName = (TextView) findViewById(R.id.ps_manmgeDetails_leadName);
		leadTime = (TextView) findViewById(R.id.ps_manmgeDetails_leadTime);
		leadCommentContent = (TextView) findViewById(R.id.ps_manmgeDetails_leadCommentContent);
		inview = (Button) findViewById(R.id.ps_manmgeDetails_inview);
		outview = (Button) findViewById(R.id.ps_manmgeDetails_outview);
		submit = (Button) findViewById(R.id.ps_manmgeDetails_submit);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 到店签到
		inview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locate(true);
			}
		});
		// 离店签退
		outview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locate(false);
			}
		});
		// 保存
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A save sends leave 0 with empty place fields. Only 离店签退 sends a place, through
				// locate(false).
				update(false, "", "", "");
			}
		});
	}

	/** Which buttons and fields the state allows. */
	private void showState() {
		// For example, source 编辑 with state 1 shows 离店签退 and 保存 and enables the fields. The same
		// record in state 3, or any state under 详情, hides all three buttons and disables the
		// fields.
		boolean readOnly = source.equals("详情") || state == 3;
		inview.setVisibility(!readOnly && state == 0 ? View.VISIBLE : View.GONE);
		outview.setVisibility(!readOnly && state == 1 ? View.VISIBLE : View.GONE);
		submit.setVisibility(!readOnly && (state == 1 || state == 2) ? View.VISIBLE : View.GONE);
		boolean editable = !readOnly && state != 0;
		talkContent.setEnabled(editable);
		aimContent.setEnabled(editable);
		resultCB.setEnabled(editable);
		// Only state 0 sets the status text here. For the other states, detail() has already shown
		// the server's status_name.
		if (state == 0) {
			staus.setText("未签到");
		}
	}

	// 记录详情
	private void detail() {
		// This method calls no show() itself, so its callers call show() first and both response
		// handlers call dismiss().
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, detailUrl + id + "&user_id=" + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// onDestroy sets title to null, so a response that arrives after the
						// screen is gone returns before touching its views.
						if (title == null) {
							return;
						}
						try {
							// Only errcode "1" counts as a failure. Any other value is read as
							// success, and the data object must then be present.
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(PatrolShopManageDetails.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject d = obj.getJSONObject("data");
							shop_user_id = d.getString("shop_user_id");
							staus.setText(d.getString("status_name"));
							inshopTime.setText(d.getString("sign_in_time"));
							inshopAddress.setText(d.getString("sign_in_address"));
							String leave = d.getString("leave_time");
							// An empty leave_time means the visitor has not left yet.
							outshopTime.setText(leave.equals("") ? "未离店" : leave);
							outshopAddress.setText(d.getString("leave_address"));
							timelong.setText(d.getString("timelong"));
							distance.setText(d.getString("distance"));
							talkContent.setText(d.getString("talk_content"));
							aimContent.setText(d.getString("aim_content"));
							resultCB.setChecked(d.getString("is_true").equals("1"));
							// The check flag wins over status. A record with status 1 and is_check
							// 1 becomes state 3 and is read-only, whatever its status.
							if (d.getString("is_check").equals("1")) {
								state = 3;
								leadCommentLayout.setVisibility(View.VISIBLE);
								leadName.setText(d.getString("superior_user_name"));
								leadTime.setText(d.getString("superior_time"));
								leadCommentContent.setText(d.getString("superior_comment"));
							} else {
								leadCommentLayout.setVisibility(View.GONE);
								// Status "0" means still in the shop (state 1). Any other status
								// is treated as left (state 2).
								state = d.getString("status").equals("0") ? 1 : 2;
							}
							showState();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PatrolShopManageDetails.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("inspectionDetail");
		Myapplication.getHttpQueues().add(request);
	}

	/** Finds where the phone is, then signs in (arrive true) or out. */
	private void locate(final boolean arrive) {
		// This show() covers both the wait for a fix and the post that follows it. For that reason
		// update(true, ...) does not open its own.
		show();
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
		}
		// Dropping the earlier listener means two taps before a fix arrives lead to one post, not
		// two.
		if (locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The listener unregisters itself and stops the client after the first fix, so one
				// tap yields exactly one sign-in or sign-out post.
				locationClient.unRegisterLocationListener(this);
				locationClient.stop();
				if (title == null) {
					dismiss();
					return;
				}
				// A fix without an address string counts as a failure, even when coordinates are
				// present, because the address is what the record stores.
				if (location == null || location.getAddrStr() == null) {
					dismiss();
					Toast.makeText(PatrolShopManageDetails.this, "定位失败，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				String address = location.getAddrStr();
				String lat = String.valueOf(location.getLatitude());
				String lng = String.valueOf(location.getLongitude());
				if (arrive) {
					signIn(address, lat, lng);
				} else {
					update(true, address, lat, lng);
				}
			}
		};
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}

	// 到店签到
	private void signIn(String address, String lat, String lng) {
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", userId);
			body.put("shop_user_id", shop_user_id);
			body.put("sign_in_address", address);
			body.put("lat", lat);
			body.put("lng", lng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, addUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(PatrolShopManageDetails.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							// The new id is stored before the reload, so detail() fetches the new
							// record and later saves and sign-outs update it.
							id = obj.getJSONObject("data").getString("id");
							Toast.makeText(PatrolShopManageDetails.this, "签到成功", Toast.LENGTH_SHORT).show();
							// This runs even when the screen has closed, since it touches only the
							// customer screen.
							refreshCustomer();
							if (title != null) {
								show();
								detail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("inspectionAdd");
		Myapplication.getHttpQueues().add(request);
	}

	/** Saves the talk, aim and result; with leave it also signs out at the given place. */
	private void update(final boolean leave, String address, String lat, String lng) {
		JSONObject body = new JSONObject();
		try {
			body.put("id", id);
			body.put("user_id", userId);
			body.put("talk_content", talkContent.getText().toString().trim());
			body.put("aim_content", aimContent.getText().toString().trim());
			body.put("is_true", resultCB.isChecked() ? "1" : "0");
			body.put("leave", leave ? "1" : "0");
			body.put("leave_address", address);
			body.put("lat", lat);
			body.put("lng", lng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On the sign-out path locate() has already called show(), so only a plain save calls it
		// here.
		if (!leave) {
			show();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, updateUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(PatrolShopManageDetails.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(PatrolShopManageDetails.this, leave ? "签退成功" : "保存成功", Toast.LENGTH_SHORT).show();
							refreshCustomer();
							if (title != null) {
								show();
								detail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(PatrolShopManageDetails.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("inspectionUpdate");
		Myapplication.getHttpQueues().add(request);
	}

	/** The customer screen lists the visits and blocks a second one while a visit is open. */
	private void refreshCustomer() {
		// The customer screen's static instance may be null when that screen is not open; in that
		// case there is nothing to refresh.
		if (Distribution_NewCustomerItem.instance != null) {
			Distribution_NewCustomerItem.instance.setChangeData();
		}
	}

	@Override
	protected void onDestroy() {
		// Only pending detail loads are cancelled. Add and update responses can still arrive, and
		// they check title before reloading.
		Myapplication.getHttpQueues().cancelAll("inspectionDetail");
		if (locationClient != null) {
			if (locationListener != null) {
				locationClient.unRegisterLocationListener(locationListener);
			}
			// The listener is unregistered and the client stopped, so a fix that arrives later
			// cannot start a post for a closed screen.
			locationClient.stop();
		}
		back.setOnClickListener(null);
		inview.setOnClickListener(null);
		outview.setOnClickListener(null);
		submit.setOnClickListener(null);
		// Setting title to null marks the screen as destroyed for every callback that is still
		// pending.
		title = null;
		super.onDestroy();
	}
}
