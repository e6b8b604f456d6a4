/*
 * Runs the sign-up form. The code button checks for an 11-digit number, starts a 120 s countdown
 * that locks the button, and POSTs the number to the SMS endpoint, keeping the number in num and
 * the returned session id in sessionid. The register button checks the fields in order, requires
 * the number to match the one the code went to, and POSTs the form with that session id and the
 * identity from the "code" extra. On success complete() swaps in the finished layout within this
 * activity. Each request is tagged "Registered" so that onDestroy can cancel those still queued.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.ht.jingcai.page.applyInto.Registered_shenHe;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: mobile number with an SMS code, user name, optional company name and password. The
 * "code" extra is the identity the account registers as ("0" a member). A new account waits for
 * review; the finished page leads to the review progress (Registered_shenHe) or to sign-in.
 */
public class RegisteredActivity extends BaseActivity {

	private ImageButton uc_findsmsbackbtn;// 返回
	private TextView uc_registertitle, uc_findsmslogin;// 标题, 立即登录
	private EditText uc_findsmstext1, uc_findsmstext2;// 手机号, 验证码
	private EditText uc_loginusername, uc_loginShopName, uc_loginpsd, reset_pw;// 用户名, 企业名称, 密码, 确认密码
	private Button uc_findsmsbt1, uc_findsmsbt2;// 获取验证码, 注册
	private String code = "0";// 注册身份
	/** The number the last code was requested for, and the session the server gave it. */
	private String num = "", sessionid = "";
	/**
	 * The running code countdown, null until the first send; each send makes a new one.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_registered);
		AppClose.getInstance().addActivity(this);
		// Only a non-empty extra replaces the default "0".
		String c = getIntent().getStringExtra("code");
		if (c != null && !c.equals("")) {
			code = c;
		}
		// The listeners are set after init() has found the views they use.
		init();
		sendCode();
		register();
	}

	private void init() {
		uc_findsmsbackbtn = (ImageButton) findViewById(R.id.uc_findsmsbackbtn);
		uc_registertitle = (TextView) findViewById(R.id.uc_registertitle);
		uc_findsmslogin = (TextView) findViewById(R.id.uc_findsmslogin);
		uc_findsmstext1 = (EditText) findViewById(R.id.uc_findsmstext1);
		uc_findsmstext2 = (EditText) findViewById(R.id.uc_findsmstext2);
		uc_loginusername = (EditText) findViewById(R.id.uc_loginusername);
		uc_loginShopName = (EditText) findViewById(R.id.uc_loginShopName);
		uc_loginpsd = (EditText) findViewById(R.id.uc_loginpsd);
		reset_pw = (EditText) findViewById(R.id.reset_pw);
		uc_findsmsbt1 = (Button) findViewById(R.id.uc_findsmsbt1);
		uc_findsmsbt2 = (Button) findViewById(R.id.uc_findsmsbt2);
		uc_registertitle.setText("注册");
		uc_findsmsbackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uc_findsmslogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisteredActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/** Puts the code button back to its clickable state. */
	private void resetCodeButton() {
		// Stopping the timer keeps a later onTick from locking the button again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// onDestroy nulls the button, so a timer or a response arriving after that leaves it
		// alone.
		if (uc_findsmsbt1 != null) {
			uc_findsmsbt1.setClickable(true);
			// The countdown turned the button grey; the drawable restores its normal look, with a
			// resend label.
			uc_findsmsbt1.setText("重新发送");
			uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
		}
	}

