/*
 * Shows the signed-in user's task rewards in two tabs, still to be settled ("0") and settled
 * ("1"), each loaded from the server's settlement_list call. showTab records the tab in type,
 * recolours the tab texts and underlines, puts in an empty adapter and calls loadList. loadList
 * drops a reply whose tab is no longer shown; otherwise it parses the rows into WorkInfoBean
 * objects and shows them through a fresh mode-3 adapter. settlementGo sends one settle request at
 * a time, guarded by click, and reloads the current tab when the server accepts it.
 */
package cn.ht.jingcai.page.collarTask;

import android.graphics.Color;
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
 * 赏金结算: the user's task rewards, those still to be settled (left tab) and those settled (right
 * tab). A confirmed money reward ("已确认") is asked for through settlementGo, which the row's
 * button in CollarTaskContentAdapter calls through instance.
 */
public class CollarTaskCenterSettlement extends BaseActivity {
	/**
	 * Set in onCreate; onDestroy clears it only while it still points at this activity, so a newer
	 * screen's handle is not wiped when an older one is destroyed.
	 */
	public static CollarTaskCenterSettlement instance;

	private ImageButton back;
	private TextView noTV, yesTV;
	private View viewL, viewR;
	private ListView listView;
	private List<WorkInfoBean> list = new ArrayList<WorkInfoBean>();
	private CollarTaskContentAdapter adapter;
	/** "0" the rewards still to be settled, "1" the settled ones. */
	private String type = "0";
	/**
	 * False while a settle request is in flight; settlementGo returns at once then, and both the
	 * success and the error listener set it back to true.
	 */
	private boolean click = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_settlement);
		AppClose.getInstance().addActivity(this);
		instance = this;
		back = (ImageButton) findViewById(R.id.settlement_back);
		noTV = (TextView) findViewById(R.id.settlement_no);
		yesTV = (TextView) findViewById(R.id.settlement_yes);
		viewL = findViewById(R.id.settlement_viewL);
		viewR = findViewById(R.id.settlement_viewR);
		listView = (ListView) findViewById(R.id.settlement_listviewL);
		// Mode 3 is the adapter mode this screen uses everywhere; showTab and loadList build their
		// adapters with the same value.
		adapter = new CollarTaskContentAdapter(this, list, 3);
		listView.setAdapter(adapter);
		noTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab("0");
			}
		});
		yesTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab("1");
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opening on the left tab also issues the first load.
		showTab("0");
	}

	/**
	 * Only "0" selects the left tab; any other value marks the right one.
	 */
	private void showTab(String t) {
		type = t;
		boolean left = t.equals("0");
		noTV.setTextColor(left ? Color.parseColor("#f71f29") : Color.parseColor("#333333"));
		yesTV.setTextColor(left ? Color.parseColor("#333333") : Color.parseColor("#f71f29"));
		viewL.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		viewR.setVisibility(left ? View.INVISIBLE : View.VISIBLE);
		// Emptying the list before the request keeps the previous tab's rows from showing while
		// the new ones load.
		list = new ArrayList<WorkInfoBean>();
		adapter = new CollarTaskContentAdapter(this, list, 3);
		listView.setAdapter(adapter);
		loadList();
	}

	private void loadList() {
		// The tab at request time. If the user taps the settled tab and then the unsettled one
		// before the first reply arrives, that "1" reply meets type "0" and is ignored.
		final String asked = type;
		String url = AddressData.URLhead + "index.php?c=displayrack&a=settlement_list&user_id="
				+ sp.getString("user_id", "") + "&type=" + type;
		// Paired with dismiss in both listeners; dismiss runs before the stale-reply check, so the
		// progress display is closed even for a dropped reply.
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						// adapter is null after onDestroy, so a reply arriving after the screen is
						// gone stops here.
						if (!asked.equals(type) || adapter == null) {
							return;
						}
						try {
							// Any errcode other than "0" counts as failure; the server's
							// errorMessage is shown and the list stays empty.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(CollarTaskCenterSettlement.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							List<WorkInfoBean> beans = new ArrayList<WorkInfoBean>();
							// A reply without data.list throws JSONException and ends in the
							// generic toast below; missing row fields read as "" through
							// optString.
							JSONArray array = response.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								WorkInfoBean bean = new WorkInfoBean();
								bean.exchange_id = o.optString("exchange_id");
								bean.display_rack_name = o.optString("display_rack_name");
								bean.user_head = o.optString("user_head");
								bean.supplier_name = o.optString("supplier_name");
								bean.user_name = o.optString("user_name");
								bean.count = o.optString("count");
								bean.award_money = o.optString("award_money");
								bean.work_type = o.optString("work_type");
								bean.goods_name = o.optString("goods_name");
								bean.settlement = o.optString("settlement");
								bean.jiesuan = o.optString("jiesuan");
								bean.add_time = o.optString("add_time");
								beans.add(bean);
							}
							// A new adapter, since rows of goods rewards hide views that a recycled
							// money row would need again.
							list = beans;
							adapter = new CollarTaskContentAdapter(CollarTaskCenterSettlement.this, list, 3);
							listView.setAdapter(adapter);
							if (beans.isEmpty()) {
								Toast.makeText(CollarTaskCenterSettlement.this, "暂无结算记录", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// toa is the shared error text inherited from BaseActivity.
							Toast.makeText(CollarTaskCenterSettlement.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(CollarTaskCenterSettlement.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("collarTaskSettlement");
		Myapplication.getHttpQueues().add(request);
	}

	/** Asks for a confirmed money reward to be paid, then reloads the list. */
	public void settlementGo(String exchangeId) {
		if (!click) {
			return;
		}
		click = false;
		// The exchange id and the user id go as query parameters of a GET.
		String url = AddressData.URLhead + "index.php?c=displayrack&a=settlement&exchange_id=" + exchangeId
				+ "&user_id=" + sp.getString("user_id", "");
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Re-enabled before parsing, so a malformed reply does not leave the
						// button dead.
						click = true;
						try {
							// The server's message is shown whether or not the settlement
							// succeeded.
							Toast.makeText(CollarTaskCenterSettlement.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							// Only errcode "0" reloads, and it reloads the tab held in type at
							// reply time.
							if (response.getString("errcode").equals("0")) {
								loadList();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						click = true;
						Toast.makeText(CollarTaskCenterSettlement.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("settlementGo");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer screen has taken the handle.
		if (instance == this) {
			instance = null;
		}
		if (back != null) {
			back.setOnClickListener(null);
			back = null;
		}
		if (listView != null) {
			// Detaching the adapter here lets the stale-reply check in loadList see a null
			// adapter.
			listView.setAdapter(null);
			listView = null;
		}
		adapter = null;
		super.onDestroy();
	}
}
