/*
 * Lists the distributor's customers a page at a time and provides one picker that serves both this
 * list's filters and the customer screen's edits. onCreate wires the search, filter and reset
 * controls, then requests the stage and label lists (attrData) and the first page (listData).
 * onLoad asks for later pages, and reload starts again from page 1 when the key or a filter
 * changes or the screen comes back into view. attrData fills listBeanSp3, listBeanSp4 and
 * select_stv, which showWindow and the customer screen read through the static instance.
 * showWindow uses the calling view's Context to decide whether a choice filters this list or goes
 * to Distribution_NewCustomerItem.updataTage.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.PatrloShopManageBean;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理: the distributor's customers, searched by name or phone and filtered by stage (阶段) and
 * label (标签), a page at a time. A tap opens the customer (Distribution_NewCustomerItem), which
 * uses this screen's stage and label lists and its picker (showWindow) to change a customer's
 * stages and labels, so this screen stays open below it.
 *
 * Labels come in groups and a customer has at most one label of each group: select_stv holds a
 * row a group, {label id, label name, group id}; the customer screen fills in the first two for
 * the customer it shows and clears them when it closes.
 */
public class Distribution_NewCustomer extends BaseActivity implements LoadListView.ILoadListener {

	/**
	 * Set in onCreate. It is kept after onDestroy: the customer screen reads select_stv in its own
	 * onDestroy, which may come after this screen's when AppClose closes both.
	 */
	public static Distribution_NewCustomer instance;
	/** One row a label group: {label id, label name, group id}; empty until the groups load. */
	public String[][] select_stv = new String[0][3];
	/** 阶段: id and name of every stage. */
	public List<PatrloShopManageBean> listBeanSp3 = new ArrayList<PatrloShopManageBean>();
	/** 标签: the label groups (id, name), each with its labels in c_listBean. */
	public List<PatrloShopManageBean> listBeanSp4 = new ArrayList<PatrloShopManageBean>();

	/**
	 * Sent by POST with a JSON body of user, key, filters and page; attrUrl below is fetched with
	 * a plain GET.
	 */
	String listUrl = AddressData.URLhead + "?c=user&a=customer_list";// 客户列表
	String attrUrl = AddressData.URLhead + "?c=user&a=customer_attr";// 阶段与标签