	// 获取验证码
	private void sendCode() {
		uc_findsmsbt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tell = uc_findsmstext1.getText().toString().trim();
				// Only the length is checked, so any 11 characters pass.
				if (tell.length() != 11) {
					Toast.makeText(RegisteredActivity.this, "手机号错误，请重新输入", Toast.LENGTH_LONG).show();
					return;
				}
				// Remembered so that register() can require the same number later.
				num = tell;
				// 120 s in steps of 1 s; the first tick runs at start, so the button is locked at
				// once and shows the seconds left, such as 119秒, until onFinish or a failure
				// resets it.
				countDownTimer = new CountDownTimer(1000 * 120, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (uc_findsmsbt1 != null) {
							uc_findsmsbt1.setClickable(false);
							uc_findsmsbt1.setText(millisUntilFinished / 1000 + "秒");
							uc_findsmsbt1.setBackgroundColor(Color.parseColor("#BDBDBD"));
						}
					}

					@Override
					public void onFinish() {
						resetCodeButton();
					}
				};
				countDownTimer.start();
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", tell);
				String url = AddressData.URLhead + "index.php?c=bysms&a=sending&flag=register";
				JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, new JSONObject(map),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									if (response.getString("errcode").equals("0")) {
										// Sent back as sessid with the registration; it stays
										// empty if no send has succeeded.
										sessionid = response.getJSONObject("data").getString("sessid");
									} else {
										Toast.makeText(RegisteredActivity.this, response.getString("errorMessage"),
												Toast.LENGTH_LONG).show();
										// A refusal, an unreadable reply or a network error frees
										// the button at once instead of making the user wait out
										// the countdown.
										resetCodeButton();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(RegisteredActivity.this, toa, Toast.LENGTH_LONG).show();
									resetCodeButton();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(RegisteredActivity.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();
								resetCodeButton();
							}
						});
				request.setTag("Registered");
				Myapplication.getHttpQueues().add(request);
			}
		});
	}

	// 注册
	private void register() {
		uc_findsmsbt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and stop at the first failure, each with its own
				// message; a 10-digit number, for example, never reaches the code check.
				String tell = uc_findsmstext1.getText().toString().trim();
				String smscode = uc_findsmstext2.getText().toString().trim();
				String username = uc_loginusername.getText().toString().trim();
				// Passwords are not trimmed, so spaces count toward the six characters and must
				// match exactly.
				String password = uc_loginpsd.getText().toString();
				String password2 = reset_pw.getText().toString();
				if (tell.length() != 11) {
					Toast.makeText(RegisteredActivity.this, "手机号错误，请重新输入", Toast.LENGTH_LONG).show();
				} else if (smscode.equals("")) {
					Toast.makeText(RegisteredActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else if (!num.equals(tell)) {
					// the code was sent to another number, or none was asked for
					dialog_l("手机号输入错误");
				} else if (username.equals("")) {
					Toast.makeText(RegisteredActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
				} else if (password.length() < 6) {
					Toast.makeText(RegisteredActivity.this, "密码不能少于6位", Toast.LENGTH_LONG).show();
				} else if (!password.equals(password2)) {
					Toast.makeText(RegisteredActivity.this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", tell);
					map.put("smscode", smscode);
					map.put("sessid", sessionid);
					map.put("username", username);
					map.put("password", password);
					// Company is the only field that may be sent empty.
					map.put("company", uc_loginShopName.getText().toString().trim());
					// The role the account registers as, taken from the "code" extra.
					map.put("identity", code);
					// Both callbacks call dismiss() to pair with this show().
					show();
					String url = AddressData.URLhead + "index.php?c=user&a=register";
					JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, new JSONObject(map),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									dismiss();
									try {
										if (response.getString("errcode").equals("0")) {
											// The server's message becomes the first line of the
											// finished page.
											complete(response.getJSONObject("data"), response.getString("errorMessage"));
										} else {
											dialog_l(response.getString("errorMessage"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(RegisteredActivity.this, toa, Toast.LENGTH_LONG).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									dismiss();
									Toast.makeText(RegisteredActivity.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();
								}
							});
					request.setTag("Registered");
					Myapplication.getHttpQueues().add(request);
				}
			}
		});
	}

	/** The finished page: the new account waits for review. */
	private void complete(JSONObject data, String message) throws JSONException {
		// The form is about to be replaced, so its countdown stops here.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Final so that the progress button's listener can pass it on; a missing field throws to
		// the caller's catch.
		final String userId = data.getString("user_id");
		String userName = data.getString("user_name");
		// Swaps the form for the finished page inside this same activity, so Back leaves the
		// activity rather than returning to the form.
		setContentView(R.layout.registeredcomplete);
		TextView registeredcomplete_01 = (TextView) findViewById(R.id.registeredcomplete_01);
		Button registeredcomplete_02 = (Button) findViewById(R.id.registeredcomplete_02);
		Button registeredcomplete_03 = (Button) findViewById(R.id.registeredcomplete_03);
		registeredcomplete_01.setText(message + "\n用户名：" + userName + "\n手机号：" + data.getString("mobile"));
		// 查看审核进度
		registeredcomplete_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("user_id", userId);
				intent.setClass(RegisteredActivity.this, Registered_shenHe.class);
				startActivity(intent);
				// finish() keeps Back on the progress page from landing on the finished page.
				finish();
			}
		});
		// 立即登录
		registeredcomplete_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisteredActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any code or sign-up request still queued, so that no callback reaches this closed
		// screen.
		Myapplication.getHttpQueues().cancelAll("Registered");
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// After this the countdown and resetCodeButton find no button to change.
		uc_findsmsbt1 = null;
		super.onDestroy();
	}
}
