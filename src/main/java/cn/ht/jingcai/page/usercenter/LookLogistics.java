/*
 * Shows a shipment's tracking history for the waybill and carrier passed in the intent. onCreate
 * fills the header from the extras and makes the phone text open the dialer when it is non-empty.
 * It then either renders the empty state at once or fetches the steps. logisticsMethod() requests
 * the trace, replaces the logistics list and calls showSteps(), which rebuilds the container with
 * two text rows per step. The request is tagged so onDestroy can cancel it.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.Look_logisticsBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看物流: the trace of an order's waybill. Extras: "shopSN" the waybill number, "shipping_name"
 * the carrier, "tell" the carrier's phone (a tap dials it). The steps come newest first from
 * c=user&a=logistics.
 */
public class LookLogistics extends BaseActivity {

	private ImageButton pibtn;
	private TextView uc_paidinfo_tx10, uc_paidinfo_tx99, uc_paidinfo_tx99tel;
	private LinearLayout wuliu_linear;

	private String tell, shopSN, shippingName;
	/**
	 * Starts empty so showSteps() can render the no-data row before any request. Each reply
	 * replaces it with a fresh list.
	 */
	private List<Look_logisticsBean> logistics = new ArrayList<Look_logisticsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.look_logistics);
		AppClose.getInstance().addActivity(this);

		pibtn = (ImageButton) findViewById(R.id.pibtn);
		uc_paidinfo_tx10 = (TextView) findViewById(R.id.uc_paidinfo_tx10);
		uc_paidinfo_tx99 = (TextView) findViewById(R.id.uc_paidinfo_tx99);
		uc_paidinfo_tx99tel = (TextView) findViewById(R.id.uc_paidinfo_tx99tel);
		wuliu_linear = (LinearLayout) findViewById(R.id.wuliu_linear);

		Intent intent = getIntent();
		// text() turns both a missing extra and the literal string "null" into "", so every later
		// check only has to test for empty.
		tell = text(intent.getStringExtra("tell"));
		shopSN = text(intent.getStringExtra("shopSN"));
		shippingName = text(intent.getStringExtra("shipping_name"));
		uc_paidinfo_tx10.setText(shippingName);
		uc_paidinfo_tx99.setText(shopSN);
		uc_paidinfo_tx99tel.setText(tell);

		pibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uc_paidinfo_tx99tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tell.equals("")) {
					// ACTION_DIAL opens the dialer with the number filled in and leaves placing
					// the call to the user.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tell)));
				}
			}
		});

		// Without a waybill number there is nothing to query, so the empty-state row is shown
		// straight away and no request is sent.
		if (shopSN.equals("")) {
			Toast.makeText(this, "暂无物流单号", Toast.LENGTH_SHORT).show();
			showSteps();
		} else {
			BaseActivity.show();
			logisticsMethod();
		}
	}

	private void logisticsMethod() {
		String url;
		try {
			// Both values are URL-encoded as UTF-8 because carrier names may contain non-ASCII
			// text. The catch fires only for an unsupported charset, and then no request is sent.
			url = AddressData.URLhead + "index.php?c=user&a=logistics&invoice_no="
					+ URLEncoder.encode(shopSN, "UTF-8") + "&shipping_name="
					+ URLEncoder.encode(shippingName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						// The activity may already be closing when the reply lands, so its views
						// are left alone.
						if (isFinishing()) {
							return;
						}
						// A new list is made for each reply, so a refused or unparseable reply
						// ends as the empty-state row rather than showing stale steps.
						logistics = new ArrayList<Look_logisticsBean>();
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(LookLogistics.this, response.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
							} else if (!response.getString("data").equals("null")) {
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									Look_logisticsBean bean = new Look_logisticsBean();
									bean.time = data.getJSONObject(i).getString("time");
									bean.context = data.getJSONObject(i).getString("context");
									logistics.add(bean);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						showSteps();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(LookLogistics.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("lookLogistics");
		Myapplication.getHttpQueues().add(request);
	}

	/** One row a step: what happened, then when; the newest at the top in red. */
	private void showSteps() {
		// Rows are cleared first so a second call does not stack another copy under the first.
		wuliu_linear.removeAllViews();
		if (logistics.isEmpty()) {
			wuliu_linear.addView(line("暂无物流信息", "#666666", 14, 12));
			return;
		}
		for (int i = 0; i < logistics.size(); i++) {
			Look_logisticsBean bean = logistics.get(i);
			// Index 0 is the newest step and gets the red colour. For example, three steps give
			// six rows: red, grey, dark, grey, dark, grey.
			wuliu_linear.addView(line(bean.context, i == 0 ? "#E13F4E" : "#333333", 14, 10));
			wuliu_linear.addView(line(bean.time, "#999999", 12, 2));
		}
	}

	/**
	 * Builds one text row with its size in sp and a top padding converted from dp to pixels by the
	 * screen density. For example, 10 dp at density 3.0 gives 30 px.
	 */
	private TextView line(String text, String color, int sp, int topDp) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.parseColor(color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp,
				getResources().getDisplayMetrics());
		tv.setPadding(0, top, 0, 0);
		return tv;
	}

	/**
	 * Maps null or the literal "null" to ""; any other string, including an empty one, passes
	 * through unchanged.
	 */
	private static String text(String s) {
		return s == null || s.equals("null") ? "" : s;
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("lookLogistics");
		super.onDestroy();
	}
}
