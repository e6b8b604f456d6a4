/*
 * Shows one team member's totals and a two-tab list of that member's sales or customers. onCreate
 * reads the uid and uName extras, asks for the totals once (detail) and opens the sales tab.
 * selectTab clears the shared list, cancels any tab request still pending and asks for the chosen
 * tab's rows. Both tabs fill the same list and RowAdapter, which picks its row layout by the
 * current tab, and each reply checks tab so that a reply for a tab no longer shown is dropped.
 * onDestroy cancels both request tags and nulls lv and tv1, which the replies test before they
 * touch any views.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.PatrloShopManageBean;
import cn.ht.jingcai.page.SpAccountListview;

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
 * One member of the distributor's team (extras "uid" and "uName" from Distribution_Team): the
 * member's totals (销售额, 销售单数, 退货单数, 本月收入) and two tabs, the member's sales and the
 * member's customers.
 */
public class Distribution_NewTeamItem extends BaseActivity {

	/**
	 * detailUrl and saleUrl end in an open query parameter, and uid is appended to them unchanged.
	 */
	String detailUrl = AddressData.URLhead + "?c=user&a=team_detail&id=";// 业绩汇总
	String saleUrl = AddressData.URLhead + "?c=user&a=team_sale&uid=";// 销售记录
	String customerUrl = AddressData.URLhead + "?c=user&a=customer_list";// 客户列表

