/*
 * Builds the page as a column of TextViews appended to banktitleLL. Three order lines from the
 * preferences come first, then the bank lines after a GET on payUrl. The reply's data.payment
 * array is scanned in order, and the first entry with pay_code bank is the one written out.
 * onDestroy cancels the request by tag and nulls the views, and the listener checks the layout
 * before adding lines.
 */
package cn.ht.jingcai.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行汇款: shows the order to pay (number "wxsn" and amount "wxp" in the "User" preferences) and
 * the shop's bank account, taken from the bank-transfer entry (pay_code "bank") of the payment
 * methods the server offers. The order stays unpaid until the shop sees the transfer.
 */
public class BankInfoActivity extends BaseActivity {

	/**
	 * bankInfo appends the user id as the uid value.
	 */
	String payUrl = AddressData.URLhead + "index.php?c=flow&a=payandship&uid=";

	private ImageButton bankbackbtn;
	private TextView banktitle;
	private LinearLayout banktitleLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bankinfo);
		AppClose.getInstance().addActivity(this);
		bankbackbtn = (ImageButton) findViewById(R.id.bankbackbtn);
		banktitle = (TextView) findViewById(R.id.banktitle);
		banktitleLL = (LinearLayout) findViewById(R.id.banktitleLL);
		bankbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		banktitle.setText("银行汇款");
		// A missing wxsn or wxp gives an empty value, for example 应付金额：￥元.
		addLine("订单编号：" + sp.getString("wxsn", ""));
		addLine("应付金额：￥" + sp.getString("wxp", "") + "元");
		addLine("支付状态：未支付");
		bankInfo();
	}

	/**
	 * Each call adds one line below the earlier ones, so the order of calls is the order on
	 * screen. setTextSize(15) is in sp, while the padding is in pixels.
	 */
	private void addLine(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(15);
		tv.setPadding(0, 8, 0, 8);
		banktitleLL.addView(tv);
	}

	private void bankInfo() {
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				payUrl + sp.getString("user_id", ""), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// Nulled in onDestroy, so a reply that arrives after the screen has closed
						// adds nothing.
						if (banktitleLL == null) {
							return;
						}
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(BankInfoActivity.this, obj.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							// data must be an object that holds a payment array; any other shape
							// lands in the catch and shows the toa toast.
							JSONArray payment = obj.getJSONObject("data").getJSONArray("payment");
							for (int i = 0; i < payment.length(); i++) {
								JSONObject p = payment.getJSONObject(i);
								// optString gives empty text for an entry with no pay_code, so
								// that entry is skipped instead of ending the scan.
								if (p.optString("pay_code").equals("bank")) {
									addLine(p.getString("pay_name") + "：");
									// pay_desc holds one account detail a line.
									for (String line : p.getString("pay_desc").split("\n")) {
										addLine(line);
									}
									addLine("汇款时请在附言中注明订单编号，到账后商家确认收款。");
									// Returns after the first bank entry, so the fallback line
									// below appears only when no entry matched.
									return;
								}
							}
							addLine("暂无银行汇款信息");
						} catch (JSONException e) {
							// Lines already added before the failure stay on screen.
							Toast.makeText(BankInfoActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(BankInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("bankInfo");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// A cancelled Volley request's listener is not called; the null check in onResponse covers
		// a reply already on its way.
		Myapplication.getHttpQueues().cancelAll("bankInfo");
		bankbackbtn = null;
		banktitle = null;
		banktitleLL = null;
		super.onDestroy();
	}
}
