/*
 * Collects a new password twice; once it has at least six characters and both entries match, POSTs
 * it with the uid and mobile from the intent. On success it shows the server's message, clears the
 * saved passwords if the account is the one stored in the preferences, exits through AppClose and
 * opens sign-in. A refusal shows the server's message in a dialog.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password recovery, last step: a new password for the account whose SMS code FindPsdForSMS
 * checked ("uid" and "mobile" extras). Done, it goes on to sign-in.
 */
public class ResetPasswordSMS extends BaseActivity {

	private ImageButton reset_backbtn;// 返回
	private EditText reset_pass, reset_pw;// 新密码, 确认密码
	private Button reset_login;// 确定
	/**
	 * Set once from the extras and sent with the reset exactly as received.
	 */
	private String uid, mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_pw);
		AppClose.getInstance().addActivity(this);
		uid = getIntent().getStringExtra("uid");
		mobile = getIntent().getStringExtra("mobile");
		reset_backbtn = (ImageButton) findViewById(R.id.reset_backbtn);
		reset_pass = (EditText) findViewById(R.id.reset_pass);
		reset_pw = (EditText) findViewById(R.id.reset_pw);
		reset_login = (Button) findViewById(R.id.reset_login);
		reset_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reset_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not trimmed: spaces are part of the password and count in the length check.
				String password = reset_pass.getText().toString();
				if (password.length() < 6) {
					Toast.makeText(ResetPasswordSMS.this, "密码不能少于6位", Toast.LENGTH_LONG).show();
				} else if (!password.equals(reset_pw.getText().toString())) {
					Toast.makeText(ResetPasswordSMS.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
				} else {
					reset(password);
				}
			}
		});
	}

	private void reset(String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mobile", mobile);
		map.put("password", password);
		show();
		String url = AddressData.URLhead + "index.php?c=user&a=resetpassword";
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, new JSONObject(map),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							if (response.getString("errcode").equals("0")) {
								Toast.makeText(ResetPasswordSMS.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								// a remembered password of this account is now wrong
								if (uid.equals(sp.getString("user_id", "")) || mobile.equals(sp.getString("nameLogin", ""))) {
									// Either the stored user id or a saved login name equal to
									// this mobile is enough to clear both remembered passwords.
									edit.remove("pw");
									edit.remove("pwLogin");
									edit.commit();
								}
								// Exits through AppClose, which this activity joined in onCreate,
								// before opening sign-in.
								AppClose.getInstance().exit();
								Intent intent = new Intent();
								intent.setClass(ResetPasswordSMS.this, LoginActivity.class);
								startActivity(intent);
							} else {
								dialog_l(response.getString("errorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ResetPasswordSMS.this, toa, Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(ResetPasswordSMS.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel a reset that is still queued.
		request.setTag("ResetPassword");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("ResetPassword");
		super.onDestroy();
	}
}
