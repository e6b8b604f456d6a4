/*
 * Shows the signed-in user's totals and a paged account log, both taken from one GET endpoint;
 * each reply refreshes the four totals and either replaces or extends listBean, the same list the
 * adapter draws from. Paging is driven by LoadListView's onLoad callback, with page, pagecount and
 * over tracking progress, and onRestart starts over at page 1. The top-up path runs topUp's amount
 * dialog, then deposit's POST, whose reply is stored in the inherited preferences editor under
 * wxsn, wxp and top-up before BankInfoActivity is opened. The inherited show and dismiss calls
 * bracket requests with a progress indicator.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BankInfoActivity;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.AccountBean;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户资金: the balance, frozen money and points of the signed-in user and the account log (交易记录)
 * a page at a time, newest first. 提现 opens the withdrawal screen; 充值 asks for an amount,
 * registers the top-up with the server and shows the bank transfer details for it.
 */
public class AccountsManagement extends BaseActivity implements LoadListView.ILoadListener {

	/**
	 * The user id is appended, then "&page=" and the page number, e.g. uid 5 and page 2 end the
	 * URL in "uid=5&page=2".
	 */
	String logUrl = AddressData.URLhead + "?c=accountlog&a=get_log_info&uid=";// 账户明细
	/**
	 * Called by POST with the JSON body that deposit builds.
	 */
	String depositUrl = AddressData.URLhead + "index.php?c=user&a=act_account";// 充值申请

