/*
 * Sends a message to customer service. The user picks one of five message types with radio buttons
 * and enters a subject and a text. The submit button checks the three inputs in order and calls
 * send, which POSTs them as JSON and keeps the button disabled until a reply or an error arrives.
 * On success the message centre opens for the same user id and this screen closes. The user id
 * comes from the "user_id" extra when it is given and not empty, and otherwise from the shared
 * preferences.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户服务: the user leaves a message for customer service - its type (留言, 投诉, 询问, 售后,
 * 求购), a subject and the text. The replies show in the message centre, which opens once the
 * message is sent. The account is the "user_id" extra (the review screen) or the signed-in user.
 */
public class CustomerserviceActivity extends BaseActivity {

	private ImageButton uc_backbtn;
	/**
	 * The position in this array is the msg_type sent: CStype1 is 0 and CStype5 is 4.
	 */
	private RadioButton[] CStype = new RadioButton[5];// 留言类型
	private EditText CStheme, CScontent;// 主题, 内容
	private Button CSBtn;// 提交
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_customerservice);
		AppClose.getInstance().addActivity(this);
		userId = getIntent().getStringExtra("user_id");
		if (userId == null || userId.equals("")) {
			userId = sp.getString("user_id", "");
		}
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		CStype[0] = (RadioButton) findViewById(R.id.CStype1);
		CStype[1] = (RadioButton) findViewById(R.id.CStype2);
		CStype[2] = (RadioButton) findViewById(R.id.CStype3);
		CStype[3] = (RadioButton) findViewById(R.id.CStype4);
		CStype[4] = (RadioButton) findViewById(R.id.CStype5);
		CStheme = (EditText) findViewById(R.id.CStheme);
		CScontent = (EditText) findViewById(R.id.CScontent);
		CSBtn = (Button) findViewById(R.id.CSBtn);
		uc_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CSBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loop does not stop early, so if several buttons were checked, the last one
				// would win.
				int type = -1;
				for (int i = 0; i < CStype.length; i++) {
					if (CStype[i].isChecked()) {
						type = i;
					}
				}
				String theme = CStheme.getText().toString().trim();
				String content = CScontent.getText().toString().trim();
				// Only the first missing input is reported, in the order type, subject, content.
				if (type < 0) {
					Toast.makeText(CustomerserviceActivity.this, "请选择留言类型", Toast.LENGTH_LONG).show();
				} else if (theme.equals("")) {
					Toast.makeText(CustomerserviceActivity.this, "请输入主题", Toast.LENGTH_LONG).show();
				} else if (content.equals("")) {
					Toast.makeText(CustomerserviceActivity.this, "请输入留言内容", Toast.LENGTH_LONG).show();
				} else {
					send(type, theme, content);
				}
			}
		});
	}

	private void send(int type, String theme, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("msg_type", String.valueOf(type));
		map.put("msg_title", theme);
		map.put("msg_content", content);
		// Disabled so a second tap cannot send the same message twice while the first is pending.
		// Both listeners enable it again.
		CSBtn.setEnabled(false);
		String url = AddressData.URLhead + "index.php?c=user&a=add_message";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CSBtn.setEnabled(true);
						try {
							// The server's message is shown for success and failure alike. Only
							// errcode "0" then opens the message centre.
							Toast.makeText(CustomerserviceActivity.this, response.getString("errorMessage"),
									Toast.LENGTH_LONG).show();
							if (response.getString("errcode").equals("0")) {
								Intent intent = new Intent();
								intent.putExtra("user_id", userId);
								intent.setClass(CustomerserviceActivity.this, MessagecenterActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CSBtn.setEnabled(true);
						Toast.makeText(CustomerserviceActivity.this, "请求网络超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// The tag lets onDestroy cancel the request if the screen closes first.
		request.setTag("Customerservice");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("Customerservice");
		super.onDestroy();
	}
}
