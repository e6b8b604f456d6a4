/*
 * The task centre: four list pages share one ListView, and the settlement text opens
 * CollarTaskCenterSettlement instead of a page. showPage records the page, recolours the tabs,
 * shows the kind bar only on open tasks, installs a new adapter with the page's mode and calls
 * loadList. loadList builds the URL from page (and type for open tasks), drops replies for a page
 * no longer shown and maps each row through toBean, which marks it for that page. A row tap opens
 * the feedback submission on the feedback page and the task details elsewhere; onRestart reloads
 * the current page when the user comes back.
 */
package cn.ht.jingcai.page.collarTask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.CollarTaskContentAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.worker.WorkInfoBean;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心 (项目佣金): the open display tasks, filtered by kind in the scroll bar, and the user's
 * own pages: tasks being carried out, applications waiting or refused, feedback, and the reward
 * settlement screen. A task opens CollarTaskDetailsActivity; a feedback row opens
 * CollarTaskFeedBackSubmitActivity for that task.
 */
public class CollarTaskIndexActivity extends BaseActivity {
	/** The pages of the list: open tasks, carried out, waiting or refused, feedback. */
	private static final int PAGE_NEW = 0, PAGE_DO = 1, PAGE_NOT = 2, PAGE_FEEDBACK = 3;
	/** The kinds of the scroll bar, as the server's type parameter ("" for all). */
	private static final String[] TYPE_IDS = { "", "0", "1" };
	/**
	 * Parallel to TYPE_IDS by index: the bar loop sizes by TYPE_NAMES and reads TYPE_IDS[index],
	 * so both arrays must keep the same length and order.
	 */
	private static final String[] TYPE_NAMES = { "全部任务", "奖励任务", "兑换任务" };