	private ImageButton accounts_back;
	private TextView accounts_moneyYES,// 可用资金
			accounts_moneyNO,// 冻结资金
			accounts_integral,// 等级积分
			accounts_use_integral,// 消费积分
			accounts_case,// 提现
			accounts_up;// 充值
	private LoadListView accounts_list;
	/**
	 * The adapter keeps this same list object, so changes made here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<AccountBean> listBean = new ArrayList<AccountBean>();
	private AccountLogAdapter adapter;
	private String userId = "";
	/** The plain balance, handed to the withdrawal screen. */
	private String userMoney = "";
	/**
	 * page is the last page asked for and pagecount comes from the server's pages_num; while the
	 * first reply is still pending both stay 1, so an early onLoad treats the log as finished.
	 */
	private int page = 1, pagecount = 1;
	/**
	 * Once true, the list is told there is nothing more to load; only onRestart clears it.
	 */
	private boolean over = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accounts_m);
		AppClose.getInstance().addActivity(this);
		// Empty when no user id is stored, in which case the requests carry an empty uid.
		userId = sp.getString("user_id", "");
		accounts_back = (ImageButton) findViewById(R.id.accounts_back);
		accounts_moneyYES = (TextView) findViewById(R.id.accounts_moneyYES);
		accounts_moneyNO = (TextView) findViewById(R.id.accounts_moneyNO);
		accounts_integral = (TextView) findViewById(R.id.accounts_integral);
		accounts_use_integral = (TextView) findViewById(R.id.accounts_use_integral);
		accounts_case = (TextView) findViewById(R.id.accounts_case);
		accounts_up = (TextView) findViewById(R.id.accounts_up);
		accounts_list = (LoadListView) findViewById(R.id.accounts_list);
		// The current month as "yyyy-MM", computed once; the adapter compares it with the first
		// seven characters of each entry's change_time to label that month 本月.
		adapter = new AccountLogAdapter(this, listBean, new SimpleDateFormat("yyyy-MM").format(new Date()));
		accounts_list.setAdapter(adapter);
		accounts_list.setInterface(this);

		accounts_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提现
		accounts_case.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", "0");
				intent.putExtra("amount", userMoney);
				intent.setClass(AccountsManagement.this, ToCashActivity.class);
				startActivity(intent);
			}
		});
		// 充值
		accounts_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topUp();
			}
		});
		// The progress shown here is closed by the first log reply, success or failure.
		show();
		logData();
	}

	/** Back from the withdrawal or the bank transfer screen: the balance may have changed. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets paging so the reload asks for page 1, whose reply clears the old entries before
		// adding new ones.
		page = 1;
		pagecount = 1;
		over = false;
		// Lets the list offer more loading again after an earlier end of the log.
		accounts_list.over(false);
		logData();
	}

	private void logData() {
		// The page this request is for; page itself may move on before the reply arrives, so the
		// handlers check asked instead.
		final int asked = page;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, logUrl + userId + "&page=" + page, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// accounts_list is set to null in onDestroy, so a reply arriving after the
						// screen is gone stops here.
						if (accounts_list == null) {
							return;
						}
						try {
							// errcode "1" means the server refused, and errorMessage holds the
							// text shown to the user.
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(AccountsManagement.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = response.getJSONObject("data");
							JSONObject info = data.getJSONObject("user_info");
							accounts_moneyYES.setText(info.getString("formated_user_money"));
							accounts_moneyNO.setText(info.getString("formated_frozen_money"));
							accounts_integral.setText(info.getString("formated_rank_points"));
							accounts_use_integral.setText(info.getString("formated_pay_points"));
							// The raw user_money, not the formatted text, is what the withdrawal
							// screen receives.
							userMoney = info.optString("user_money", "");
							// A pages_num that is not a number throws here and lands in the catch
							// below, so the list is not updated for that reply.
							pagecount = Integer.valueOf(data.getString("pages_num"));
							// Page 1 starts the list over, later pages add to it.
							if (asked == 1) {
								listBean.clear();
							}
							// A JSON null for log_info reads back as the string "null", meaning
							// this page has no entries.
							if (!data.getString("log_info").equals("null")) {
								JSONArray array = data.getJSONArray("log_info");
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									AccountBean bean = new AccountBean();
									bean.change_time = o.getString("change_time");
									bean.change_desc = o.getString("change_desc");
									bean.user_money = o.getString("user_money");
									bean.frozen_money = o.getString("frozen_money");
									bean.rank_points = o.getString("rank_points");
									bean.pay_points = o.getString("pay_points");
									listBean.add(bean);
								}
							} else if (asked == 1) {
								Toast.makeText(AccountsManagement.this, "暂无交易记录", Toast.LENGTH_SHORT).show();
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						// Steps page back after a failed later page so the next onLoad asks for it
						// again, e.g. page 3 fails while page is still 3, page becomes 2 and the
						// next scroll requests 3; page 1 stays as it is.
						if (asked > 1 && page == asked) {
							page = asked - 1;
						}
						Toast.makeText(AccountsManagement.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("accountsLog");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onLoad() {
		// Waits one second on a Handler bound to the calling thread's looper before moving on to
		// the next page or marking the end.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (accounts_list == null) {
					return;
				}
				// No further page exists once page reaches pagecount, e.g. page 4 of 4 sets over
				// instead of asking for page 5.
				if (page >= pagecount) {
					over = true;
				} else {
					page = page + 1;
					logData();
				}
				accounts_list.over(over);
				// Called right after the request is queued, not when its reply arrives.
				accounts_list.loadComplete();
			}
		}, 1000);
	}

	// 充值：金额登记后，按银行汇款信息转账
	private void topUp() {
		final EditText input = new EditText(this);
		// Digits and a decimal point only; validation still happens on 确定.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint("请输入充值金额");
		new AlertDialog.Builder(this).setTitle("账户充值").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Text that does not parse counts as 0 and is refused like zero or a
						// negative amount; a valid entry such as "12.5" is sent as the trimmed
						// text, not as the parsed number.
						String amount = input.getText().toString().trim();
						double value;
						try {
							value = Double.parseDouble(amount);
						} catch (NumberFormatException e) {
							value = 0;
						}
						if (value <= 0) {
							Toast.makeText(AccountsManagement.this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
						} else {
							deposit(amount);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void deposit(String amount) {
		JSONObject body = new JSONObject();
		try {
			body.put("uid", userId);
			body.put("surplus_type", "0");// 0 充值, 1 提现
			body.put("amount", amount);
			body.put("payment", "银行汇款");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closed by either handler below.
		show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, depositUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(AccountsManagement.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = obj.getJSONObject("data");
							// The bank transfer screen shows the number and amount kept under wxsn and
							// wxp; "top-up" marks that they belong to a top-up, not to an order.
							edit.putString("wxsn", data.getString("order_sn"));
							edit.putString("wxp", data.getString("amount"));
							edit.putString("top-up", "1");
							// commit writes the values synchronously, so they are stored before
							// BankInfoActivity starts and reads them.
							edit.commit();
							Toast.makeText(AccountsManagement.this, "充值申请已提交，请按以下信息汇款", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(AccountsManagement.this, BankInfoActivity.class);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						Toast.makeText(AccountsManagement.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("accountsDeposit");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels only the log requests, matched by the tag set in logData.
		Myapplication.getHttpQueues().cancelAll("accountsLog");
		accounts_back.setOnClickListener(null);
		accounts_case.setOnClickListener(null);
		accounts_up.setOnClickListener(null);
		accounts_list.setAdapter(null);
		// Nulling the list is what the log and onLoad guards check after the screen is destroyed.
		accounts_list = null;
		listBean.clear();
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Holds the row's views so getView looks them up only when a row is first inflated.
	 */
	static class ViewHolder {
		public TextView month, time, why, moneyYES, moneyNO, integral, useIntegral;
	}

	/**
	 * One accounts_item a log entry, with a month header above the first entry of each month (the
	 * current month named "本月").
	 */
	static class AccountLogAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<AccountBean> mlist;
		private String time;

		/**
		 * time is the current month as "yyyy-MM", as built in onCreate.
		 */
		AccountLogAdapter(Context context, List<AccountBean> list, String time) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
			this.time = time;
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
				convertView = mInflater.inflate(R.layout.accounts_item, null);
				holder.month = (TextView) convertView.findViewById(R.id.accounts_month);
				holder.time = (TextView) convertView.findViewById(R.id.accounts_item_time);
				holder.why = (TextView) convertView.findViewById(R.id.accounts_item_why);
				holder.moneyYES = (TextView) convertView.findViewById(R.id.accounts_item_moneyYES);
				holder.moneyNO = (TextView) convertView.findViewById(R.id.accounts_item_moneyNO);
				holder.integral = (TextView) convertView.findViewById(R.id.accounts_item_integral);
				holder.useIntegral = (TextView) convertView.findViewById(R.id.accounts_item_use_integral);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AccountBean bean = mlist.get(position);
			String month = month(bean.change_time);
			// The first row has no previous month to compare, so it gets a header unless its own
			// month is empty.
			String before = position > 0 ? month(mlist.get(position - 1).change_time) : null;
			// A header appears only where the month changes from the row above; entries whose
			// change_time is shorter than seven characters never get one.
			if (!month.equals("") && !month.equals(before)) {
				holder.month.setVisibility(View.VISIBLE);
				holder.month.setText(month.equals(time) ? "本月" : month);
			} else {
				holder.month.setVisibility(View.GONE);
			}
			holder.time.setText(bean.change_time);
			holder.why.setText(bean.change_desc);
			holder.moneyYES.setText("可用资金：" + bean.user_money);
			holder.moneyNO.setText("冻结资金：" + bean.frozen_money);
			holder.integral.setText("等级积分：" + bean.rank_points);
			holder.useIntegral.setText("消费积分：" + bean.pay_points);
			return convertView;
		}

		private static String month(String t) {
			// The first seven characters, the year-month part when change_time starts with
			// "yyyy-MM"; shorter or null times give "".
			return t == null || t.length() < 7 ? "" : t.substring(0, 7);
		}
	}
}
