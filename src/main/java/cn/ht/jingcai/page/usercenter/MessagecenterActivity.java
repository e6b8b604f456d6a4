/*
 * Loads the message list for one account and shows it through MessageAdapter. onCreate takes the
 * account from the "user_id" extra, or from sp if that extra is absent or empty. It then sets up
 * the empty view and calls messages() once. A successful reply refills the list and sets a new
 * adapter, and onDestroy cancels the tagged request.
 */
package cn.ht.jingcai.page.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.MessageAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.MessageBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: the user's messages to customer service, each with its type, title, time and the
 * shop's reply. The account is the "user_id" extra (after a message was left) or the signed-in
 * user.
 */
public class MessagecenterActivity extends BaseActivity {

	private ImageButton uc_backbtn;
	private ListView msgList;
	private TextView msgNone;// 暂无消息
	private List<MessageBean> list = new ArrayList<MessageBean>();
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_messagecenter);
		AppClose.getInstance().addActivity(this);
		userId = getIntent().getStringExtra("user_id");
		if (userId == null || userId.equals("")) {
			userId = sp.getString("user_id", "");
		}
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		msgList = (ListView) findViewById(android.R.id.list);
		msgNone = (TextView) findViewById(android.R.id.empty);
		msgList.setEmptyView(msgNone);
		// Hidden while loading, since with no adapter set the ListView would show the empty view
		// at once. Setting the adapter later makes the ListView show or hide it by row count.
		msgNone.setVisibility(View.GONE);
		uc_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messages();
	}

	private void messages() {
		show();
		String url = AddressData.URLhead + "index.php?c=user&a=message_list&uid=" + userId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							// Here only errcode "0" is success. Any other code shows the server's
							// errorMessage and returns before the list is touched.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(MessagecenterActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							list.clear();
							// "null" or no array: no messages
							JSONArray data = response.optJSONArray("data");
							for (int i = 0; data != null && i < data.length(); i++) {
								JSONObject o = data.getJSONObject(i);
								MessageBean mb = new MessageBean();
								mb.msg_id = o.getString("msg_id");
								mb.msg_type = o.getString("msg_type");
								mb.msg_title = o.getString("msg_title");
								mb.msg_time = o.getString("msg_time");
								mb.msg_content = o.getString("msg_content");
								// Reply fields use optString, so a message with no reply yet gets
								// "" and then the placeholder below. The five fields above are
								// required: one missing key aborts the whole parse into the catch,
								// leaving no adapter set.
								mb.re_user_name = o.optString("re_user_name");
								mb.re_msg_content = o.optString("re_msg_content");
								if (mb.re_msg_content.equals("")) {
									mb.re_msg_content = "暂无回复";
								}
								list.add(mb);
							}
							// A new adapter is set over the refilled list on each successful load.
							msgList.setAdapter(new MessageAdapter(MessagecenterActivity.this, list, 1));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MessagecenterActivity.this, toa, Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(MessagecenterActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("Messagecenter");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("Messagecenter");
		super.onDestroy();
	}
}
