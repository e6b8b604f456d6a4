/*
 * Lets the user ask to withdraw money and shows the balance, the frozen amount and past
 * withdrawals. onCreate first shows the caller's amount; cashLog then replaces it with user_money
 * from the server and rebuilds the list. submit checks the form against that balance and posts it.
 * On success it clears the amount and note and calls cashLog again. balance is the shared value:
 * set from the intent, overwritten by each cashLog answer, and read by submit as the upper limit.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.CashListAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.CashListBean;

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
 * 申请提现. The caller passes "id" ("1" from the worker's bill, "0" from the account screen) and
 * "amount", the withdrawable money it showed; the screen then shows the balance the server holds,
 * takes the amount and the account to pay into (支付宝 or 银行卡, number and holder) and lists the
 * user's earlier withdrawals. The server refuses an amount above the balance; an accepted one is
 * frozen until the shop pays it out.
 */
public class ToCashActivity extends BaseActivity {

	/**
	 * cashLog appends userId after uid=.
	 */
	String logUrl = AddressData.URLhead + "index.php?c=user&a=account_log&type=1&uid=";// 提现记录
	/**
	 * Takes the JSON body built in submit.
	 */
	String cashUrl = AddressData.URLhead + "index.php?c=user&a=act_account";// 提现申请

	private ImageButton accountbackbtn;
	private TextView accounttitle;
	private TextView userMoney,// 可提现余额
			alreadyMoney;// 提现中（冻结）
	private EditText order_inMoney,// 提现金额
			apply_shopbank_startNo,// 收款账号
			apply_shopbank_startName,// 收款人
			contentEdit;// 备注
	private RadioButton orderBtnZFB, orderBtnBank;
	private Button btn_confirm;
	private ListView orderlist;
	private List<CashListBean> listBean = new ArrayList<CashListBean>();
	private CashListAdapter adapter;
	/**
	 * from holds the caller's "id" extra, defaulting to "0". balance keeps digits and dots only
	 * until cashLog replaces it with the server's user_money.
	 */
	private String userId = "", from = "0", balance = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_tocash);
		AppClose.getInstance().addActivity(this);
		userId = sp.getString("user_id", "");
		Intent intent = getIntent();
		from = intent.getStringExtra("id");
		if (from == null) {
			from = "0";
		}
		// Example: "¥1,234.50元" becomes "1234.50"; a missing extra becomes "", which submit reads
		// as 0.
		balance = intent.getStringExtra("amount");
		// The caller's text may carry a currency sign or a unit; only the number is kept.
		balance = balance == null ? "" : balance.replaceAll("[^0-9.]", "");

		accountbackbtn = (ImageButton) findViewById(R.id.accountbackbtn);
		accounttitle = (TextView) findViewById(R.id.accounttitle);
		userMoney = (TextView) findViewById(R.id.userMoney);
		alreadyMoney = (TextView) findViewById(R.id.alreadyMoney);
		order_inMoney = (EditText) findViewById(R.id.order_inMoney);
		orderBtnZFB = (RadioButton) findViewById(R.id.orderBtnZFB);
		orderBtnBank = (RadioButton) findViewById(R.id.orderBtnBank);
		apply_shopbank_startNo = (EditText) findViewById(R.id.apply_shopbank_startNo);
		apply_shopbank_startName = (EditText) findViewById(R.id.apply_shopbank_startName);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		orderlist = (ListView) findViewById(R.id.orderlist);

		// from "1" also makes submit fill shifu_id.
		accounttitle.setText(from.equals("1") ? "服务收入提现" : "申请提现");
		// Until the server answers, the amount the caller showed.
		userMoney.setText(balance.equals("") ? "¥0.00" : "¥" + balance);
		adapter = new CashListAdapter(this, listBean);
		orderlist.setAdapter(adapter);

		accountbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Cleared by dismiss() in either listener of this cashLog call.
		show();
		cashLog();
	}

	// 余额与提现记录
	private void cashLog() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, logUrl + userId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// onDestroy sets orderlist to null, so an answer arriving after the screen
						// is gone stops here.
						if (orderlist == null) {
							return;
						}
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(ToCashActivity.this, obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = obj.getJSONObject("data");
							// From here on, submit checks amounts against the server's figure
							// rather than the caller's.
							balance = data.getString("user_money");
							userMoney.setText("¥" + balance);
							alreadyMoney.setText("¥" + data.getString("frozen_money"));
							// The list is rebuilt on every answer, so calling cashLog again after
							// a submit does not duplicate rows.
							listBean.clear();
							if (!data.getString("list").equals("null")) {
								JSONArray arr = data.getJSONArray("list");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject o = arr.getJSONObject(i);
									CashListBean bean = new CashListBean();
									// Example: payment 支付宝, payment_num 8888, amount 100.00,
									// is_paid 1 and an empty note give "提现（支付宝 8888）", "-¥100.00"
									// and "已到账". Any other is_paid reads 处理中, and a non-empty note
									// follows after two spaces.
									bean.clisttype = "提现（" + o.getString("payment") + " " + o.getString("payment_num") + "）";
									bean.clistdate = o.getString("add_time");
									bean.clistcash = "-¥" + o.getString("amount");
									String note = o.getString("user_note");
									bean.clistnote = (o.getString("is_paid").equals("1") ? "已到账" : "处理中")
											+ (note.equals("") ? "" : "  " + note);
									listBean.add(bean);
								}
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
						Toast.makeText(ToCashActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("toCashLog");
		Myapplication.getHttpQueues().add(request);
	}

	// 提交提现申请
	private void submit() {
		String amount = order_inMoney.getText().toString().trim();
		String number = apply_shopbank_startNo.getText().toString().trim();
		String name = apply_shopbank_startName.getText().toString().trim();
		double value;
		try {
			// Non-numeric or empty input becomes 0 and is refused by the first check below.
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		double have;
		try {
			// With no usable balance, have is 0 and every positive amount is refused locally.
			// Example: balance "50.00" and amount "60" stop at the second check.
			have = Double.parseDouble(balance);
		} catch (NumberFormatException e) {
			have = 0;
		}
		// The checks run in order; the first failure shows its toast and returns, and nothing is
		// sent until all of them pass.
		if (value <= 0) {
			Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (value > have) {
			Toast.makeText(this, "提现金额不能大于可提现余额", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!orderBtnZFB.isChecked() && !orderBtnBank.isChecked()) {
			Toast.makeText(this, "请选择收款方式", Toast.LENGTH_SHORT).show();
			return;
		}
		if (number.equals("")) {
			Toast.makeText(this, "请输入收款账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.equals("")) {
			Toast.makeText(this, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("uid", userId);
			body.put("surplus_type", "1");// 0 充值, 1 提现
			// The trimmed text is sent, not the parsed number.
			body.put("amount", amount);
			body.put("payment", orderBtnZFB.isChecked() ? "支付宝" : "银行卡");
			body.put("payment_num", number);
			body.put("real_name", name);
			body.put("user_note", contentEdit.getText().toString().trim());
			body.put("from", from);
			// Only the worker's bill path ("1") sends the uc_sfid value; the account path sends an
			// empty shifu_id.
			body.put("shifu_id", from.equals("1") ? sp.getString("uc_sfid", "") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		show();
		// The button stays disabled until an answer arrives, so a second tap cannot post the same
		// withdrawal twice; both listeners enable it again.
		btn_confirm.setEnabled(false);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, cashUrl, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						dismiss();
						// onDestroy sets btn_confirm to null, so a late answer stops here.
						if (btn_confirm == null) {
							return;
						}
						btn_confirm.setEnabled(true);
						try {
							if (obj.getString("errcode").equals("1")) {
								Toast.makeText(ToCashActivity.this, obj.getString("errorMessage"), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ToCashActivity.this, "提现申请已提交，请等待审核", Toast.LENGTH_LONG).show();
								// The account number and holder stay filled; only the amount and
								// note are cleared before the reload.
								order_inMoney.setText("");
								contentEdit.setText("");
								cashLog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						dismiss();
						if (btn_confirm != null) {
							btn_confirm.setEnabled(true);
						}
						Toast.makeText(ToCashActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("toCashSubmit");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending balance request; its listener would also stop on the orderlist null
		// check.
		Myapplication.getHttpQueues().cancelAll("toCashLog");
		accountbackbtn.setOnClickListener(null);
		btn_confirm.setOnClickListener(null);
		btn_confirm = null;
		orderlist.setAdapter(null);
		orderlist = null;
		listBean.clear();
		adapter = null;
		super.onDestroy();
	}
}
