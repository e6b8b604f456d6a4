/*
 * Loads one service order from the server by the rec_id extra and shows its details. It also
 * offers the next action on that order. init reads the intent extras, finds the views and attaches
 * the click listeners. ListMethod then makes a GET request and fills the views. A type of "1"
 * selects the worker-side display (customer contact, accept, depart, start and finish buttons);
 * any other type selects the customer side (worker contact, payment, cancel and review). Action
 * buttons open ComMessageActivity with request code 1. A RESULT_OK return, a successful cancel or
 * a KEY_MSG message calls ListMethod again to refresh the screen.
 */
package cn.ht.jingcai.page.worker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.PayZhongYuan;
import cn.ht.jingcai.page.zfbPay.PayActivity;
import cn.ht.jingcai.simcpux.PActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MorderDetailActivity extends BaseActivity {
	private ImageButton mordetail_back;
	private TextView order_sn;
	private TextView order_status;
	private TextView order_day;
	private TextView order_inCash;
	private TextView order_time;
	private TextView mordetail_brand;
	private TextView prijectName;
	private TextView mordetail_content;
	private TextView serviceType;
	private TextView alreadyPay;
	private LinearLayout alreadyPayLL;
	private LinearLayout payClickLL;
	private TextView goTiem;
	private TextView username;
	private TextView usertel;// 用户电话或者师傅电话
	private TextView useraddress;// 用户地址或者师傅留言
	private TextView liuyan;
	private TextView usernameTV;

	private TextView mordetail_tvN;
	private TextView mordetail_tvY;
	private TextView onButton;// 底部按钮
	/**
	 * Filled from the intent in init. ListMethod needs it to build its URL, so it must be set
	 * before the first request.
	 */
	private String recid = "";
	private String type = "";
	private String sfid = "";
	private SharedPreferences sp;
	private LinearLayout pibBtn2;
	private LinearLayout pibBtn;
	private TextView piprice;
	/**
	 * Stays empty until a detail response has been parsed, so the action buttons send an empty
	 * order_id if tapped before the first load succeeds.
	 */
	private String order_id = "";
	private String dian = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morderdetail);
		AppClose.getInstance().addActivity(this);

		// The progress indicator opened here is closed by BaseActivity.dismiss() in ListMethod's
		// success, parse-failure and error callbacks.
		BaseActivity.show();
		// init must come first because ListMethod reads recid and type and writes into the views
		// that init looks up.
		init();
		ListMethod();
	}

	protected void ListMethod() {
		String url = AddressData.URLhead + "?c=shifu&a=shifu_order_detail&rec_id=" + recid;
		System.out.println("服务单详情:" + url);
		JsonObjectRequest jor = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {// .POST是post,.GET是get

					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							// Every field comes from the "data" object. getString throws
							// JSONException on a missing key, which jumps to the catch block;
							// views already filled before that key keep their new text.
							JSONObject object = response.getJSONObject("data");
							order_id = object.getString("order_id");

							// 标题上的显示
							final String order_status_S = object.getString("order_status");
							String order_sn_S = object.getString("order_sn");
							String goods_number = object.getString("goods_number");
							String add_time = object.getString("add_time");
							order_sn.setText(order_sn_S);// 单号
							order_status.setText(order_status_S);// 订单状态显示
							order_day.setText(goods_number + "天");
							order_time.setText("下单时间：" + add_time);

							// 品牌/服务项目/服务内容/服务方式/期望时间
							String brand_name = object.getString("brand_name");
							String field_id = object.getString("field_id");
							String fuwu = object.getString("fuwu");
							String fangshi = object.getString("fangshi");
							String expect_time = object.getString("expect_time");// 期望时间
							mordetail_brand.setText(brand_name);
							prijectName.setText(field_id);
							mordetail_content.setText(fuwu);
							serviceType.setText(fangshi);
							goTiem.setText(expect_time);

							// 客户详细留言
							String postscript = object.getString("postscript");
							liuyan.setText(postscript);

							// The raw amount is kept as the view's tag so payment can read it
							// without the "元" suffix. For example, "120" is displayed as "120元"
							// while the tag stays "120".
							final String order_amount = object.getString("order_amount");
							piprice.setText(order_amount + "元");
							piprice.setTag(order_amount);

							// Both worker buttons are hidden at the start of every load, so after
							// a refresh only the status checks below can show them again.
							mordetail_tvN.setVisibility(View.GONE);
							mordetail_tvY.setVisibility(View.GONE);
							// Worker side shows the order income and the customer's name, address
							// and phone.
							if (type.equals("1")) {
								String total = object.getString("total");// 订单收益
								order_inCash.setText("订单收益：" + total + "元");
								String user_name = object.getString("user_name");
								username.setText("客户姓名：" + user_name);
								String user_address = object.getString("user_address");
								useraddress.setText("工程地址：" + user_address);
								String mobile_phone = object.getString("mobile_phone");
								usertel.setText(mobile_phone);
								// A cancelled order leaves both worker buttons hidden.
								if (order_status_S.contains("已取消")) {
									return;
								}
								if (order_status_S.contains("待接单")) {
									mordetail_tvN.setVisibility(View.VISIBLE);
									mordetail_tvY.setVisibility(View.VISIBLE);
									mordetail_tvY.setText("我要接单");
								}
								// "待出发" also contains "出发", so it is tested first. The else-if
								// stops it from being relabelled "开始服务". The label set here
								// decides what the mordetail_tvY click sends.
								if (order_status_S.contains("待出发")) {
									mordetail_tvY.setVisibility(View.VISIBLE);
									mordetail_tvY.setText("出发");
								} else if (order_status_S.contains("出发")) {
									mordetail_tvY.setVisibility(View.VISIBLE);
									mordetail_tvY.setText("开始服务");
								}
								// Checked last, so a status containing "服务中" overrides any label
								// set above.
								if (order_status_S.contains("服务中")) {
									mordetail_tvY.setVisibility(View.VISIBLE);
									mordetail_tvY.setText("服务完成");
								}
								return;
							} else {
								// Customer side reuses the same views to show the worker's name,
								// phone and message instead of customer data.
								usernameTV.setText("师傅信息");// 把用户信息改为师傅信息
								String shifu_phone = object.getString("shifu_phone");
								usertel.setText(shifu_phone);
								String money_paid = object.getString("money_paid");
								alreadyPay.setText(money_paid + "元");// 已支付

								String goods_amount = object.getString("goods_amount");
								order_inCash.setText("订单金额：" + goods_amount + "元"); // 订单支出
								String shifu_name = object.getString("shifu_name");
								username.setText("师傅姓名：" + shifu_name);
								String to_buyer = object.getString("to_buyer");
								useraddress.setText("师傅留言：" + to_buyer);// 显示师傅给客户的留言
								alreadyPayLL.setVisibility(View.VISIBLE);
								// The bottom button starts hidden and is shown only for unpaid or
								// paid statuses below.
								onButton.setVisibility(View.GONE);

								if (order_status_S.contains("已取消")) {
									return;
								}
								if (order_status_S.contains("已完成")) {
									return;
								}
								// The button's text is not set here, so unless it already reads
								// "服务评价", its click falls through to cancelOrder.
								if (order_status_S.contains("未付款")) {
									payClickLL.setVisibility(View.VISIBLE);
									onButton.setVisibility(View.VISIBLE);
								}
								if (order_status_S.contains("已付款")) {
									onButton.setVisibility(View.VISIBLE);
								}
								// Only a status containing both substrings gets the review label,
								// which sends the click to ComMessageActivity instead of
								// cancelling.
								if (order_status_S.contains("已付款") && order_status_S.contains("待验收")) {
									onButton.setVisibility(View.VISIBLE);
									onButton.setText("服务评价");
								}
							}

						} catch (JSONException e) {
							BaseActivity.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						BaseActivity.dismiss();
						Toast.makeText(MorderDetailActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		jor.setTag("MorderDetailActivity");
		Myapplication.getHttpQueues().add(jor);
	}

	/**
	 * Sends a JSON body holding order_id. An errcode of "0" reloads the details; any other code
	 * toasts the server's errorMessage. No progress indicator is shown for this request.
	 */
	protected void cancelOrder() {
		String url = AddressData.URLhead + "?c=shifu&a=cancel_order";
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("取消订单:" + url);
		JsonObjectRequest jor = new JsonObjectRequest(Method.POST, url, object, new Listener<JSONObject>() {// .POST是post,.GET是get

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("errcode").equals("0")) {
								ListMethod();
							} else {
								Toast.makeText(MorderDetailActivity.this, response.getString("errorMessage"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MorderDetailActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// This tag and ListMethod's tag are the ones onDestroy cancels.
		jor.setTag("cancelOrder5566");
		Myapplication.getHttpQueues().add(jor);
	}

	private void init() {
		Intent intent = getIntent();
		// Both extras come from the starting intent, and ListMethod compares type against "1".
		recid = intent.getStringExtra("rec_id");
		type = intent.getStringExtra("type");

		// sfid is read from the private "User" preferences file.
		sp = getSharedPreferences("User", Activity.MODE_PRIVATE);
		sfid = sp.getString("uc_sfid", "");

		mordetail_back = (ImageButton) findViewById(R.id.mordetail_back);
		order_sn = (TextView) findViewById(R.id.mordetail_order_sn);// 单号
		order_status = (TextView) findViewById(R.id.mordetail_order_status);
		order_day = (TextView) findViewById(R.id.mordetail_order_day);
		order_inCash = (TextView) findViewById(R.id.mordetail_order_inCash);
		order_time = (TextView) findViewById(R.id.mordetail_order_time);// 下单时间

		mordetail_brand = (TextView) findViewById(R.id.mordetail_brand);
		prijectName = (TextView) findViewById(R.id.mordetail_priject);
		mordetail_content = (TextView) findViewById(R.id.mordetail_content);
		serviceType = (TextView) findViewById(R.id.mordetail_serviceType);
		alreadyPay = (TextView) findViewById(R.id.mordetail_order_alreadyPay);
		alreadyPayLL = (LinearLayout) findViewById(R.id.mordetail_order_alreadyPayLL);
		payClickLL = (LinearLayout) findViewById(R.id.mordetail_order_payClickLL);
		goTiem = (TextView) findViewById(R.id.mordetail_goTiem);
		username = (TextView) findViewById(R.id.mordetail_username);
		usertel = (TextView) findViewById(R.id.mordetail_usertel);
		useraddress = (TextView) findViewById(R.id.mordetail_useraddress);
		usernameTV = (TextView) findViewById(R.id.mordetail_usernameTV);
		liuyan = (TextView) findViewById(R.id.mordetail_liuyan);

		mordetail_tvN = (TextView) findViewById(R.id.mordetail_tvN);
		mordetail_tvY = (TextView) findViewById(R.id.mordetail_tvY);
		onButton = (TextView) findViewById(R.id.mordetail_onButton);

		piprice = (TextView) findViewById(R.id.piprice);
		pibBtn2 = (LinearLayout) findViewById(R.id.pibBtn2);
		pibBtn = (LinearLayout) findViewById(R.id.pibBtn);
		pibBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		pibBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Lists the payment methods in items. Choosing one stores the amount and the order
				// number through edit, then starts the screen picked by the index: 0 starts
				// PActivity, 1 starts PayActivity.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MorderDetailActivity.this);
				builder.setTitle("请选择支付方式：").setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.v(">>>>>>>>>>>", items[which]);

								// Reads the tag rather than the displayed text, so the stored
								// price is the plain server amount; the tag exists only after a
								// successful load.
								String price = piprice.getTag().toString();

								edit.putString("wxp", price);
								edit.putString("wxsn", order_sn.getText()
										.toString());
								// commit writes synchronously, so the values are saved before the
								// payment activity is started.
								edit.commit();

								if (which == 0) {
									Intent intent = new Intent(
											MorderDetailActivity.this,
											PActivity.class);
									startActivity(intent);
								}
								if (which == 1) {
									Intent intent = new Intent(
											MorderDetailActivity.this,
											PayActivity.class);
									startActivity(intent);
								}
								if (which == 2) {
									Intent intent = new Intent(
											MorderDetailActivity.this,
											PayZhongYuan.class);
									startActivity(intent);
								}
							}
						});
				builder.create().show();
			}
		});

		// 底部控件
		onButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 待付款：取消订单按钮接口调用
				String order_status = onButton.getText().toString();
				if (order_status.equals("服务评价")) {
					Intent intent = new Intent();
					intent.putExtra("status", "服务评价已完成");
					intent.putExtra("status_id", "4");
					intent.putExtra("key", "y");
					intent.putExtra("rec_id", recid);
					intent.putExtra("order_id", order_id);
					intent.setClass(MorderDetailActivity.this, ComMessageActivity.class);
					startActivityForResult(intent, 1);
				} else {
					cancelOrder();
				}
			}
		});
		// Sends key "n" with no status extras, unlike the accept path below.
		mordetail_tvN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("key", "n");
				intent.putExtra("rec_id", recid);
				intent.putExtra("order_id", order_id);
				intent.setClass(MorderDetailActivity.this, ComMessageActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		mordetail_tvY.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the label to a status code: "出发" gives 6, "开始服务" gives 2, and "服务完成" gives
				// 3. For "我要接单" none match, so only key, rec_id and order_id are sent.
				String order_status = mordetail_tvY.getText().toString();
				Intent intent = new Intent();
				if (order_status.contains("出发")) {
					intent.putExtra("status", "出发");
					intent.putExtra("status_id", "6");
				}
				if (order_status.contains("开始服务")) {
					intent.putExtra("status", "开始服务");
					intent.putExtra("status_id", "2");
				}
				if (order_status.equals("服务完成")) {
					intent.putExtra("status", "服务完成");
					intent.putExtra("status_id", "3");
				}
				intent.putExtra("key", "y");
				intent.putExtra("rec_id", recid);
				intent.putExtra("order_id", order_id);
				intent.setClass(MorderDetailActivity.this, ComMessageActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// 返回点击事件
		mordetail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * All three ComMessageActivity launches use request code 1, so any of them returning RESULT_OK
	 * reloads the order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ListMethod();
		}
	};

	private static final int KEY_MSG = 1;

	/**
	 * A message whose what equals KEY_MSG re-runs ListMethod on this handler's thread; other
	 * messages go only to the default handling.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == KEY_MSG) {
				ListMethod();
			}
			super.handleMessage(msg);
		};
	};

	private String[] items = { "微信", "支付宝" };

	@Override
	protected void onDestroy() {
		// Cancels pending requests under both tags so their callbacks do not update views of a
		// destroyed activity.
		Myapplication.getHttpQueues().cancelAll("MorderDetailActivity");
		Myapplication.getHttpQueues().cancelAll("cancelOrder5566");
		super.onDestroy();
		setContentView(R.layout.a);
	}
}
