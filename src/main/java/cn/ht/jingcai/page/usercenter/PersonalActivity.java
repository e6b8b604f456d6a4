/*
 * Loads the signed-in user's profile into the form when the screen opens, lets the user pick a
 * birthday and edit the contact fields, and posts the whole form back on save. onCreate binds the
 * views and click handlers, then calls loadInfo, which fills the views from the GET answer.
 * chooseBirthday writes into tv_date, and saveInfo reads every field, checks it locally and posts
 * it. tv_date is shared state: its text is both what the picker opens on and what saveInfo sends,
 * so any text not shaped yyyy-MM-dd goes out as an empty birthday.
 */
package cn.ht.jingcai.page.usercenter;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: the signed-in user's name and grade (read only) and the details the user may change
 * (sex, birthday, e-mail, mobile, QQ). Sex is sent as the shop keeps it: 0 保密, 1 男, 2 女.
 */
public class PersonalActivity extends BaseActivity {

	/**
	 * userId is appended straight after uid=, so with no user_id found the request ends in an
	 * empty uid.
	 */
	String infoUrl = AddressData.URLhead + "index.php?c=user&a=profile&uid=";// 个人资料
	/**
	 * Takes the JSON body built in saveInfo rather than URL parameters.
	 */
	String saveUrl = AddressData.URLhead + "index.php?c=user&a=edit_profile";// 保存资料

	private ImageButton uc_backbtn;
	private TextView headName, rank_name, tv_date;
	private EditText headEmail, headTel, psQQ;
	private RadioButton radiobtn1, radiobtn2, radiobtn3;
	private Button save_btn;
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_personal);
		AppClose.getInstance().addActivity(this);
		// Read once here and used by both loadInfo and saveInfo; the second argument is the value
		// used when no user_id is found.
		userId = sp.getString("user_id", "");
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		headName = (TextView) findViewById(R.id.headName);// 用户名
		rank_name = (TextView) findViewById(R.id.rank_name);// 等级
		radiobtn1 = (RadioButton) findViewById(R.id.radiobtn1);// 男
		radiobtn2 = (RadioButton) findViewById(R.id.radiobtn2);// 女
		radiobtn3 = (RadioButton) findViewById(R.id.radiobtn3);// 保密
		tv_date = (TextView) findViewById(R.id.tv_date);// 生日
		headEmail = (EditText) findViewById(R.id.headEmail);// 邮箱
		headTel = (EditText) findViewById(R.id.headTel);// 手机
		psQQ = (EditText) findViewById(R.id.psQQ);// QQ
		save_btn = (Button) findViewById(R.id.save_btn);

		uc_backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBirthday();
			}
		});
		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
		// Runs last so every view and listener is bound before the answer can arrive.
		loadInfo();
	}

	private void loadInfo() {
		// Paired with dismiss() at the start of both listeners, so every outcome, including a
		// refusal from the server, clears it.
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, infoUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// onDestroy sets headName to null, so an answer that still arrives after
						// the screen is gone stops here.
						if (headName == null) {
							return;
						}
						try {
							// Only errcode "1" is treated as a refusal; any other value falls
							// through and the data object is read. A missing key throws
							// JSONException and ends in the toast below, leaving the fields partly
							// filled.
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(PersonalActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = obj.getJSONObject("data");
							headName.setText(data.getString("user_name"));
							rank_name.setText(data.getString("rank_name"));
							String sex = data.getString("sex");
							// Any value other than "1" or "2", including "0", checks 保密.
							if (sex.equals("1")) {
								radiobtn1.setChecked(true);
							} else if (sex.equals("2")) {
								radiobtn2.setChecked(true);
							} else {
								radiobtn3.setChecked(true);
							}
							String birthday = data.getString("birthday");
							// An empty birthday shows the prompt text; saveInfo later turns that
							// prompt back into an empty birthday because it fails the date
							// pattern.
							tv_date.setText(birthday.equals("") ? "请选择" : birthday);
							headEmail.setText(data.getString("email"));
							headTel.setText(data.getString("mobile_phone"));
							psQQ.setText(data.getString("qq"));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PersonalActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(PersonalActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("personalInfo");
		Myapplication.getHttpQueues().add(request);
	}

	// The date picker opens on the birthday shown, or on 1990-01-01 when none is set.
	private void chooseBirthday() {
		int y = 1990, m = 0, d = 1;
		String[] parts = tv_date.getText().toString().split("-");
		// Only a text with exactly three dash-separated parts is parsed. For example, "1988-07-15"
		// gives y=1988, m=6, d=15, because DatePicker months run 0 to 11. The prompt text has one
		// part and keeps the defaults.
		if (parts.length == 3) {
			try {
				y = Integer.parseInt(parts[0]);
				m = Integer.parseInt(parts[1]) - 1;
				d = Integer.parseInt(parts[2]);
			} catch (NumberFormatException e) {
				y = 1990;
				m = 0;
				d = 1;
			}
		}
		DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Adds one back to the month and zero-pads, so year 2001, month 2, day 5 becomes
				// "2001-03-05", the shape saveInfo accepts.
				tv_date.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, y, m, d);
		// Caps the picker at the current moment, so no future birthday can be chosen.
		picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		picker.show();
	}

	private void saveInfo() {
		String email = headEmail.getText().toString().trim();
		String mobile = headTel.getText().toString().trim();
		String qq = psQQ.getText().toString().trim();
		String birthday = tv_date.getText().toString();
		// Anything not shaped like 2001-03-05, such as the prompt text, is sent as an empty
		// birthday rather than blocking the save.
		if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			birthday = "";
		}
		if (!email.equals("") && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		// The whole string must be exactly 11 digits starting with 1, e.g. "13800000000".
		if (!mobile.equals("") && !mobile.matches("1\\d{10}")) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The QQ number must be 5 to 11 digits and nothing else.
		if (!qq.equals("") && !qq.matches("\\d{5,11}")) {
			Toast.makeText(this, "QQ号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		// When neither of the first two buttons is checked, including when nothing is checked at
		// all, 0 is sent.
		String sex = radiobtn1.isChecked() ? "1" : radiobtn2.isChecked() ? "2" : "0";
		JSONObject body = new JSONObject();
		try {
			body.put("uid", userId);
			body.put("sex", sex);
			body.put("birthday", birthday);
			body.put("email", email);
			body.put("mobile_phone", mobile);
			body.put("qq", qq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, saveUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							// The form stays as typed either way; no reload follows a successful
							// save.
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(PersonalActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(PersonalActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("personalSave");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the tagged load keeps its listener from running after the screen is gone.
		Myapplication.getHttpQueues().cancelAll("personalInfo");
		uc_backbtn.setOnClickListener(null);
		tv_date.setOnClickListener(null);
		save_btn.setOnClickListener(null);
		headName = null;
		rank_name = null;
		super.onDestroy();
	}
}