	private ImageButton team_item_back;
	private TextView team_item_tv, tv1, tv2, tv3, tv4;
	private TextView orderTV_left, orderTV_right;
	private View orderTV_leftV, orderTV_rightV;
	private SpAccountListview lv;
	private List<PatrloShopManageBean> list = new ArrayList<PatrloShopManageBean>();
	private RowAdapter adapter;
	private String uid, uName;
	/** 1 sales, 2 customers. */
	private int tab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ucnew_teamitem);
		AppClose.getInstance().addActivity(this);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		uName = intent.getStringExtra("uName");
		// Without this, a missing extra would put the text "null" into both URLs and into the
		// customer request.
		if (uid == null) {
			uid = "";
		}
		team_item_back = (ImageButton) findViewById(R.id.team_item_back);
		team_item_tv = (TextView) findViewById(R.id.team_item_tv);
		tv1 = (TextView) findViewById(R.id.team_item_TV1);
		tv2 = (TextView) findViewById(R.id.team_item_TV2);
		tv3 = (TextView) findViewById(R.id.team_item_TV3);
		tv4 = (TextView) findViewById(R.id.team_item_TV4);
		orderTV_left = (TextView) findViewById(R.id.orderTV_left);
		orderTV_right = (TextView) findViewById(R.id.orderTV_right);
		orderTV_leftV = findViewById(R.id.orderTV_leftV);
		orderTV_rightV = findViewById(R.id.orderTV_rightV);
		lv = (SpAccountListview) findViewById(R.id.uc_teamItemList);
		// The title shows the passed name at once and is replaced by the server's username when
		// detail answers.
		team_item_tv.setText(uName == null ? "" : uName);
		adapter = new RowAdapter(this, list);
		lv.setAdapter(adapter);

		team_item_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderTV_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		orderTV_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});
		// detail and the first tab request start together; only detail's reply or error calls
		// dismiss.
		show();
		detail();
		selectTab(1);
	}

	/**
	 * Also runs when the current tab is tapped again, which simply reloads that tab.
	 */
	private void selectTab(int t) {
		tab = t;
		orderTV_left.setTextColor(Color.parseColor(t == 1 ? "#18b4e7" : "#666666"));
		orderTV_right.setTextColor(Color.parseColor(t == 2 ? "#18b4e7" : "#666666"));
		orderTV_leftV.setVisibility(t == 1 ? View.VISIBLE : View.GONE);
		orderTV_rightV.setVisibility(t == 2 ? View.VISIBLE : View.GONE);
		// The list is emptied and redrawn at once, so the old tab's rows are not drawn in the new
		// tab's layout while the new rows load.
		list.clear();
		adapter.notifyDataSetChanged();
		// Cancelling by tag drops a request not yet answered; the tab check in each reply covers
		// one that has already been answered.
		Myapplication.getHttpQueues().cancelAll("newTeamRows");
		if (t == 1) {
			sales();
		} else {
			customers();
		}
	}

	// 业绩汇总
	private void detail() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, detailUrl + uid, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// tv1 is null after onDestroy, so a late reply sets no text.
						if (tv1 == null) {
							return;
						}
						try {
							JSONObject data = obj.getJSONObject("data");
							team_item_tv.setText(data.getString("username"));
							tv1.setText(data.getString("total_amount"));
							tv2.setText(data.getString("total_sale"));
							tv3.setText(data.getString("total_return_goods"));
							tv4.setText(data.getString("total_month_income"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(Distribution_NewTeamItem.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("newTeamDetail");
		Myapplication.getHttpQueues().add(request);
	}

	// 销售记录
	private void sales() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, saleUrl + uid, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// lv is null after onDestroy, and tab != 1 means the user has moved to the
						// customers tab since this request was sent.
						if (lv == null || tab != 1) {
							return;
						}
						// Cleared again because the reply replaces the rows rather than adding to
						// them.
						list.clear();
						try {
							JSONObject data = obj.getJSONObject("data");
							if (!data.getString("list").equals("null")) {
								JSONArray arr = data.getJSONArray("list");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									PatrloShopManageBean bean = new PatrloShopManageBean();
									bean.name = o.getString("order_sn") + "  " + o.getString("user_name");
									// A returned order is prefixed with 退货; amount "25.00" with
									// is_return "1" shows "退货 ¥25.00".
									bean.price = (o.getString("is_return").equals("1") ? "退货 ¥" : "¥") + o.getString("amount");
									bean.add_time = o.getString("add_time");
									list.add(bean);
								}
							} else {
								Toast.makeText(Distribution_NewTeamItem.this, "暂无销售记录", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Called even after a JSONException, so rows parsed before the error are
						// still shown.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// On a failed request the tab stays empty and shows no toast.
						e.printStackTrace();
					}
				});
		request.setTag("newTeamRows");
		Myapplication.getHttpQueues().add(request);
	}

	// 客户列表（该成员负责的客户，只读）
	private void customers() {
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", uid);
			body.put("key", "");
			body.put("stage_id", "");
			body.put("label_id", "");
			body.put("page", "0");// 0: all rows at once
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, customerUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						if (lv == null || tab != 2) {
							return;
						}
						list.clear();
						try {
							JSONObject data = obj.getJSONObject("data");
							if (!data.getString("list").equals("null")) {
								JSONArray arr = data.getJSONArray("list");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									PatrloShopManageBean bean = new PatrloShopManageBean();
									// The customer's name and phone share one text, as order
									// number and buyer do on the sales tab.
									bean.name = o.getString("user_name") + "  " + o.getString("contacts_phone");
									String stage = o.getString("stage_name");
									// An empty stage shows "未分阶段", as on the customer list.
									bean.price = stage.equals("") ? "未分阶段" : stage;
									bean.add_time = o.getString("add_time");
									list.add(bean);
								}
							} else {
								Toast.makeText(Distribution_NewTeamItem.this, "暂无客户", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
					}
				});
		request.setTag("newTeamRows");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("newTeamDetail");
		// Both tags are cancelled, so neither the totals nor a tab request can answer into a
		// closed screen.
		Myapplication.getHttpQueues().cancelAll("newTeamRows");
		team_item_back.setOnClickListener(null);
		orderTV_left.setOnClickListener(null);
		orderTV_right.setOnClickListener(null);
		lv.setAdapter(null);
		lv = null;
		tv1 = null;
		list.clear();
		super.onDestroy();
	}

	/**
	 * Cached on each row view with setTag, so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView tv1, tv2, tv3;
	}

	/**
	 * Rows of both tabs: what (order and customer, or customer and phone), how much or which stage,
	 * and when. Sales use ucnew_teamitem1_sale, customers ucnew_teamitem2_customer.
	 */
	class RowAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PatrloShopManageBean> mlist;

		RowAdapter(Context context, List<PatrloShopManageBean> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One view type per tab, so the list never hands a recycled sales row to the customer
			// layout, or a customer row to the sales layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row gets the same type, chosen only by tab, and this has to agree with the
			// layout chosen in getView.
			return tab == 1 ? 0 : 1;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Both layouts need the three ids orderitem_list_tv1 to tv3, or the holder gets
				// null views.
				convertView = mInflater.inflate(tab == 1 ? R.layout.ucnew_teamitem1_sale : R.layout.ucnew_teamitem2_customer, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.orderitem_list_tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.orderitem_list_tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.orderitem_list_tv3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PatrloShopManageBean bean = mlist.get(position);
			holder.tv1.setText(bean.name);
			holder.tv2.setText(bean.price);
			holder.tv3.setText(bean.add_time);
			return convertView;
		}
	}
}
