/*
 * Loads one display task with the user's application record through the detail call and draws it,
 * then sets the action button from the review state. changeData fetches the data and hands it to
 * show; it runs from onCreate and onRestart and is public for other screens. show fills the texts,
 * loads the image and picks the button by the "check" object: none or shenhe "2" may apply when
 * the task is open, shenhe "0" is under review, and any other value allows feedback until sent
 * reaches renwu_num. supplierId, rackName and checkId are written by show and read by the button
 * listeners at tap time.
 */
package cn.ht.jingcai.page.collarTask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.ImageLoaderImg;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情: one display task (extra "display_id") with the user's application state. The button
 * applies for the task (CollarTaskApplyActivity) or, once the application has passed, sends
 * feedback (CollarTaskFeedBackSubmitActivity). The apply page calls changeData() through
 * instances when it has applied.
 */
public class CollarTaskDetailsActivity extends BaseActivity {
	/**
	 * Set in onCreate; onDestroy clears it only while it still refers to this activity.
	 */
	public static CollarTaskDetailsActivity instances;

	private ImageButton back;
	private Button apply;
	private ImageView taskImg;
	private TextView nameTV, priceTV, timeTV, timesTV, brandTV, classTV, detailTV, relevantTV;
	private TextView formTV, launchTV, taskNumTV, surplusTV, validityTV, stateTV;
	private String displayId;
	/**
	 * These three start empty and take the values of the latest reply; the click listeners read
	 * them when tapped, not when built.
	 */
	private String supplierId = "";
	private String rackName = "";
	private String checkId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_detailed);
		AppClose.getInstance().addActivity(this);
		instances = this;
		displayId = getIntent().getStringExtra("display_id");
		init();
		changeData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the feedback page: the feedback count may have changed.
		changeData();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.workerDetailed_back);
		apply = (Button) findViewById(R.id.workerDetailed_apply);
		taskImg = (ImageView) findViewById(R.id.WorkerDetailedAdvertiseBoard2);
		nameTV = (TextView) findViewById(R.id.WorkerDetailed_name);
		priceTV = (TextView) findViewById(R.id.WorkerDetailed_price);
		timeTV = (TextView) findViewById(R.id.WorkerDetailed_time);
		timesTV = (TextView) findViewById(R.id.WorkerDetailed_times);
		brandTV = (TextView) findViewById(R.id.WorkerDetailed_brand);
		classTV = (TextView) findViewById(R.id.WorkerDetailed_class);
		detailTV = (TextView) findViewById(R.id.WorkerDetailed_detail);
		relevantTV = (TextView) findViewById(R.id.WorkerDetailed_Relevant);
		formTV = (TextView) findViewById(R.id.WorkerDetaileds_Form);
		launchTV = (TextView) findViewById(R.id.WorkerDetaileds_launch);
		taskNumTV = (TextView) findViewById(R.id.WorkerDetaileds_taskNum);
		surplusTV = (TextView) findViewById(R.id.WorkerDetaileds_taskSurplusNum);
		validityTV = (TextView) findViewById(R.id.WorkerDetaileds_validityTime);
		stateTV = (TextView) findViewById(R.id.WorkerDetaileds_time);
		// Disabled until the first reply has decided the state, so no tap can act before the task
		// is loaded.
		apply.setEnabled(false);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Loads the task and the user's application again and redraws the page. */
	public void changeData() {
		String url = AddressData.URLhead + "index.php?c=displayrack&a=detail&display_id=" + displayId
				+ "&user_id=" + sp.getString("user_id", "");
		// The progress display is closed in both the success and the error listener.
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							// Any errcode other than "0" is a failure; the page keeps what it
							// showed before.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(CollarTaskDetailsActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							// A reply without a data object throws and ends in the generic toast
							// below.
							show(response.getJSONObject("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CollarTaskDetailsActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(CollarTaskDetailsActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("collarTaskDetails");
		Myapplication.getHttpQueues().add(request);
	}

	private void show(JSONObject d) throws JSONException {
		// nameTV is nulled in onDestroy, so a reply arriving after the page is gone draws nothing.
		if (nameTV == null) {
			return;
		}
		supplierId = d.optString("supplier_id");
		rackName = d.optString("display_rack_name");
		// work_type_id "1" is a goods exchange priced per pick-up; any other type is money per
		// time, e.g. price "5" gives "5元/次".
		boolean goods = d.optString("work_type_id").equals("1");
		nameTV.setText(rackName);
		priceTV.setText(goods ? "兑换" + d.optString("goods_name") + " " + d.optString("price") + "件/次"
				: d.optString("price") + "元/次");
		timeTV.setText(d.optString("start_data") + "-" + d.optString("end_data"));
		timesTV.setText("需反馈" + d.optString("renwu_num") + "次");
		brandTV.setText(d.optString("brand"));
		classTV.setText(d.optString("class"));
		detailTV.setText(d.optString("content"));
		relevantTV.setText(d.optString("supplier_name"));
		formTV.setText(d.optString("work_type") + "（" + d.optString("bonus_status") + "）");
		launchTV.setText(d.optString("add_time"));
		taskNumTV.setText(d.optString("task_num"));
		surplusTV.setText(d.optString("surplus_num"));
		validityTV.setText(d.optString("execute_end_time"));
		loadImage(d.optString("user_head"));

		// Dropped first so that a state which disables the button does not keep the listener of an
		// earlier draw.
		apply.setOnClickListener(null);
		JSONObject check = d.optJSONObject("check");
		// No record and a record with shenhe "2" both allow a new application; checkId goes to the
		// apply page empty.
		if (check == null || check.optString("shenhe").equals("2")) {
			checkId = "";
			stateTV.setText(check == null ? "未申请" : check.optString("shenhe_name"));
			// A task whose is_open is not "1" is shown as ended before the places are looked at.
			if (!d.optString("is_open").equals("1")) {
				setButton("任务已结束", false);
			} else if (check == null && d.optInt("surplus_num") <= 0) {
				setButton("名额已满", false);
			} else {
				setButton(check == null ? "申请任务" : "重新申请", true);
				apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CollarTaskDetailsActivity.this, CollarTaskApplyActivity.class);
						intent.putExtra("dsid", displayId);
						intent.putExtra("supplier_id", supplierId);
						intent.putExtra("display_rack_name", rackName);
						intent.putExtra("check_id", checkId);
						startActivity(intent);
					}
				});
			}
		} else if (check.optString("shenhe").equals("0")) {
			checkId = check.optString("check_id");
			stateTV.setText(check.optString("shenhe_name"));
			setButton("审核中", false);
		} else {
			checkId = check.optString("check_id");
			stateTV.setText(check.optString("shenhe_name") + "，已反馈" + check.optString("sent") + "/" + d.optString("renwu_num"));
			// Compared as numbers: sent 3 of renwu_num 3 finishes the feedback, sent 2 of 3 still
			// offers it. optInt turns missing values into 0, so a missing renwu_num counts as
			// done.
			if (check.optInt("sent") >= d.optInt("renwu_num")) {
				setButton("反馈已完成", false);
			} else {
				setButton("提交反馈", true);
				apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CollarTaskDetailsActivity.this, CollarTaskFeedBackSubmitActivity.class);
						intent.putExtra("check_id", checkId);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Every branch of show ends here, so text and enabled state always change together.
	 */
	private void setButton(String text, boolean enabled) {
		apply.setText(text);
		apply.setEnabled(enabled);
	}

	private void loadImage(String url) {
		LayoutParams params = taskImg.getLayoutParams();
		// Skips the load when there is no URL or the view has no fixed height; wrap_content and
		// match_parent are negative constants in LayoutParams and fail the check.
		if (url == null || url.equals("") || params == null || params.height <= 0) {
			return;
		}
		taskImg.setTag(url);
		// The loader is asked for a bitmap sized to the view's laid-out width and height.
		ImageUtil.img.imgBitmap(taskImg, url, params.width, params.height, new ImageLoaderImg.imageInterface() {
			@Override
			public void imageload(Bitmap bit) {
				// taskImg is nulled in onDestroy, so a bitmap arriving later is dropped.
				if (taskImg == null) {
					return;
				}
				if (bit != null) {
					taskImg.setImageBitmap(bit);
				} else {
					// A failed load shows the launcher icon rather than an empty view.
					taskImg.setImageResource(R.drawable.ic_launcher);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer details page has taken the handle.
		if (instances == this) {
			instances = null;
		}
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (apply != null) {
			apply.setOnClickListener(null);
			apply = null;
		}
		nameTV = null;
		taskImg = null;
		super.onDestroy();
	}
}
