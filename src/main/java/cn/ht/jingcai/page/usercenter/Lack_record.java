/*
 * Collects an out-of-stock booking for one goods item and posts it to the server as JSON. onCreate
 * reads the goods id and name from the intent, pre-fills a quantity of 1 and the contact name and
 * phone from sp, and wires the back and submit buttons. submit() checks each field in turn and
 * stops at the first failure with a toast. Only one request can be in flight at a time, guarded by
 * the sending flag. A success closes the screen, and onDestroy cancels any request still tagged
 * "lackRecord".
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缺货登记: registers the wish for goods that are out of stock, so the seller can tell the user
 * when it comes in. Extras "goodsid" and "goods_name" name the goods; the user gives the number,
 * a note and how to reach them (filled in from the account). Sent with c=user&a=add_booking; the
 * registrations are listed in MyLack_record.
 */
public class Lack_record extends BaseActivity {

	private ImageButton mylack_record_back;
	private TextView mylack_record_tv1;
	private EditText mylack_record_tv2, mylack_record_tv4, addAdrEditName, addAdrEditPhone;
	private Button order_submit;

	private String goodsId, goodsName;
	/**
	 * True from the moment a request is queued until its success or error callback runs. While it
	 * is set, further submit taps are ignored, so the same booking is not posted twice.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lack_record);
		AppClose.getInstance().addActivity(this);

		mylack_record_back = (ImageButton) findViewById(R.id.mylack_record_back);
		mylack_record_tv1 = (TextView) findViewById(R.id.mylack_record_tv1);
		mylack_record_tv2 = (EditText) findViewById(R.id.mylack_record_tv2);
		mylack_record_tv4 = (EditText) findViewById(R.id.mylack_record_tv4);
		addAdrEditName = (EditText) findViewById(R.id.addAdrEditName);
		addAdrEditPhone = (EditText) findViewById(R.id.addAdrEditPhone);
		order_submit = (Button) findViewById(R.id.order_submit);

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsid");
		goodsName = intent.getStringExtra("goods_name");
		// Missing extras become empty strings, so later equals() calls and JSON values never see
		// null. An empty goods id is then refused in submit().
		if (goodsId == null) {
			goodsId = "";
		}
		if (goodsName == null) {
			goodsName = "";
		}
		mylack_record_tv1.setText(goodsName);
		mylack_record_tv2.setText("1");
		addAdrEditName.setText(sp.getString("user_Name", ""));
		addAdrEditPhone.setText(sp.getString("user_ph", ""));

		mylack_record_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		order_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		if (sending) {
			return;
		}
		// A missing "user_id" falls back to "0", which is treated the same as an empty id: not
		// signed in.
		String userId = sp.getString("user_id", "0");
		String number = mylack_record_tv2.getText().toString().trim();
		String man = addAdrEditName.getText().toString().trim();
		String tel = addAdrEditPhone.getText().toString().trim();
		if (userId.equals("0") || userId.equals("")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		if (goodsId.equals("")) {
			Toast.makeText(this, "商品不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// Needs one to six digits and a value of at least 1. "0" and "000" fail the second test
		// and "1234567" fails the regex. Six digits keep parseInt well inside int range, so it
		// cannot throw here.
		if (!number.matches("\\d{1,6}") || Integer.parseInt(number) < 1) {
			Toast.makeText(this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}
		if (man.equals("")) {
			Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only digits and hyphens, 7 to 15 characters in all. For example "010-1234567" (11
		// characters) passes and "12345" does not.
		if (!tel.matches("[0-9\\-]{7,15}")) {
			Toast.makeText(this, "请填写正确的联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", userId);
			json.put("goods_id", goodsId);
			json.put("goods_name", goodsName);
			json.put("goods_number", number);
			// The note is optional and may be sent as an empty string.
			json.put("goods_desc", mylack_record_tv4.getText().toString().trim());
			json.put("link_man", man);
			json.put("tel", tel);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Set only after every check and the JSON build have passed, so an early return never
		// leaves the flag stuck.
		sending = true;
		BaseActivity.show();
		String url = AddressData.URLhead + "index.php?c=user&a=add_booking";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						// Cleared in both callbacks so the user can retry after a refusal, a
						// broken reply or a network failure.
						sending = false;
						try {
							// errcode "1" means the server refused and supplies its own
							// errorMessage; any other value counts as success. A reply missing
							// either key lands in the catch below with a generic toast.
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(Lack_record.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(Lack_record.this, "缺货登记成功，到货后我们会及时通知您",
										Toast.LENGTH_LONG).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Lack_record.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						sending = false;
						Toast.makeText(Lack_record.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets onDestroy drop the request if the screen closes before the reply arrives.
		request.setTag("lackRecord");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("lackRecord");
		super.onDestroy();
	}
}
