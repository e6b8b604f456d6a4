/*
 * Loads one daily report and its comments from daily_info, fills both boxes, and by is_user
 * chooses writer mode (editable boxes, save shown, comment entry hidden) or reader mode (read-only
 * boxes, comment entry shown). save posts content and plan and keeps the id the server returns.
 * submitComment posts a score and text for the report and calls info again to redraw the comments.
 * report.id ties the three calls together: empty until info or save fills it, and comments are
 * refused while it is empty.
 */
package cn.ht.jingcai.page.patrolShopManage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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
import cn.ht.jingcai.page.Adapter.InstructAdapter;
import cn.ht.jingcai.page.Bean.DailyManageBean;
import cn.ht.jingcai.page.Bean.InstructBean;
import cn.ht.jingcai.page.SpAccountListview;
import cn.ht.jingcai.page.worker.PresonalCommentsGo;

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
 * 工作日报: one daily report, its 今日工作 and 明日计划 (at most 500 characters each) and the
 * comments (点评) on it. Extra "id": the report; empty for the signed-in user's report of today,
 * which is made on the first save. The writer edits and saves the report; anyone else may comment
 * on it with a score, written on PresonalCommentsGo, which hands it back through submitComment.
 */
public class DailyManageEdit extends BaseActivity {

	/** Set in onCreate and cleared in onDestroy; PresonalCommentsGo sends its comment through it. */
	public static DailyManageEdit instance;

	/**
	 * Serves both as the length filter of each box and as the denominator of its counter.
	 */
	static final int MAX = 500;

	/**
	 * Ends with user_id= because info appends the user id and then "&id=".
	 */
	String infoUrl = AddressData.URLhead + "?c=user&a=daily_info&user_id=";// 日报详情
	String saveUrl = AddressData.URLhead + "?c=user&a=daily_save";// 保存日报
	String commentUrl = AddressData.URLhead + "?c=user&a=daily_comment";// 点评日报