	private ImageButton back;
	private HorizontalScrollView typeBar;
	private ListView listView;
	private TextView nameTV, rankTV;
	private TextView newTask, doTask, notTask, feedBack, settlement;
	private TextView[] typeTVs;
	private List<WorkInfoBean> list = new ArrayList<WorkInfoBean>();
	private CollarTaskContentAdapter adapter;
	/**
	 * Holds one of the PAGE values; loadList and the row-tap listener read it at run time.
	 */
	private int page = PAGE_NEW;
	/**
	 * Kept across page switches, so returning to the open tasks reuses the last chosen kind.
	 */
	private String type = "";
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_index);
		AppClose.getInstance().addActivity(this);
		// Read once here; every URL of this screen uses this value.
		userId = sp.getString("user_id", "");
		init();
		showPage(PAGE_NEW);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from a task or a feedback: the states may have changed.
		loadList();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.collarTask_indexBack);
		typeBar = (HorizontalScrollView) findViewById(R.id.collarTask_indexHSV);
		listView = (ListView) findViewById(R.id.collarTask_indexList);
		nameTV = (TextView) findViewById(R.id.collartask_center_name);
		rankTV = (TextView) findViewById(R.id.collartask_center_rank);
		newTask = (TextView) findViewById(R.id.collartask_center_newTask);
		doTask = (TextView) findViewById(R.id.collartask_center_doTask);
		notTask = (TextView) findViewById(R.id.collartask_center_notTask);
		feedBack = (TextView) findViewById(R.id.collartask_center_feedBack);
		settlement = (TextView) findViewById(R.id.collartask_center_settlement);
		nameTV.setText(sp.getString("user_Name", ""));
		// Left blank until a load of the carried-out page writes its count.
		rankTV.setText("");

		// One text a kind in the scroll bar.
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		typeTVs = new TextView[TYPE_NAMES.length];
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(TYPE_NAMES[i]);
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
			// Padding values are in pixels.
			tv.setPadding(30, 16, 30, 16);
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A kind tap keeps the current page; the bar is shown only on the open tasks,
					// the only URL that uses type.
					type = TYPE_IDS[index];
					markType();
					loadList();
				}
			});
			typeTVs[i] = tv;
			bar.addView(tv);
		}
		typeBar.addView(bar);
		// type starts as "", so 全部任务 is marked first.
		markType();

		View.OnClickListener pageListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.collartask_center_newTask:
					showPage(PAGE_NEW);
					break;
				case R.id.collartask_center_doTask:
					showPage(PAGE_DO);
					break;
				case R.id.collartask_center_notTask:
					showPage(PAGE_NOT);
					break;
				case R.id.collartask_center_feedBack:
					showPage(PAGE_FEEDBACK);
					break;
				case R.id.collartask_center_settlement:
					// Settlement opens its own screen and leaves page unchanged.
					startActivity(new Intent(CollarTaskIndexActivity.this, CollarTaskCenterSettlement.class));
					break;
				}
			}
		};
		newTask.setOnClickListener(pageListener);
		doTask.setOnClickListener(pageListener);
		notTask.setOnClickListener(pageListener);
		feedBack.setOnClickListener(pageListener);
		settlement.setOnClickListener(pageListener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a position outside the list, which a reload may have replaced.
				if (position < 0 || position >= list.size()) {
					return;
				}
				WorkInfoBean bean = list.get(position);
				Intent intent = new Intent();
				if (page == PAGE_FEEDBACK) {
					// A feedback row sends the next feedback photos of that task.
					if (bean.count != null && !bean.count.equals("null")
							&& bean.count.equals(bean.renwu_num)) {
						Toast.makeText(CollarTaskIndexActivity.this, "该任务反馈已完成", Toast.LENGTH_SHORT).show();
						return;
					}
					// The feedback page needs only the check_id of the application.
					intent.putExtra("check_id", bean.check_id);
					intent.setClass(CollarTaskIndexActivity.this, CollarTaskFeedBackSubmitActivity.class);
				} else {
					intent.putExtra("display_id", bean.display_id);
					intent.setClass(CollarTaskIndexActivity.this, CollarTaskDetailsActivity.class);
				}
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void markType() {
		for (int i = 0; i < typeTVs.length; i++) {
			// The entry whose id equals type is red; the others are grey.
			typeTVs[i].setTextColor(TYPE_IDS[i].equals(type) ? Color.parseColor("#f71f29") : Color.parseColor("#333333"));
		}
	}

	/** Marks the chosen page, shows the kind bar only over the open tasks, and loads the list. */
	private void showPage(int p) {
		page = p;
		// Indexed by the PAGE constants, so this order must match them.
		TextView[] tabs = { newTask, doTask, notTask, feedBack };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == p ? Color.parseColor("#f71f29") : Color.parseColor("#333333"));
		}
		typeBar.setVisibility(p == PAGE_NEW ? View.VISIBLE : View.GONE);
		// The adapter's layout is fixed per mode, so each page gets an adapter of its own.
		int mode = p == PAGE_FEEDBACK ? 4 : (p == PAGE_NEW ? 1 : 2);
		// An empty list at once hides the previous page's rows; reloads of the same page reuse the
		// adapter through onDateChange.
		list = new ArrayList<WorkInfoBean>();
		adapter = new CollarTaskContentAdapter(this, list, mode);
		listView.setAdapter(adapter);
		loadList();
	}

	private void loadList() {
		String url;
		if (page == PAGE_NEW) {
			// With type "" the parameter is sent empty, which asks for all kinds.
			url = AddressData.URLhead + "index.php?c=displayrack&a=index&user_id=" + userId + "&type=" + type;
		} else if (page == PAGE_FEEDBACK) {
			url = AddressData.URLhead + "index.php?c=displayrack&a=feedback_list&user_id=" + userId;
		} else {
			// status "1" asks for tasks being carried out, "0" for waiting or refused ones.
			url = AddressData.URLhead + "index.php?c=displayrack&a=my_task&user_id=" + userId + "&status="
					+ (page == PAGE_DO ? "1" : "0");
		}
		// Captured so the reply can be matched with the page that asked for it.
		final int asked = page;
		// Closed in both listeners, before the page check, so a dropped reply still closes it.
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						// A reply for a page that is no longer shown is dropped.
						if (asked != page) {
							return;
						}
						try {
							// Any errcode other than "0" shows the server's message and keeps the
							// current rows.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(CollarTaskIndexActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							List<WorkInfoBean> beans = new ArrayList<WorkInfoBean>();
							JSONArray array = response.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								beans.add(toBean(array.getJSONObject(i)));
							}
							list = beans;
							// The new list is handed to the adapter made by showPage, not copied
							// into the old one.
							adapter.onDateChange(list);
							// Only the carried-out page reports its count in rankTV.
							if (asked == PAGE_DO) {
								rankTV.setText("执行中任务：" + beans.size() + "个");
							}
							if (beans.isEmpty()) {
								Toast.makeText(CollarTaskIndexActivity.this, "暂无任务", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CollarTaskIndexActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error leaves the rows as they were.
						BaseActivity.dismiss();
						Toast.makeText(CollarTaskIndexActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("collarTaskIndex");
		Myapplication.getHttpQueues().add(request);
	}

	/** A row of the reply; tName tells the adapter which page it is drawn for. */
	private WorkInfoBean toBean(JSONObject o) {
		WorkInfoBean bean = new WorkInfoBean();
		bean.display_id = o.optString("display_id");
		bean.check_id = o.optString("check_id");
		bean.display_rack_name = o.optString("display_rack_name");
		bean.supplier_id = o.optString("supplier_id");
		bean.supplier_name = o.optString("supplier_name");
		bean.user_head = o.optString("user_head");
		bean.work_type = o.optString("work_type");
		bean.bonus_status = o.optString("bonus_status");
		bean.price = o.optString("price");
		bean.start_data = o.optString("start_data");
		bean.end_data = o.optString("end_data");
		bean.execute_end_time = o.optString("execute_end_time");
		bean.renwu_num = o.optString("renwu_num");
		// "null" as the default lets the feedback tap check tell a missing count from a real one.
		bean.count = o.optString("count", "null");
		bean.add_time = o.optString("add_time");
		bean.shenhe = o.optString("shenhe");
		bean.shenhe_time = o.optString("shenhe_time");
		// Only the value "1" marks a task as applied for.
		bean.isApply = o.optString("is_apply").equals("1");
		// Uses page at parse time; the check in loadList makes it the same page that asked.
		if (page == PAGE_NEW) {
			bean.tName = "任务首页";
		} else if (page == PAGE_DO) {
			bean.tName = "执行任务";
			// Rows of the carried-out page get doTasktype "2" as well as their tName.
			bean.doTasktype = "2";
		} else {
			// Waiting or refused: the kind line shows the review state.
			bean.tName = "";
			if (page == PAGE_NOT) {
				bean.work_type = bean.shenhe;
			}
		}
		return bean;
	}

	@Override
	protected void onDestroy() {
		// Listeners and the adapter are released before the activity goes.
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
			listView = null;
		}
		list = null;
		super.onDestroy();
	}
}