	private ImageButton order_back;
	private TextView ordertitle, searchButton, searchTV1, searchTV2, searchTV3;
	private EditText search_text;
	private LoadListView search_listview;
	private List<PatrloShopManageBean> listBean = new ArrayList<PatrloShopManageBean>();
	private CustomerAdapter adapter;
	/**
	 * key is the trimmed search text as of the last tap on the search button; typing alone changes
	 * nothing.
	 */
	private String userId = "", key = "";
	/** The list's filters: comma lists of stage ids and of label ids. */
	private String filterStage = "", filterLabel = "";
	/**
	 * page is the last page asked for, and pagecount is the count given by the latest reply; with
	 * pagecount 3, onLoad asks for pages 2 and 3 and then sets over.
	 */
	private int page = 1, pagecount = 1;
	private boolean over = false;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distribution_newcustomer);
		AppClose.getInstance().addActivity(this);
		instance = this;
		userId = sp.getString("user_id", "");
		order_back = (ImageButton) findViewById(R.id.order_back);
		ordertitle = (TextView) findViewById(R.id.ordertitle);
		search_text = (EditText) findViewById(R.id.search_text);
		searchButton = (TextView) findViewById(R.id.searchButton);
		searchTV1 = (TextView) findViewById(R.id.searchTV1);// 阶段
		searchTV2 = (TextView) findViewById(R.id.searchTV2);// 标签
		searchTV3 = (TextView) findViewById(R.id.searchTV3);// 重置
		search_listview = (LoadListView) findViewById(R.id.search_listview);
		ordertitle.setText("客户管理");
		adapter = new CustomerAdapter(this, listBean);
		search_listview.setAdapter(adapter);
		search_listview.setInterface(this);

		order_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				key = search_text.getText().toString().trim();
				reload();
			}
		});
		searchTV1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists stay empty until attrData's reply arrives, and stay empty if it
				// fails, so an early tap only shows a toast.
				if (listBeanSp3 == null || listBeanSp3.size() == 0) {
					Toast.makeText(Distribution_NewCustomer.this, "暂无阶段信息", Toast.LENGTH_SHORT).show();
				} else {
					showWindow(v, searchTV1, 3);
				}
			}
		});
		searchTV2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listBeanSp4 == null || listBeanSp4.size() == 0) {
					Toast.makeText(Distribution_NewCustomer.this, "暂无标签信息", Toast.LENGTH_SHORT).show();
				} else {
					showWindow(v, searchTV2, 2);
				}
			}
		});
		searchTV3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears both filters and the key, puts back the placeholder texts and
				// reloads from page 1.
				filterStage = "";
				filterLabel = "";
				key = "";
				search_text.setText("");
				searchTV1.setText("阶段");
				searchTV2.setText("标签");
				reload();
			}
		});
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position at or past listBean's size opens nothing, instead of throwing from
				// get.
				if (position >= listBean.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("uid", listBean.get(position).shop_user_id);
				intent.putExtra("uName", listBean.get(position).user_name);
				intent.setClass(Distribution_NewCustomer.this, Distribution_NewCustomerItem.class);
				startActivity(intent);
			}
		});
		// Both requests start at once; only listData's reply and error call dismiss.
		show();
		attrData();
		listData();
	}

	/** Back from a customer, whose stages or labels may have changed. */
	@Override
	protected void onRestart() {
		// Runs whenever this screen returns from another activity, including a customer whose
		// stages or labels were changed, so the list is fetched again.
		super.onRestart();
		reload();
	}

	/**
	 * Resets paging and the list's end state, then drops any pending list request so an older
	 * page's reply cannot be appended to the new list.
	 */
	private void reload() {
		page = 1;
		pagecount = 1;
		over = false;
		search_listview.over(false);
		// Only the "customerList" tag is cancelled; an attrData request still pending is left to
		// finish.
		Myapplication.getHttpQueues().cancelAll("customerList");
		listData();
	}

	// 阶段与标签
	private void attrData() {
		// Parses into fresh lists and assigns them only at the end, so a JSONException partway
		// through leaves the earlier stage and label lists in place.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, attrUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						try {
							JSONObject data = obj.getJSONObject("data");
							List<PatrloShopManageBean> stages = new ArrayList<PatrloShopManageBean>();
							// A JSON null reads back through getString as the text "null", which
							// marks an absent array here and in the other "null" checks.
							if (!data.getString("member_stage").equals("null")) {
								JSONArray arr = data.getJSONArray("member_stage");
								for (int i = 0; i < arr.length(); i++) {
									PatrloShopManageBean bean = new PatrloShopManageBean();
									bean.id = arr.getJSONObject(i).getString("member_stage_id");
									bean.name = arr.getJSONObject(i).getString("member_stage_name");
									stages.add(bean);
								}
							}
							List<PatrloShopManageBean> groups = new ArrayList<PatrloShopManageBean>();
							if (!data.getString("member_label").equals("null")) {
								JSONArray arr = data.getJSONArray("member_label");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject g = arr.getJSONObject(i);
									PatrloShopManageBean group = new PatrloShopManageBean();
									group.id = g.getString("label_id");
									group.name = g.getString("label_name");
									group.c_listBean = new ArrayList<PatrloShopManageBean>();
									if (!g.getString("child").equals("null")) {
										JSONArray child = g.getJSONArray("child");
										for (int j = 0; j < child.length(); j++) {
											PatrloShopManageBean label = new PatrloShopManageBean();
											label.id = child.getJSONObject(j).getString("label_id");
											label.name = child.getJSONObject(j).getString("label_name");
											group.c_listBean.add(label);
										}
									}
									groups.add(group);
								}
							}
							listBeanSp3 = stages;
							listBeanSp4 = groups;
							// select_stv is rebuilt with one row for each group and only the group
							// id filled in; two groups "5" and "9" give
							// {{null,null,"5"},{null,null,"9"}}.
							select_stv = new String[groups.size()][3];
							for (int j = 0; j < groups.size(); j++) {
								select_stv[j][2] = groups.get(j).id;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
					}
				});
		request.setTag("customerAttr");
		Myapplication.getHttpQueues().add(request);
	}

	// 客户列表
	private void listData() {
		// asked holds the page this request is for, because page can move on before the reply
		// arrives; only a reply for page 1 clears the old rows.
		final int asked = page;
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", userId);
			body.put("key", key);
			body.put("stage_id", filterStage);
			body.put("label_id", filterLabel);
			body.put("page", String.valueOf(page));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, listUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// search_listview is null after onDestroy, so a reply that arrives late
						// touches no views.
						if (search_listview == null) {
							return;
						}
						try {
							// errcode "1" shows the server's message and leaves the current rows
							// as they are.
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(Distribution_NewCustomer.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = obj.getJSONObject("data");
							pagecount = Integer.valueOf(data.getString("pagecount"));
							if (asked == 1) {
								listBean.clear();
							}
							if (!data.getString("list").equals("null")) {
								JSONArray arr = data.getJSONArray("list");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									PatrloShopManageBean bean = new PatrloShopManageBean();
									bean.shop_user_id = o.getString("shop_user_id");
									bean.user_name = o.getString("user_name");
									// The bean's fields are reused: name holds the phone,
									// status_name the stage names and type the label names, and
									// CustomerAdapter reads them back the same way.
									bean.name = o.getString("contacts_phone");
									bean.status_name = o.getString("stage_name");
									bean.type = o.getString("label_name");
									bean.add_time = o.getString("add_time");
									listBean.add(bean);
								}
							} else if (asked == 1) {
								Toast.makeText(Distribution_NewCustomer.this, "暂无客户", Toast.LENGTH_SHORT).show();
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(Distribution_NewCustomer.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("customerList");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onLoad() {
		// Waits one second, then either marks the end or asks for the next page; with pagecount 1
		// the first onLoad only sets over.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (search_listview == null) {
					return;
				}
				// pagecount comes from the latest reply, and page was already advanced when the
				// previous request was sent.
				if (page >= pagecount) {
					over = true;
				} else {
					page = page + 1;
					listData();
				}
				// over and loadComplete are passed to the list on both branches, so the list's
				// loading state is always ended.
				search_listview.over(over);
				search_listview.loadComplete();
			}
		}, 1000);
	}

	/**
	 * The stage (type 3) or label (type 2) picker, over the screen of v. On the customer screen it
	 * changes that customer's stages or labels (Distribution_NewCustomerItem.updataTage) and shows
	 * the new names in target, a TextView or the layout holding the stage text; here it filters the
	 * list and shows the choice in target.
	 */
	public void showWindow(View v, final View target, final int type) {
		// forCustomer is true only when v belongs to the open customer screen; a view from this
		// screen's layout gives false, and the choice becomes a filter.
		final Context context = v.getContext();
		final boolean forCustomer = Distribution_NewCustomerItem.instance != null
				&& context == Distribution_NewCustomerItem.instance;
		// shown may be null when target holds no couponsitem_attr_stage, which is why each later
		// use checks it.
		final TextView shown = target instanceof TextView ? (TextView) target
				: (TextView) target.findViewById(R.id.couponsitem_attr_stage);

		// The rows: every stage, or every label under its group's name.
		final List<String> ids = new ArrayList<String>();
		final List<String> names = new ArrayList<String>();
		final List<Integer> groupOf = new ArrayList<Integer>();
		List<String> rows = new ArrayList<String>();
		if (type == 3) {
			for (PatrloShopManageBean s : listBeanSp3) {
				ids.add(s.id);
				names.add(s.name);
				groupOf.add(-1);
				rows.add(s.name);
			}
		} else {
			for (int g = 0; g < listBeanSp4.size(); g++) {
				PatrloShopManageBean group = listBeanSp4.get(g);
				if (group.c_listBean == null) {
					continue;
				}
				for (PatrloShopManageBean label : group.c_listBean) {
					ids.add(label.id);
					names.add(label.name);
					groupOf.add(g);
					rows.add(group.name + "：" + label.name);
				}
			}
		}

		// What is chosen now.
		Set<String> chosen = new LinkedHashSet<String>();
		if (type == 2 && forCustomer) {
			if (select_stv != null) {
				for (String[] row : select_stv) {
					if (row[0] != null) {
						chosen.add(row[0]);
					}
				}
			}
		} else if (type == 3 && forCustomer) {
			String text = shown == null ? "" : shown.getText().toString();
			// Names are matched with indexOf, so when two stages share a name only the first one's
			// id is found.
			for (String n : text.split(",")) {
				int at = names.indexOf(n.trim());
				if (at >= 0) {
					chosen.add(ids.get(at));
				}
			}
		} else {
			for (String id : (type == 3 ? filterStage : filterLabel).split(",")) {
				// "".split(",") yields a single empty string, which is skipped here, so an empty
				// filter checks nothing.
				if (!id.equals("")) {
					chosen.add(id);
				}
			}
		}

		View content = LayoutInflater.from(context).inflate(R.layout.distribution_morecheck, null);
		TextView title = (TextView) content.findViewById(R.id.choice_title);
		final ListView list = (ListView) content.findViewById(R.id.listClass);
		Button ok = (Button) content.findViewById(R.id.btn_confirm);
		Button cancel = (Button) content.findViewById(R.id.cancelBtn);
		title.setText(type == 3 ? "选择阶段（可多选）" : "选择标签（每组一个）");
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, rows));
		for (int i = 0; i < ids.size(); i++) {
			// Row i is checked when its id is in chosen; positions line up because rows was built
			// in the same order as ids.
			list.setItemChecked(i, chosen.contains(ids.get(i)));
		}
		if (type == 2) {
			// One label a group: checking a label unchecks the others of its group.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (list.isItemChecked(position)) {
						for (int i = 0; i < groupOf.size(); i++) {
							// equals, not ==, because Integer values above 127 are distinct
							// objects; unchecking a row leaves the others in its group as they
							// are.
							if (i != position && groupOf.get(i).equals(groupOf.get(position))) {
								list.setItemChecked(i, false);
							}
						}
					}
				}
			});
		}

		// Closes a picker still showing before popupWindow is replaced, so no earlier window is
		// left behind without a reference.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A PopupWindow needs a background drawable before outside taps dismiss it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SparseBooleanArray checked = list.getCheckedItemPositions();
				StringBuilder idText = new StringBuilder(), nameText = new StringBuilder();
				// For a customer's labels, each group's id and name are cleared first and then
				// refilled from the checked rows; the group id column is kept.
				if (type == 2 && forCustomer && select_stv != null) {
					for (String[] row : select_stv) {
						row[0] = null;
						row[1] = null;
					}
				}
				for (int i = 0; i < ids.size(); i++) {
					if (checked == null || !checked.get(i)) {
						continue;
					}
					// Checked ids and names are joined with commas in row order; checking ids 4
					// and 11 gives "4,11".
					if (idText.length() != 0) {
						idText.append(",");
						nameText.append(",");
					}
					idText.append(ids.get(i));
					nameText.append(names.get(i));
					if (type == 2 && forCustomer && select_stv != null) {
						// The label's group id finds its row in select_stv; the
						// one-label-per-group rule means at most one label is written to each row.
						String groupId = listBeanSp4.get(groupOf.get(i)).id;
						for (String[] row : select_stv) {
							if (groupId.equals(row[2])) {
								row[0] = ids.get(i);
								row[1] = names.get(i);
							}
						}
					}
				}
				popupWindow.dismiss();
				if (forCustomer) {
					// "0" clears all; an empty parameter leaves that side as it is.
					String sent = idText.length() == 0 ? "0" : idText.toString();
					if (shown != null) {
						shown.setText(nameText.toString());
					}
					if (type == 2) {
						// Labels go in the first argument and stages in the second, with the other
						// argument left empty.
						Distribution_NewCustomerItem.instance.updataTage(sent, "");
					} else {
						Distribution_NewCustomerItem.instance.updataTage("", sent);
					}
				} else {
					if (type == 3) {
						// An empty choice clears the filter and puts back the placeholder text;
						// the list then reloads from page 1.
						filterStage = idText.toString();
						if (shown != null) {
							shown.setText(nameText.length() == 0 ? "阶段" : nameText.toString());
						}
					} else {
						filterLabel = idText.toString();
						if (shown != null) {
							shown.setText(nameText.length() == 0 ? "标签" : nameText.toString());
						}
					}
					reload();
				}
			}
		});
		// Shown at the bottom of the window that holds v, which can be this screen or the customer
		// screen.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Cancels pending list requests; nulling search_listview below also makes any late reply,
		// or an onLoad runnable still waiting, return early.
		Myapplication.getHttpQueues().cancelAll("customerList");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		order_back.setOnClickListener(null);
		searchButton.setOnClickListener(null);
		searchTV1.setOnClickListener(null);
		searchTV2.setOnClickListener(null);
		searchTV3.setOnClickListener(null);
		search_listview.setAdapter(null);
		search_listview = null;
		listBean.clear();
		super.onDestroy();
	}

	/**
	 * Cached on each row view with setTag, so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name, phone, stage, time;
	}

	/** One team_shopmanageitem a customer: name, phone, stages and labels, and since when. */
	static class CustomerAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PatrloShopManageBean> mlist;

		CustomerAdapter(Context context, List<PatrloShopManageBean> list) {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.team_shopmanageitem, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.phone = (TextView) convertView.findViewById(R.id.tv_context);
				holder.stage = (TextView) convertView.findViewById(R.id.tv_state);
				holder.time = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PatrloShopManageBean bean = mlist.get(position);
			holder.name.setText(bean.user_name);
			holder.phone.setText(bean.name);
			// An empty stage shows "未分阶段", and labels follow " | " only when present; stage ""
			// with label "L" shows "未分阶段 | L".
			String stage = bean.status_name.equals("") ? "未分阶段" : bean.status_name;
			holder.stage.setText(bean.type.equals("") ? stage : stage + " | " + bean.type);
			holder.time.setText(bean.add_time);
			return convertView;
		}
	}
}
