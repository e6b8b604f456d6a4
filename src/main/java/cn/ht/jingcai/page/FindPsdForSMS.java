/*
 * Lets a user prove ownership of a phone number by SMS code before resetting a password. Tapping
 * the code button starts a 120-second countdown, remembers the typed number in num, and posts it
 * to the send-code endpoint; a successful reply stores the server's sessid. Tapping the submit
 * button posts the number, the typed code and that sessid, and on errcode "0" opens
 * ResetPasswordSMS with the returned uid and mobile. The code must be requested before submitting,
 * since submit only proceeds when the current number equals num, and sessionid comes only from the
 * send reply.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPsdForSMS extends BaseActivity {
	private ImageButton uc_findsmsbackbtn; // 上一个画面键
	private TextView uc_findsmslogin;
	private EditText uc_findsmstext1; 
	private EditText uc_findsmstext2; // 验证码
	private Button uc_findsmsbt1; // 验证码
	private Button uc_findsmsbt2;
	private String tell; // 电话号码
	private String code; // 验证码
	/**
	 * Session id from the data.sessid field of a successful send-code reply; it stays null until
	 * such a reply arrives and is sent back unchanged as "sessid" when verifying.
	 */
	private String sessionid;
	/**
	 * Length of the phone text as it stood the last time the phone field lost focus; used only to
	 * choose the submit button's background.
	 */
	private int phoneLength;
	String from = "";
	/**
	 * Number the most recent code request was made for, compared against the phone field on submit
	 * so a code cannot be checked against a number it was not sent to.
	 */
	String num = "";
	private TextView uc_registertitle;
	private CountDownTimer countDownTimer; // 系统定时器

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_findpsdforsms);
		AppClose.getInstance().addActivity(this);
		init();
		findsms();
		findsmsTO();
	}

	@Override
	protected void onDestroy() {
		// Both the send and verify requests carry this tag, so any still queued or in flight are
		// cancelled and their listeners are not run after the screen is gone.
		Myapplication.getHttpQueues().cancelAll(
				"VerificationCode");
		// A still-running countdown is cancelled here so it no longer holds this screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// The countdown and send-code callbacks test uc_findsmsbt1 for null before touching it,
		// which keeps late callbacks from touching the button after this point.
		uc_findsmsbackbtn = null;
		uc_findsmslogin = null; // 立即登陆
		uc_findsmstext1 = null; // 电话号码
		uc_findsmstext2 = null; // 验证码
		uc_findsmsbt1 = null; // 验证码
		uc_findsmsbt2 = null;
		uc_registertitle = null;
		System.gc();

		super.onDestroy();
	}

	private void findsmsTO() {
		uc_findsmstext1.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 监听电话号码的输入
					public void onFocusChange(View v, boolean hasFocus) {
						String tel1 = uc_findsmstext1.getText().toString();
						if (!hasFocus) {
							// Measured only on blur, so editing the number while the field keeps
							// focus leaves the old length in place until focus moves.
							phoneLength = tel1.length();
						}
					}
				});
		uc_findsmstext2.addTextChangedListener(new TextWatcher() { // 监听验证码框文本变化

					CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s1, int start,
							int before, int count) {
						temp = s1;

					}

					@Override
					public void beforeTextChanged(CharSequence s1, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s1) {
						// Purely visual: with the phone length at 11 from the last blur and code
						// "4", the button gets u_register; clearing the code turns it grey. The
						// click handler does its own emptiness check regardless.
						if (phoneLength != 0 && temp.length() != 0) {
							uc_findsmsbt2
									.setBackgroundResource(R.drawable.u_register);
						} else {
							uc_findsmsbt2
									.setBackgroundResource(R.drawable.login_button_grey);
						}
					}
				});

		uc_findsmsbt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				tell = uc_findsmstext1.getText().toString();
				code = uc_findsmstext2.getText().toString();
				String url = AddressData.URLhead
						+ "index.php?c=user&a=getpassword";
				if (tell.equals("") || code.equals("")) {
					Toast.makeText(FindPsdForSMS.this, "信息填写不完整！",
							 Toast.LENGTH_LONG).show();
				} else {
					// Example: code sent to 13800138000, then the field is edited to 13800138001;
					// tell no longer equals num and the request is not sent. If no code was ever
					// requested, num is "" and any non-empty number fails here too.
					if (num.equals(tell)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("mobile", tell);
						map.put("mobile_code", code);
						map.put("sessid", sessionid);
						JSONObject jsonObject = new JSONObject(map);
						JsonObjectRequest DataRequest = new JsonObjectRequest(
								Method.POST, url, jsonObject,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject jsonObj) {
										try {
											// Only errcode "0" counts as success; the uid and
											// mobile from the data object are what the reset
											// screen receives.
											if (jsonObj.getString("errcode")
													.equals("0")) {
												//成功
												Intent intent = new Intent();
												intent.putExtra("uid", jsonObj.getJSONObject("data").getString("uid"));
												intent.putExtra("mobile", jsonObj.getJSONObject("data").getString("mobile"));
												intent.setClass(
														FindPsdForSMS.this,
														ResetPasswordSMS.class);
												startActivity(intent);
											} else {
												String errorMessage = jsonObj
														.getString("errorMessage");
												dialog_l(errorMessage);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, error -> {
									 Toast.makeText(
											 FindPsdForSMS.this,"请求网络超时，请检查网络",
											 Toast.LENGTH_LONG).show();
								});
						DataRequest.setTag("VerificationCode");
						Myapplication.getHttpQueues().add(
								DataRequest);
					} else {
						dialog_l("手机号输入错误");
					}
				}
			}
		});
	}

	private void findsms() {
		uc_findsmsbt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh 120000 ms timer with 1000 ms ticks is built on every tap and replaces
				// the field, so onDestroy and the error paths can only cancel the latest one.
				countDownTimer = new CountDownTimer(1000 * 120, 1000) {// 设置发送验证码倒计时120秒,每一秒执行（1000）；

					@Override
					public void onTick(long millisUntilFinished) {
						if (uc_findsmsbt1 != null) {
							uc_findsmsbt1.setClickable(false);
							uc_findsmsbt1
									.setText(millisUntilFinished / 1000 + "秒");
							uc_findsmsbt1.setBackgroundColor(Color
									.parseColor("#BDBDBD"));
						}
					}

					@Override
					public void onFinish() {
						if (uc_findsmsbt1 != null) {
							uc_findsmsbt1.setClickable(true);
							uc_findsmsbt1.setText("重新发送");
							uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
						}
					}
				};
				// The countdown starts before the number is checked; an invalid number makes the
				// branch below cancel it and restore the button at once.
				countDownTimer.start();
				tell = uc_findsmstext1.getText().toString();
				// Recorded even when the number is then rejected, so a later submit compares
				// against this value.
				num =tell;
				String url = AddressData.URLhead
						+ "index.php?c=bysms&a=sending&flag=forget";
				// Only an exact 11-character length passes, e.g. "1380013800" (10 characters) is
				// rejected without any request.
				if (tell.equals("") || tell.length() != 11) {
					Toast.makeText(FindPsdForSMS.this, "手机号错误，请重新输入",
							 Toast.LENGTH_LONG).show();
					if (uc_findsmsbt1 != null) {
						uc_findsmsbt1.setClickable(true);
						uc_findsmsbt1.setText("重新发送");
						uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
						countDownTimer.cancel();
					}
				} else
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", tell);
					JSONObject jsonObject = new JSONObject(map);
					JsonObjectRequest DataRequest = new JsonObjectRequest(
							Method.POST, url, jsonObject,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject jsonObj) {
									System.out.println(jsonObj + ">>>");
									try {
										String errcode = jsonObj
												.getString("errcode");
										String errorMessage = jsonObj
												.getString("errorMessage");
										// errcode "1" means the server refused to send; the button
										// is restored for another try. Any other code is taken as
										// sent and the sessid is kept for the verify step.
										if (errcode.equals("1")) {
											Toast.makeText(
													FindPsdForSMS.this,
													errorMessage,
													 Toast.LENGTH_LONG)
													.show();
											if (uc_findsmsbt1 != null) {
												uc_findsmsbt1.setClickable(true);
												uc_findsmsbt1.setText("重新发送");
												uc_findsmsbt1
														.setBackgroundResource(R.drawable.buttoncode);
												countDownTimer.cancel();
											}
										} else {
											sessionid = jsonObj
													.getJSONObject("data")
													.getString("sessid");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply missing errcode, errorMessage or data.sessid
										// lands here and also ends the countdown so the user can
										// resend.
										Toast.makeText(FindPsdForSMS.this, toa,
												Toast.LENGTH_LONG).show();
										if (uc_findsmsbt1 != null) {
											uc_findsmsbt1.setClickable(true);
											uc_findsmsbt1.setText("重新发送");
											uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
											countDownTimer.cancel();
										}
									}
								}
							}, error -> {
								Toast.makeText(FindPsdForSMS.this, "请求网络超时，请检查网络",
										Toast.LENGTH_LONG).show();
								if (uc_findsmsbt1 != null) {
									uc_findsmsbt1.setClickable(true);
									uc_findsmsbt1.setText("重新发送");
									uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
									countDownTimer.cancel();
								}
							});
					DataRequest.setTag("VerificationCode");
					Myapplication.getHttpQueues().add(DataRequest);
				}
			}
		});
	}

	private void init() {
		uc_findsmsbackbtn = (ImageButton) findViewById(R.id.uc_findsmsbackbtn);
		// 上一个画面键
		uc_findsmslogin = (TextView) findViewById(R.id.uc_findsmslogin); // 立即登陆
		uc_findsmsbt1 = (Button) findViewById(R.id.uc_findsmsbt1); // 验证码
		uc_findsmsbt2 = (Button) findViewById(R.id.uc_findsmsbt2);
		uc_findsmstext1 = (EditText) findViewById(R.id.uc_findsmstext1); // 电话号码
		uc_findsmstext2 = (EditText) findViewById(R.id.uc_findsmstext2);
		uc_registertitle = (TextView) findViewById(R.id.uc_registertitle);
		// The launching intent must carry a "from" extra, since equals is called on it directly;
		// coming from UserCenterActivity_Login retitles the screen and hides the login link.
		from = getIntent().getStringExtra("from");
		if(from.equals("UserCenterActivity_Login")){
			uc_registertitle.setText("修改密码");
			uc_findsmslogin.setVisibility(View.GONE);
		}
		uc_findsmsbackbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		uc_findsmslogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FindPsdForSMS.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 邮箱找回密码
		findViewById(R.id.uc_findemailtext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FindPsdForSMS.this, FindPsdForEmail.class));
			}
		});
	}

}