	private ImageButton order_back;
	private TextView ordertitle, tv_date, editNum, editNum2;
	private EditText editContent, editContent2;
	private Button save_btn;
	private LinearLayout comment_addLayout;
	private SpAccountListview comment_listView;
	private List<InstructBean> comments = new ArrayList<InstructBean>();
	private InstructAdapter adapter;
	/**
	 * Holds the id shared by info, save and submitComment; the server's id replaces the one from
	 * the extra.
	 */
	private DailyManageBean report = new DailyManageBean();
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.patrolshop_managedailyedit);
		AppClose.getInstance().addActivity(this);
		instance = this;
		userId = sp.getString("user_id", "");
		report.id = getIntent().getStringExtra("id");
		// A missing extra becomes "" so the equals check and the URL never meet null; "&id=" is
		// then sent empty.
		if (report.id == null) {
			report.id = "";
		}
		order_back = (ImageButton) findViewById(R.id.order_back);
		ordertitle = (TextView) findViewById(R.id.ordertitle);
		tv_date = (TextView) findViewById(R.id.tv_date);
		editContent = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent);// 今日工作
		editNum = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum);
		editContent2 = (EditText) findViewById(R.id.patrolshop_managedailyedit_editContent2);// 明日计划
		editNum2 = (TextView) findViewById(R.id.patrolshop_managedailyedit_editNum2);
		save_btn = (Button) findViewById(R.id.save_btn);
		comment_addLayout = (LinearLayout) findViewById(R.id.comment_addLayout);
		comment_listView = (SpAccountListview) findViewById(R.id.comment_listView);
		ordertitle.setText("工作日报");
		adapter = new InstructAdapter(this, comments, 3, "");// 3: dailymanage_comment_item rows
		comment_listView.setAdapter(adapter);
		// Installed before info fills the boxes; setText triggers afterTextChanged, so the
		// counters show the loaded lengths.
		count(editContent, editNum);
		count(editContent2, editNum2);

		order_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// 点评: the comment and its score are written on PresonalCommentsGo.
		comment_addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commenting needs a report id, which an unsaved report of today does not have.
				if (report.id.equals("")) {
					Toast.makeText(DailyManageEdit.this, "日报还未提交，不能点评", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(DailyManageEdit.this, PresonalCommentsGo.class);
				// No extras are passed; the comment returns through the static instance.
				startActivity(intent);
			}
		});
		// BaseActivity's progress display; the dismiss in info's listeners closes it.
		show();
		info();
	}

	/** Keeps a count "n/500" under an edit box and stops it at 500 characters. */
	private void count(EditText box, final TextView num) {
		box.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX) });
		num.setText("0/" + MAX);
		box.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				num.setText(s.length() + "/" + MAX);
			}
		});
	}

	// 日报详情与点评
	private void info() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				infoUrl + userId + "&id=" + report.id, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// editContent is nulled in onDestroy, so a late reply touches no views.
						if (editContent == null) {
							return;
						}
						try {
							// Only errcode "1" counts as failure here; any other value goes on to
							// read the data.
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(DailyManageEdit.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject d = obj.getJSONObject("data");
							// Taking the server's id gives a report opened with an empty id its
							// real id for saves and comments.
							report.id = d.getString("id");
							// getString throws on any missing key, and the whole reply then ends
							// in the generic toast.
							report.user_name = d.getString("user_name");
							report.week = d.getString("week");
							report.time_md = d.getString("time_md");
							report.is_user = d.getString("is_user");
							tv_date.setText(report.user_name + "  " + report.time_md + " " + report.week);
							editContent.setText(d.getString("content"));
							editContent2.setText(d.getString("plan"));
							// is_user "1" marks the report as the signed-in user's own.
							boolean own = report.is_user.equals("1");
							editContent.setEnabled(own);
							editContent2.setEnabled(own);
							save_btn.setVisibility(own ? View.VISIBLE : View.GONE);
							// The writer does not comment on his own report.
							comment_addLayout.setVisibility(own ? View.GONE : View.VISIBLE);
							// Cleared before refilling, so the reload after a comment does not
							// list old entries twice.
							comments.clear();
							// A JSON null in comment comes back from getString as the text "null"
							// and means no comments.
							if (!d.getString("comment").equals("null")) {
								JSONArray arr = d.getJSONArray("comment");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									InstructBean c = new InstructBean();
									c.pinglun_name = o.getString("user_name");
									c.commentaries = o.getString("comment_content");
									c.fractions = o.getString("scoring");
									c.add_time = o.getString("add_time");
									comments.add(c);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(DailyManageEdit.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(DailyManageEdit.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("dailyInfo");
		Myapplication.getHttpQueues().add(request);
	}

	// 保存日报
	private void save() {
		// Both texts are trimmed; an empty plan is sent, but an empty work content stops the save.
		String content = editContent.getText().toString().trim();
		String plan = editContent2.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(this, "请填写今日工作内容", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", userId);
			body.put("id", report.id);
			body.put("content", content);
			body.put("plan", plan);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closed in both listeners below.
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, saveUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(DailyManageEdit.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else {
								// Keeping the returned id makes the next save update this report
								// and opens commenting.
								report.id = obj.getJSONObject("data").getString("id");
								Toast.makeText(DailyManageEdit.this, "日报已保存", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply here is only logged; no message is shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(DailyManageEdit.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("dailySave");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 点评: called by PresonalCommentsGo with the score (0 to 100) and the text; the comments are
	 * reloaded once the server has them.
	 */
	public void submitComment(String score, String content) {
		// The score is posted as given, as a string field.
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", userId);
			body.put("work_id", report.id);
			body.put("scoring", score);
			body.put("comment_content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No progress display is shown for a comment.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, commentUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(DailyManageEdit.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(DailyManageEdit.this, "点评成功", Toast.LENGTH_SHORT).show();
								// Reloads only while the page is still alive.
								if (editContent != null) {
									info();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(DailyManageEdit.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("dailyComment");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Only the pending info request is cancelled; replies to save and comment can still
		// arrive.
		Myapplication.getHttpQueues().cancelAll("dailyInfo");
		order_back.setOnClickListener(null);
		save_btn.setOnClickListener(null);
		comment_addLayout.setOnClickListener(null);
		comment_listView.setAdapter(null);
		editContent = null;
		comments.clear();
		// Cleared only if no newer report page has taken the handle.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
