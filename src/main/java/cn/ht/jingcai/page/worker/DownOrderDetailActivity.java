/*
 * Shows one order's details for the signed-in user and runs the actions allowed on it: pay,
 * cancel, delete, confirm receipt and after-sales. onCreate calls init to bind views and read the
 * user id, order id and group-buy limits. A pool task then posts message 1 to mHandler, which
 * calls InfoMethod on the main thread. Its Volley response fills the screen, the shared order
 * fields and the goods list, then calls pay(), which stores payment data and only then attaches
 * the cancel and pay listeners. Order actions go through dialog and CancelOrder; after-sales goes
 * through returnGoods and a static list.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.PaidInfoAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BankInfoActivity;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.PaidInfoBean;
import cn.ht.jingcai.page.PayZhongYuan;
import cn.ht.jingcai.page.usercenter.AfReturnActivity;
import cn.ht.jingcai.page.usercenter.LookLogistics;
import cn.ht.jingcai.page.usercenter.MoreordersActivity;
import cn.ht.jingcai.page.zfbPay.PayActivity;
import cn.ht.jingcai.simcpux.PActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint warnings are suppressed for the toasts and for the SimpleDateFormat in init, which is built
 * without an explicit locale.
 */
@SuppressLint({"ShowToast", "SimpleDateFormat"})
public class DownOrderDetailActivity extends BaseActivity {

	// Values read from the order's Plain field in InfoMethod; pay() commits this to the User
	// preferences as zyPlain.
	public String Plain;
	// Read from the order's Signature field in InfoMethod; pay() commits it as zySignature.
	public String Signature;

	private ImageButton pibtn;

	private TextView uc_paidinfo_tx1;
	private TextView uc_paidinfo_tx2;
	private TextView uc_paidinfo_tx21;
	private TextView uc_paidinfo_tx22;
	private TextView uc_paidinfo_tx23;
	private TextView uc_paidinfo_tx24;
	private TextView uc_paidinfo_tx25;
	private TextView uc_paidinfo_tx26;
	private TextView uc_paidinfo_tx27;
	private TextView uc_paidinfo_tx28;
	private TextView uc_paidinfo_tx3;
	private TextView uc_paidinfo_sales;
	private LinearLayout uc_paidinfo_ll1;
	private LinearLayout uc_paidinfo_ll2;
	private LinearLayout uc_paidinfo_ll3;
	private LinearLayout uc_paidinfo_ll4;
	private LinearLayout uc_paidinfo_ll5;
	private LinearLayout uc_paidinfo_ll6;
	private LinearLayout uc_paidinfo_ll7;
	private LinearLayout uc_paidinfo_ll8;
	private LinearLayout uc_paidinfo_33;

	private LinearLayout uc_paidinfo_4;
	private LinearLayout uc_paidinfo_3;
	private LinearLayout uc_paidinfo_2;
	private LinearLayout uc_paidinfo_1;
	

	private TextView uc_paidinfo_buyway;

	private TextView uc_paidinfo_tx33;

	private TextView uc_paidinfo_tx4;
	private TextView uc_paidinfo_tx5;
	
	private TextView uc_paidinfo_tx6;
	private TextView uc_paidinfo_tx7;
	private Button cancelorder;
	private TextView txline;

	private TextView uc_paidinfo_tx9;
	private TextView uc_paidinfo_tx99;
	private TextView uc_paidinfo_tx99tel;
	private TextView uc_paidinfo_tx991;
	
	private TextView uc_paidinfo_tx10;
	private TextView uc_paidinfo_tx100;
	private TextView uc_paidinfo_tx11;
	private TextView uc_paidinfo_tx111;
	private TextView uc_paidinfo_tx112;
	private TextView uc_paidinfo_tx12;
	private TextView uc_paidinfo_tx13;
	private ListView piList;
	private TextView piprice;
	private LinearLayout pibBtn;

	private LinearLayout pibBtn2;

	private PaidInfoAdapter paidInfoAdapter;
	private List<PaidInfoBean> paidInfoBean;

	
	private SharedPreferences pref;
	private SharedPreferences.Editor edtior;

	private String userId = "";
	private String order = "";

	private String endTime;
	private String surplus;
	// True when paying is blocked because the group-buy end time has passed or no places remain;
	// set in init.
	private boolean bulk = false;
	private long endtime;
	private long nowTime;
	
	private ScrollView pindifS;
	
	// Labels for the two-way payment choosers: index 0 opens PActivity and index 1 opens
	// PayActivity.
	private String items[] = { "微信", "支付宝"};
	// Six cancel or return reasons; their positions matter because callers drop entries with
	// remove(2) and remove(4).
	private String items_00[] = {"订单信息错误", "商品降价", "商品缺货", "错拍",	"不想要了", "其他"};

	// Server handler code, from 0 to 5, that picks the label and action of cancelorder and which
	// pay buttons show.
	private String orHdId = "";// 当前订单状态

	private String ordersn = "";
	private String orderdate;

	private String shipping_status;
	private String payStatus;
	private String payName;
	private String payId;
	private String formattedOrderAmount;
	private String order_status;
	// Starts empty and takes the first goods item's shifu_id; any value other than "0", including
	// the empty default when goods_list is "null", hides four sections and switches the receipt
	// labels.
	private String sfid = "";
	private String orderAmount;
	private String dingjin;

	private Myapplication myapp;
	private int otype;
	// Comma-separated codes chosen from the pay and shipping status, passed to AfReturnActivity
	// and PaidInfoAdapter.
	private String afterType;
	private String confirm_time_stamp_leven;
	private String invoiceNo;

	private String shipperPhone;

	private String shippingName;

	private String logisticsName;

	private String money_paid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the load is posted, because InfoMethod and pay() read userId,
		// order, pref and edtior that init sets.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.downorderdetail);
		AppClose.getInstance().addActivity(this);

		myapp = (Myapplication) getApplication();
		// Shows the shared loading indicator; both Volley callbacks in InfoMethod dismiss it.
		BaseActivity.show();
		init();

		// The fetch is handed to mHandler rather than run here, so InfoMethod and its view updates
		// run on the main thread that built the handler.
		MyThreadPool.submit(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});

		// After-sales entry; it reads payStatus, shipping_status and order_status, so it only
		// works once InfoMethod has filled them.
		uc_paidinfo_sales.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Unpaid orders that are already being picked or shipped get a toast and no
				// after-sales screen.
				if (payStatus.equals("未付款")
						&& (shipping_status.equals("配货中") || shipping_status
								.equals("发货中"))) {
					Toast.makeText(DownOrderDetailActivity.this, "订单已配货/发货，请联系4000000000",
							Toast.LENGTH_LONG).show();
				} else {

					// The reason list starts as all six items_00 entries and is trimmed by state
					// below; each remove shifts later indices down by one.
					final List<String> stringList = new ArrayList<String>();
					for (int i = 0; i < items_00.length; i++) {
						stringList.add(items_00[i]);
					}
					// For a paid, confirmed order, index 2, the out-of-stock reason, is dropped.
					if (!payStatus.equals("未付款")
							&& order_status.equals("已确认")) {
						stringList.remove(2);
					}
					// Paid and picking or shipping: remove(4) drops whatever sits at index 4, e.g.
					// from the full list of six it drops the "不想要了" reason, leaving five.
					if (!payStatus.equals("未付款")
							&& (shipping_status.equals("配货中") || shipping_status
									.equals("发货中"))) {
						stringList.remove(4);
					}
					// Shipped: whichever path got here, the list ends as the first two reasons
					// plus "错拍" and "不想要了". Six items lose index 2 then index 4; five items,
					// already missing index 2, lose only index 4, which is "其他".
					if (shipping_status.equals("已发货")) {
						if (stringList.size() >= 6) {
							stringList.remove(2);
						}
						stringList.remove(4);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DownOrderDetailActivity.this);
						// Asks whether the goods arrived: yes posts a confirm request, no opens
						// after-sales with the trimmed reasons.
						builder.setMessage("是否收货？")
								.setCancelable(false)
								.setPositiveButton("已收到货",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												String URL = AddressData.URLhead
														+ "index.php?c=user&a=order_handle&uid="
														+ userId
														+ "&oid="
														+ order
														+ "&type=confirm";
												// The confirm request still sends a cancel_reason
												// key, here empty, in the same body shape that
												// dialog uses.
												JSONObject jb = new JSONObject();
												try {
													jb.put("cancel_reason", "");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												CancelOrder(URL, jb);

												dialog.cancel();

											}

										})
								.setNegativeButton("未收到货",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												returnGoods(stringList);

												dialog.cancel();

											}
										});
						AlertDialog alert = builder.create();
						alert.show();

					} else if (shipping_status.equals("收货确认")) {
						// After receipt is confirmed, after-sales opens with no reason list, so
						// reason_s is sent as an empty string.
						returnGoods(null);
					} else {
						returnGoods(stringList);
					}
				}
			}

			
		});

		// Opens the tracking screen with the shipper phone, invoice number and shipping name from
		// the last load; this link is only made visible when the invoice number is not empty.
		uc_paidinfo_tx991.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(DownOrderDetailActivity.this,LookLogistics.class);
				intent.putExtra("tell", shipperPhone);
				intent.putExtra("shopSN", invoiceNo);
				intent.putExtra("shipping_name", shippingName);
				startActivity(intent);
			}

		});
	}
	// Opens AfReturnActivity for this order. Order data travels as extras and the goods travel
	// through the static AddressData.slaseList, so paidInfoBean must already be loaded. reason_s
	// is the list's toString, e.g. "[订单信息错误, 商品降价]", or an empty string when the list is null.
	public void returnGoods(List<String> stringList) {
		Intent intent = new Intent();
		intent.putExtra("confirm_time_stamp_leven", confirm_time_stamp_leven);
		intent.putExtra("orderId", order);
		intent.putExtra("orderDate", orderdate);
		intent.putExtra("orderSn", ordersn);
		// orderPay takes the goods total shown on screen, while orderPay02 takes the formatted
		// paid amount.
		intent.putExtra("orderPay", uc_paidinfo_tx2.getText().toString());
		intent.putExtra("orderPay02", money_paid);

		intent.putExtra("goodsId", "goodsid");
		intent.putExtra("afterType", afterType);
		

		// A null list means no reasons are offered, as after a confirmed receipt.
		if (stringList == null) {
			intent.putExtra("reason_s", "");
		} else {
			intent.putExtra("reason_s", stringList.toString());
		}
		//是否可退货 处理
		AddressData.slaseList = new ArrayList<PaidInfoBean>();
		// Only goods whose customization_goods is not "1" are offered for return; a fresh list
		// replaces the previous one each call.
		AddressData.slaseList.clear();
		for (int i = 0; i < paidInfoBean.size(); i++) {
			if (!paidInfoBean.get(i).customization_goods.equals("1")) {
				AddressData.slaseList.add(paidInfoBean.get(i));
			}
		}
		intent.setClass(getApplicationContext(), AfReturnActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Restores myapp from getApplication() when the check matches, then continues the normal
		// resume.
		if (myapp.equals("null") || myapp == null) {
			myapp = (Myapplication) getApplication();
		}
		super.onResume();
	}

	// Stores the amount, order number and signed data for the payment screens, then wires
	// cancelorder and pibBtn. Both listeners are attached only here, after InfoMethod has loaded
	// the order, so these buttons do nothing before the first successful load.
	protected void pay() {

		// Deposit payment methods 9 and 12 charge the deposit while unpaid; every other case
		// charges order_amount. E.g. payId "12", unpaid, deposit "100.00" stores wxp "100.00".
		if ((payId.equals("9") || payId.equals("12")) && payStatus.equals("未付款")) {
			edtior.putString("wxp", dingjin);
		} else {
			edtior.putString("wxp", orderAmount);
		}

		// The plain order number is used unless the method is 9 or 12 and the pay status is
		// neither of the two tested values, in which case "8" is appended.
		if ((!payId.equals("9") && !payId.equals("12")) || payStatus.equals("已付款")
				|| payStatus.equals("未付款")) {
			edtior.putString("wxsn", ordersn);
		} else {
			edtior.putString("wxsn", ordersn + "8");
		}

		edtior.putString("zyPlain", Plain);
		edtior.putString("zySignature", Signature);
		// commit() writes synchronously, so the values are stored before any payment screen
		// started below can run.
		edtior.commit();

		System.out.println(pref.getString("wxp", "") + ">>>price>>");
		System.out.println(pref.getString("wxsn", "") + ">>sn>>");

		cancelorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			
					// Handler 1 or 4: unpaid orders pick a cancel reason first, while paid orders
					// go to after-sales with the out-of-stock reason removed.
					if (orHdId.equals("1") || orHdId.equals("4")) {
						if (payStatus.equals("未付款")) {
							dialog_s();
						} else {

							List<String> stringList = new ArrayList<String>();
							for (int i = 0; i < items_00.length; i++) {
								stringList.add(items_00[i]);
							}
							stringList.remove(2);

							returnGoods(stringList);
						}
					} else if (orHdId.equals("2")) {

						// Handler 2 deletes and handler 3 confirms receipt; both confirm with an
						// empty reason, and dialog derives the request type from orHdId again.
						dialog("");

					} else if (orHdId.equals("3")) {
						dialog("");

					} else if (orHdId.equals("4")) {
					}
			}
		});

		pibBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {

	
				// The group-buy block from init wins over every payment method.
				if (bulk) {
					Toast.makeText(getApplicationContext(), "您参加的团购活动人数已达上限或是活动时间已过期，请参加其他团购活动！", 1000).show();
				} else {
					// Each payment id maps to its own payment screen; the screens are started
					// without extras, after pay() has committed the amount and order number above.
					if (payId.equals("8")) {

						Intent intent = new Intent();
						intent.setClass(DownOrderDetailActivity.this,
								PActivity.class);
						startActivity(intent);

					} else if (payId.equals("3")) {
						Intent intent = new Intent();
						intent.setClass(DownOrderDetailActivity.this,
								PayActivity.class);
						startActivity(intent);
					} else if (payId.equals("11")) {
						Intent intent = new Intent();
						intent.setClass(DownOrderDetailActivity.this,
								PayZhongYuan.class);
						startActivity(intent);
						//定金支付    定金+物流代收
					} else if (payId.equals("9") || payId.equals("12") || payId.equals("13")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DownOrderDetailActivity.this);
						builder.setTitle("请选择支付方式：").setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Log.v(">>>>>>>>>>>", items[which]);
										if (which == 0) {
											Intent intent = new Intent(
													DownOrderDetailActivity.this,
													PActivity.class);
											startActivity(intent);

										}
										if (which == 1) {
											Intent intent = new Intent(
													DownOrderDetailActivity.this,
													PayActivity.class);
											startActivity(intent);
										}

										if (which == 2) {
											Intent intent = new Intent(
													DownOrderDetailActivity.this,
													PayZhongYuan.class);
											startActivity(intent);
										}
									}
								});
						AlertDialog alert = builder.create();
						alert.show();

					}  else {

						
							// Any payment id not matched above falls through to the bank
							// information screen.
							Intent intent = new Intent();
							intent.setClass(DownOrderDetailActivity.this,
									BankInfoActivity.class);
							startActivity(intent);
							

					}
				}
			}
		});
	}

	// Lists the six reasons and passes the chosen one to dialog, which asks for confirmation
	// before sending it.
	private void dialog_s() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				DownOrderDetailActivity.this);
		builder.setTitle("请选择说明：").setItems(items_00,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog(items_00[which]);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// Confirms an order action and posts it with the given reason. Callers in this activity only
	// reach it with orHdId 1, 2, 3 or 4, which map to the cancel, del and confirm request types.
	private void dialog(final String cancel_reason) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DownOrderDetailActivity.this);
		builder.setMessage("你确定执行此操作吗？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String URL = "";
								if (orHdId.equals("1") || orHdId.equals("4")) {
									URL = AddressData.URLhead
											+ "index.php?c=user&a=order_handle&uid="
											+ userId + "&oid=" + order
											+ "&type=cancel";
								}
								if (orHdId.equals("2")) {
									URL = AddressData.URLhead
											+ "index.php?c=user&a=order_handle&uid="
											+ userId + "&oid=" + order
											+ "&type=del";
								}
								if (orHdId.equals("3")) {
									URL = AddressData.URLhead
											+ "index.php?c=user&a=order_handle&uid="
											+ userId + "&oid=" + order
											+ "&type=confirm";
								}
								
								JSONObject jb = new JSONObject();
								try {
									jb.put("cancel_reason", cancel_reason);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The dialog is not cancelled on success here; CancelOrder
								// finishes the activity when the server accepts the action.
								CancelOrder(URL, jb);

							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Posts an order action and handles the reply. errcode "1" shows the server's message and
	// keeps the screen open. Any other code counts as success: it refreshes the open order list
	// and finishes. If the reply lacks errcode or errorMessage, the JSONException is only logged
	// and nothing is shown.
	private void CancelOrder(String URL, JSONObject jb) {

		JsonObjectRequest cancelOrderRequest = new JsonObjectRequest(Method.POST, URL, jb,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							String errcode = response.getString("errcode");
							String errmsg = response.getString("errorMessage");
							if (errcode.equals("1")) {

								Toast.makeText(DownOrderDetailActivity.this,
										errmsg, Toast.LENGTH_LONG).show();

							} else {
								// A confirmed receipt, handler 3, goes straight to after-sales,
								// using the same afterType codes that InfoMethod uses for handler
								// 5.
								if (orHdId.equals("3")) {

									if (payStatus.equals("未付款")) {
										afterType = "1,2,5,6";
									} else {
										afterType = "1,3,4,5,6";
									}

									returnGoods(null);

								}
								// Refreshes the order list behind this screen when it exists, so
								// the changed order shows there after finish().
								if (MoreordersActivity.instance != null) { // not open when the order came from the group-buy lists
									MoreordersActivity.instance.changeData();
								}
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DownOrderDetailActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();

					}
				});

		// The tag lets onDestroy cancel this request so its callbacks do not run on a torn-down
		// screen.
		cancelOrderRequest.setTag("cancelOrder");
		Myapplication.getHttpQueues().add(cancelOrderRequest);
	}

	// Loads the order detail and applies it. The response is ignored once the activity is
	// finishing. Any parse error or missing key jumps to the single catch, leaving the fields
	// parsed so far set and the rest unchanged. The adapter and pay() run only if payName was
	// parsed, which shows the parse reached the payment fields.
	private void InfoMethod() {
		String URL = AddressData.URLhead
				+ "index.php?c=user&a=order_detail&uid=" + userId + "&oid="
				+ order;
		System.out.println("订单详情：" + URL);

		JsonObjectRequest paidinfoRequest = new JsonObjectRequest(Method.GET,
				URL, null, new Response.Listener<JSONObject>() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onResponse(JSONObject response) {
						if (!DownOrderDetailActivity.this.isFinishing()) {
							paidInfoBean = new ArrayList<PaidInfoBean>();

							try {

								String data = response.getString("data");

							
								// The data member is read as a string and parsed again, so it must
								// hold a JSON object or JSON text.
								JSONObject data2 = new JSONObject(data);
								confirm_time_stamp_leven = data2.getJSONObject("order").getString("confirm_time_stamp_leven");
								Plain = data2.getJSONObject("order").getString("Plain");
								Signature = data2.getJSONObject("order").getString("Signature");
								order_status = data2.getJSONObject("order").getString("order_status");
								String goods_amount = data2.getJSONObject("order").getString("formated_goods_amount");
								// The field money_paid keeps the formatted value used by
								// returnGoods, while the local money_paid below, the raw value, is
								// the one shown as the paid amount.
								money_paid = data2.getJSONObject("order").getString("formated_money_paid");
								String bonus = data2.getJSONObject("order").getString("bonus");
								String discount = data2.getJSONObject("order").getString("discount");
								formattedOrderAmount = data2.getJSONObject("order").getString("formated_order_amount");
								orderAmount = data2.getJSONObject("order").getString("order_amount");
								dingjin = data2.getJSONObject("order").getString("deposit");
								String shipping_fee = data2.getJSONObject("order").getString("shipping_fee");
								String insure_fee = data2.getJSONObject("order").getString("insure_fee");
								String pay_fee = data2.getJSONObject("order").getString("pay_fee");
								String pack_fee = data2.getJSONObject("order").getString("pack_fee");
								String card_fee = data2.getJSONObject("order").getString("card_fee");
								String money_paid = data2.getJSONObject("order").getString("money_paid");

								orderdate = data2.getJSONObject("order").getString("formated_add_time");
								ordersn = data2.getJSONObject("order").getString("order_sn");
								String consignee = data2.getJSONObject("order").getString("consignee");
								String mobile = data2.getJSONObject("order").getString("mobile");

								shipping_status = data2.getJSONObject("order").getString("shipping_status");

								invoiceNo = data2.getJSONObject("order").getString("invoice_no");
								
								
								shipperPhone = data2.getJSONObject("order").getString("dianhua");
								
								shippingName = data2.getJSONObject("order").getString("shipping_name");
								
								logisticsName = data2.getJSONObject("order").getString("wuliu");

								String payment = data2.getJSONObject("order").getString("how_oos");
								String pack_name = data2.getJSONObject("order").getString("postscript");
								String card_name = data2.getJSONObject("order").getString("to_buyer");

								payStatus = data2.getJSONObject("order").getString("pay_status");
								 payName = data2.getJSONObject("order").getString("pay_name");
								 
								 payId = data2.getJSONObject("order").getString("pay_id");
								 
								orHdId = data2.getJSONObject("order").getString("handler");
								
								String order_id = data2.getJSONObject("order").getString("order_id");
								
								String parent_user = data2.getJSONObject("order").getString("parent_user");
								
								// An empty parent_user means a personal order; otherwise the text
								// names the user who placed it.
								if (parent_user.equals("")) {
									uc_paidinfo_buyway.setText( "个人下单");
								} else {
								
									uc_paidinfo_buyway.setText( parent_user+"代购");
								}

								// The order id is committed under payOid in the User preferences,
								// where code outside this activity can read it.
								edtior.putString("payOid", order_id);
								edtior.commit();

								
								// A JSON null goods_list reads back as the string "null", which is
								// why it is compared that way.
								if (!data2.getString("goods_list").equals("null")) {
									
									sfid = data2.getJSONArray("goods_list").getJSONObject(0).getString("shifu_id");
								}

								// Four sections are hidden unless shifu_id is exactly "0".
								if (!sfid.equals("0")) {
									uc_paidinfo_1.setVisibility(View.GONE);
									uc_paidinfo_2.setVisibility(View.GONE);
									uc_paidinfo_3.setVisibility(View.GONE);
									uc_paidinfo_4.setVisibility(View.GONE);
								}
								uc_paidinfo_tx1.setText(order_status);
								//商品总价
								uc_paidinfo_tx2.setText( goods_amount);
								//优惠券
								if (!bonus.equals("0.00")) {
									uc_paidinfo_ll1.setVisibility(View.VISIBLE);
									uc_paidinfo_tx21.setText("\u00A5"
											+ bonus + "元");
								}
								if (!discount.equals("0.00")) {
									uc_paidinfo_ll2.setVisibility(View.VISIBLE);
									uc_paidinfo_tx22.setText("\u00A5"
											+ discount
											+ "元");
								}
								if (!shipping_fee.equals("0.00")) {
									//运费
									uc_paidinfo_ll3.setVisibility(View.VISIBLE);
									uc_paidinfo_tx23.setText( "\u00A5"
											+ shipping_fee + "元");
								}
								if (!insure_fee.equals("0.00")) {
									//保价
									uc_paidinfo_ll4.setVisibility(View.VISIBLE);
									uc_paidinfo_tx24.setText("\u00A5"
											+ insure_fee + "元");
								}
								if (!pay_fee.equals("0.00")) {
									//支付手续费
									uc_paidinfo_ll5.setVisibility(View.VISIBLE);
									uc_paidinfo_tx25.setText( "\u00A5"
											+ pay_fee + "元");
								}
								if (!pack_fee.equals("0.00")) {
									//包装费
									uc_paidinfo_ll6.setVisibility(View.VISIBLE);
									uc_paidinfo_tx26.setText("\u00A5"
											+ pack_fee + "元");
								}
								if (!card_fee.equals("0.00")) {
									//贺卡费用
									uc_paidinfo_ll7.setVisibility(View.VISIBLE);
									uc_paidinfo_tx27.setText( "\u00A5"
											+ card_fee
											+ "元");
								}
								//已付
								uc_paidinfo_tx28.setText("\u00A5"
										+ money_paid + "元");

								//总优惠
								BigDecimal totayGood = new BigDecimal(bonus).add(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);

								uc_paidinfo_tx3.setText("\u00A5" + totayGood
										+ "元");
								uc_paidinfo_tx4.setText(formattedOrderAmount);// 应付总价/已付总价
								// While unpaid, a deposit-plus-cash-on-delivery order or pay id 12
								// shows and charges the deposit instead of the order total.
								if ((payName.equals("定金+物流代收") || payId.equals("12")) && payStatus.equals("未付款")) {
									uc_paidinfo_ll8
											.setVisibility(View.VISIBLE);
									uc_paidinfo_tx33.setText("\u00A5"
											+ dingjin + "元");
									piprice.setText("\u00A5" + dingjin + "元");

								} else {
									piprice.setText(formattedOrderAmount);
								}

								uc_paidinfo_tx5.setText(orderdate);
								uc_paidinfo_tx6.setText(ordersn);
								uc_paidinfo_tx7.setText(consignee + " " + mobile);

								 uc_paidinfo_tx9.setText(shipping_status);
								 
								 uc_paidinfo_tx99.setText(invoiceNo);
								 
								 // The tracking link appears only when there is an invoice number
								 // to look up.
								 if (!invoiceNo.equals("")) {
									 uc_paidinfo_tx991.setVisibility(View.VISIBLE);
								 }
								
								 uc_paidinfo_tx99tel.setText(shipperPhone);
								 uc_paidinfo_tx10.setText(shippingName);
								 
								 
								 if (logisticsName.equals("")) {
									 uc_paidinfo_33.setVisibility(View.GONE);
								 }
								 uc_paidinfo_tx100.setText(logisticsName);
								 
								 
								uc_paidinfo_tx11.setText(payment);
								uc_paidinfo_tx111.setText(pack_name);
								uc_paidinfo_tx112.setText(card_name);
								uc_paidinfo_tx12.setText(payStatus);
								uc_paidinfo_tx13.setText(payName);

								// Handler codes choose the cancelorder label and the pay buttons;
								// 0 hides all actions.
								if (orHdId.equals("0")) {
									
									cancelorder.setVisibility(View.GONE);
									txline.setVisibility(View.GONE);
									
									pibBtn.setVisibility(View.GONE);
									pibBtn2.setVisibility(View.GONE);
									
								} else if (orHdId.equals("1")) {
									if (payStatus.equals("已付款")) {
										pibBtn.setVisibility(View.GONE);
										pibBtn2.setVisibility(View.GONE);
										
										// Handler 5 shows a grey, non-clickable status label
										// instead of an action.
										pibBtn.setBackgroundColor(getResources().getColor(R.color.gray));
									} else {

										cancelorder.setText("取消订单");
										pibBtn.setVisibility(View.VISIBLE);
										pibBtn2.setVisibility(View.VISIBLE);
									}

								} else if (orHdId.equals("2")) {

									cancelorder.setText("删除订单");
									pibBtn.setVisibility(View.GONE);
									pibBtn2.setVisibility(View.GONE);
								} else if (orHdId.equals("3")) {

									if (sfid.equals("0")) {
										cancelorder.setText("确认收货");
									} else {
										cancelorder.setText("服务验收");
									}
									
									if (payStatus.equals("已付款")){
									
										pibBtn.setVisibility(View.GONE);
										pibBtn2.setVisibility(View.GONE);
										
									} else {
										pibBtn.setVisibility(View.VISIBLE);
										pibBtn2.setVisibility(View.VISIBLE);
										
									}
									
								} else if (orHdId.equals("4")) {
									cancelorder.setText("取消订单");
									
									pibBtn.setVisibility(View.VISIBLE);
									pibBtn2.setVisibility(View.VISIBLE);
									
								} else if (orHdId.equals("5")) {

									if (sfid.equals("0")) {
										cancelorder.setText("已收货");
									} else {
										cancelorder.setText("服务完成");
									}
									
									
									cancelorder.setClickable(false);
									cancelorder.setBackgroundColor(getResources().getColor(R.color.gray));

									if (payStatus.equals("已付款")||order_status.equals("退货处理中")) {
										pibBtn.setVisibility(View.GONE);
										pibBtn2.setVisibility(View.GONE);
										
									} else {
										pibBtn.setVisibility(View.VISIBLE);
										pibBtn2.setVisibility(View.VISIBLE);
										
									}


								}
								// For every handler but 0 this overrides the pay button choices
								// made above: they show only while unpaid.
								if (!orHdId.equals("0")) {
								
									if (payStatus.equals("已付款")) {
										pibBtn.setVisibility(View.GONE);
										pibBtn2.setVisibility(View.GONE);
									} else {

										pibBtn.setVisibility(View.VISIBLE);
										pibBtn2.setVisibility(View.VISIBLE);
									}
								
									
								}
								
								// An order whose return is being processed shows no cancel or pay
								// actions, whatever the handler.
								if (order_status.equals("退货处理中")) {
									cancelorder.setVisibility(View.GONE);
									pibBtn.setVisibility(View.GONE);
									pibBtn2.setVisibility(View.GONE);
									
								}
									
								//订单状态判断
								if (orHdId.equals("5")) {
									if (payStatus.equals("未付款")
											&& shipping_status.equals("收货确认")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "1,2,5,6";
									}
									if (!payStatus.equals("未付款")
											&& shipping_status.equals("收货确认")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "1,3,4,5,6";
									}
								} else {
									if (!payStatus.equals("未付款")
											&& shipping_status.equals("收货确认")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "1,4";
									}
									if (!payStatus.equals("未付款")
											&& shipping_status.equals("未发货")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "3";
									}
									if (payStatus.equals("未付款")
											&& shipping_status.equals("收货确认")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "1,4";
									}
									if (!payStatus.equals("未付款")
											&& (shipping_status.equals("配货中") || shipping_status.equals("发货中"))) {
										cancelorder.setVisibility(View.GONE);
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "3";

									}
									// Unpaid and picking or shipping shows the after-sales link
									// but leaves afterType unchanged; its click handler then only
									// shows a toast.
									if (payStatus.equals("未付款")
											&& (shipping_status.equals("配货中") || shipping_status.equals("发货中"))) {
										cancelorder.setVisibility(View.GONE);
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);

									}
									if (payStatus.equals("未付款")
											&& shipping_status.equals("已发货")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "2";
									}

									if (!payStatus.equals("未付款")
											&& shipping_status.equals("已发货")) {
										uc_paidinfo_sales
												.setVisibility(View.VISIBLE);
										afterType = "4";
									}
								}
								
								// Each goods item becomes one PaidInfoBean; its
								// customization_goods later decides in returnGoods whether it can
								// be returned.
								if (!data2.getString("goods_list").equals("null")) {

									JSONArray item_array = data2
											.getJSONArray("goods_list");
									int r = item_array.length();

									for (int i = 0; i < r; i++) {

										PaidInfoBean tmp = new PaidInfoBean();

										tmp.goods_id = item_array
												.getJSONObject(i).getString(
														"goods_id");
										tmp.goods_name = item_array
												.getJSONObject(i).getString(
														"goods_name");
										tmp.goods_number = item_array
												.getJSONObject(i).getString(
														"goods_number");
										tmp.goods_thumb = item_array
												.getJSONObject(i).getString(
														"goods_thumb");
										
										tmp.goods_price = item_array
												.getJSONObject(i).getString(
														"goods_price");

										tmp.subtotal = item_array
												.getJSONObject(i).getString(
														"subtotal");
										tmp.brand_name = item_array
												.getJSONObject(i).getString("brand_name");
										
										tmp.field_id = item_array
												.getJSONObject(i).getString("field_id");

										tmp.customization_goods = item_array
												.getJSONObject(i).getString("customization_goods");

										paidInfoBean.add(tmp);

									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (piList != null&&payName!=null) {


								// The adapter gets the order state, including sfid and afterType,
								// along with the goods.
								paidInfoAdapter = new PaidInfoAdapter(
										DownOrderDetailActivity.this,
										paidInfoBean, orHdId, orderdate,
										ordersn, order,order_status,sfid,afterType);
								piList.setAdapter(paidInfoAdapter);

								pay();
							}
						}
						// Dismissed even when the activity is finishing or parsing failed, so the
						// loading indicator never stays up after a reply.
						BaseActivity.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						error.printStackTrace();
						Toast.makeText(DownOrderDetailActivity.this,
								"网络请求超时，请检查网络", Toast.LENGTH_LONG).show();

					}
				});

		// The tag lets onDestroy cancel this request.
		paidinfoRequest.setTag("paidinfoResult");
		Myapplication.getHttpQueues().add(paidinfoRequest);
	}
// Created with the activity on the main thread, so message 1 from the pool task runs InfoMethod
// there.
public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				InfoMethod();
			}
			super.handleMessage(msg);
		}
	};
	
	// Broadcasts the ExitApp action and then finishes this activity through the base finish().
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
	
	
	private void init() {
		pindifS = (ScrollView) findViewById(R.id.pindifS);
		
		pibtn = (ImageButton) findViewById(R.id.pibtn);

		uc_paidinfo_tx1 = (TextView) findViewById(R.id.uc_paidinfo_tx1);
		uc_paidinfo_tx2 = (TextView) findViewById(R.id.uc_paidinfo_tx2);

		uc_paidinfo_tx21 = (TextView) findViewById(R.id.uc_paidinfo_tx21);
		uc_paidinfo_tx22 = (TextView) findViewById(R.id.uc_paidinfo_tx22);
		uc_paidinfo_tx23 = (TextView) findViewById(R.id.uc_paidinfo_tx23);
		uc_paidinfo_tx24 = (TextView) findViewById(R.id.uc_paidinfo_tx24);
		uc_paidinfo_tx25 = (TextView) findViewById(R.id.uc_paidinfo_tx25);
		uc_paidinfo_tx26 = (TextView) findViewById(R.id.uc_paidinfo_tx26);
		uc_paidinfo_tx27 = (TextView) findViewById(R.id.uc_paidinfo_tx27);
		uc_paidinfo_tx28 = (TextView) findViewById(R.id.uc_paidinfo_tx28);

		uc_paidinfo_tx3 = (TextView) findViewById(R.id.uc_paidinfo_tx3);

		uc_paidinfo_sales = (TextView) findViewById(R.id.uc_paidinfo_sales);

		uc_paidinfo_ll1 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll1);
		uc_paidinfo_ll2 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll2);
		uc_paidinfo_ll3 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll3);
		uc_paidinfo_ll4 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll4);
		uc_paidinfo_ll5 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll5);
		uc_paidinfo_ll6 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll6);
		uc_paidinfo_ll7 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll7);
		uc_paidinfo_ll8 = (LinearLayout) findViewById(R.id.uc_paidinfo_ll8);

		
		uc_paidinfo_1 = (LinearLayout) findViewById(R.id.uc_paidinfo_1);
		uc_paidinfo_2 = (LinearLayout) findViewById(R.id.uc_paidinfo_2);
		uc_paidinfo_3 = (LinearLayout) findViewById(R.id.uc_paidinfo_3);
		uc_paidinfo_33 = (LinearLayout) findViewById(R.id.uc_paidinfo_33);
		uc_paidinfo_4 = (LinearLayout) findViewById(R.id.uc_paidinfo_4);
		
		
		uc_paidinfo_buyway = (TextView) findViewById(R.id.uc_paidinfo_buyway);

		uc_paidinfo_tx33 = (TextView) findViewById(R.id.uc_paidinfo_tx33);

		uc_paidinfo_tx4 = (TextView) findViewById(R.id.uc_paidinfo_tx4);

		uc_paidinfo_tx5 = (TextView) findViewById(R.id.uc_paidinfo_tx5);
	
		uc_paidinfo_tx6 = (TextView) findViewById(R.id.uc_paidinfo_tx6);
		uc_paidinfo_tx7 = (TextView) findViewById(R.id.uc_paidinfo_tx7);

		cancelorder = (Button) findViewById(R.id.cancelorder);
		txline = (TextView) findViewById(R.id.txline);
		uc_paidinfo_tx9 = (TextView) findViewById(R.id.uc_paidinfo_tx9);
		uc_paidinfo_tx99 = (TextView) findViewById(R.id.uc_paidinfo_tx99);
		uc_paidinfo_tx991 = (TextView) findViewById(R.id.uc_paidinfo_tx991);
		uc_paidinfo_tx99tel = (TextView) findViewById(R.id.uc_paidinfo_tx99tel);
		uc_paidinfo_tx10 = (TextView) findViewById(R.id.uc_paidinfo_tx10);
		uc_paidinfo_tx100 = (TextView) findViewById(R.id.uc_paidinfo_tx100);
		uc_paidinfo_tx11 = (TextView) findViewById(R.id.uc_paidinfo_tx11);
		uc_paidinfo_tx111 = (TextView) findViewById(R.id.uc_paidinfo_tx111);
		uc_paidinfo_tx112 = (TextView) findViewById(R.id.uc_paidinfo_tx112);
		uc_paidinfo_tx12 = (TextView) findViewById(R.id.uc_paidinfo_tx12);
		uc_paidinfo_tx13 = (TextView) findViewById(R.id.uc_paidinfo_tx13);
		piList = (ListView) findViewById(R.id.piList);
		// 支付金额
		piprice = (TextView) findViewById(R.id.piprice);

		pibBtn = (LinearLayout) findViewById(R.id.pibBtn);
		pibBtn2 = (LinearLayout) findViewById(R.id.pibBtn2);
		// The second pay button always offers the two-way chooser and ignores bulk and payId; its
		// listener is set here, before the order loads.
		pibBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DownOrderDetailActivity.this);
				builder.setTitle("请选择支付方式：").setItems(items,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.v(">>>>>>>>>>>", items[which]);
								if (which == 0) {
									Intent intent = new Intent(
											DownOrderDetailActivity.this,
											PActivity.class);
									startActivity(intent);

								}
								if (which == 1) {
									Intent intent = new Intent(
											DownOrderDetailActivity.this,
											PayActivity.class);
									startActivity(intent);
								}

							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// Scrolls the detail view back to the top.
		pindifS.smoothScrollTo(0, 0);
		
		
		
		pref = getSharedPreferences("User", MODE_PRIVATE);
		edtior = pref.edit();

		// Falls back to "0" when no user id is stored.
		userId = pref.getString("user_id", "0");

		Intent intent = getIntent();
		// The caller must pass endTime; it is the string "null" when the order has no group-buy
		// limit.
		order = intent.getStringExtra("orderId");
		endTime = intent.getStringExtra("endTime");
		surplus = intent.getStringExtra("surplus");
		nowTime = System.currentTimeMillis();

		// No limit: paying is allowed and the end time is treated as now.
		if (endTime.equals("null")) {
			bulk = false;
			endtime = nowTime;
			surplus = "1";
		} else {
	
			try {
				// With a date, paying is blocked when the end is past or no places remain. E.g. a
				// future end with surplus "0" sets bulk to true. surplus must be an integer string
				// here. If the date cannot be parsed, bulk stays false.
				endtime = (long) new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(endTime).getTime();
				
				if (endtime > nowTime) {
					if (Integer.valueOf(surplus) > 0) {
						bulk = false;
					} else {
						bulk = true;
					}
				} else {
					bulk = true;
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		

		
		pibtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});
		
		
	}

	// Back just finishes, like the back image button.
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@SuppressLint("WrongConstant")
	@Override
	protected void onDestroy() {

		// Pending requests are cancelled first, so their callbacks do not arrive after the views
		// below are released.
		Myapplication.getHttpQueues().cancelAll("cancelOrder");
		Myapplication.getHttpQueues().cancelAll("paidinfoResult");

		
		if (pibtn!=null) {
			pibtn.setOnClickListener(null);
			pibtn = null;
		}
		
		
		pindifS = null;
		
		
		uc_paidinfo_tx1 = null;
		uc_paidinfo_tx2 = null;
		uc_paidinfo_tx3 = null;
		uc_paidinfo_tx33 = null;
		uc_paidinfo_tx21 = null;
		uc_paidinfo_tx22 = null;
		uc_paidinfo_tx23 = null;
		uc_paidinfo_tx24 = null;
		uc_paidinfo_tx25 = null;
		uc_paidinfo_tx26 = null;
		uc_paidinfo_tx27 = null;
		uc_paidinfo_tx28 = null;
		
		uc_paidinfo_buyway = null;
		
		// Visibility changes made while showing the order are reset to VISIBLE as each view is
		// released.
		if (uc_paidinfo_sales!=null) {
			uc_paidinfo_sales.setVisibility(View.VISIBLE);
			uc_paidinfo_sales = null;
			
		}
		
		uc_paidinfo_tx4 = null;
		uc_paidinfo_tx5 = null;
		
		uc_paidinfo_tx6 = null;
		uc_paidinfo_tx7 = null;
		
		if (cancelorder!=null) {
			cancelorder.setOnClickListener(null);
			cancelorder = null;
		}
		
		if (txline!=null) {
			txline.setVisibility(View.VISIBLE);
			txline = null;
		}
		
		
		if (uc_paidinfo_ll1!=null) {
			uc_paidinfo_ll1.setVisibility(View.VISIBLE);
			uc_paidinfo_ll1 = null;
		}
		if (uc_paidinfo_ll2!=null) {
			uc_paidinfo_ll2.setVisibility(View.VISIBLE);
			uc_paidinfo_ll2 = null;
		}
		if (uc_paidinfo_ll3!=null) {
			uc_paidinfo_ll3.setVisibility(View.VISIBLE);
			uc_paidinfo_ll3 = null;
		}
		if (uc_paidinfo_ll4!=null) {
			uc_paidinfo_ll4.setVisibility(View.VISIBLE);
			uc_paidinfo_ll4 = null;
		}
		if (uc_paidinfo_ll5!=null) {
			uc_paidinfo_ll5.setVisibility(View.VISIBLE);
			uc_paidinfo_ll5 = null;
		}
		if (uc_paidinfo_ll6!=null) {
			uc_paidinfo_ll6.setVisibility(View.VISIBLE);
			uc_paidinfo_ll6 = null;
		}
		if (uc_paidinfo_ll7!=null) {
			uc_paidinfo_ll7.setVisibility(View.VISIBLE);
			uc_paidinfo_ll7 = null;
		}
		if (uc_paidinfo_ll8!=null) {
			uc_paidinfo_ll8.setVisibility(View.VISIBLE);
			uc_paidinfo_ll8 = null;
		}
		
		if (uc_paidinfo_1!=null) {
			uc_paidinfo_1.setVisibility(View.VISIBLE);
			uc_paidinfo_1 = null;
		}
		if (uc_paidinfo_2!=null) {
			uc_paidinfo_2.setVisibility(View.VISIBLE);
			uc_paidinfo_2 = null;
		}
		if (uc_paidinfo_3!=null) {
			uc_paidinfo_3.setVisibility(View.VISIBLE);
			uc_paidinfo_3 = null;
		}
		if (uc_paidinfo_33!=null) {
			uc_paidinfo_33.setVisibility(View.VISIBLE);
			uc_paidinfo_33 = null;
		}
		if (uc_paidinfo_4!=null) {
			uc_paidinfo_4.setVisibility(View.VISIBLE);
			uc_paidinfo_4 = null;
		}
		
		
		uc_paidinfo_tx99 = null;
		uc_paidinfo_tx991 = null;
		uc_paidinfo_tx99tel = null;
		
		uc_paidinfo_tx9 = null;
		uc_paidinfo_tx10 = null;
		uc_paidinfo_tx100 = null;
		
		uc_paidinfo_tx11 = null;
		uc_paidinfo_tx111 = null;
		uc_paidinfo_tx112 = null;
		uc_paidinfo_tx12 = null;
		uc_paidinfo_tx13 = null;
		
		// Clearing the adapter lets the list drop its link to PaidInfoAdapter and its rows.
		if(piList!=null){
			piList.setAdapter(null);
			piList = null;
		}
		
		piprice = null;
		
		if (pibBtn!=null) {
			pibBtn.setOnClickListener(null);
			pibBtn.setVisibility(View.VISIBLE);
			pibBtn = null;
		}
		if (pibBtn2!=null) {
			pibBtn2.setOnClickListener(null);
			pibBtn2.setVisibility(View.VISIBLE);
			pibBtn2 = null;
		}
		
		

		paidInfoAdapter = null;

		// Clearing this list does not touch AddressData.slaseList, which holds its own copies of
		// the item references.
		if (paidInfoBean!=null) {
			
			paidInfoBean.clear();
			paidInfoBean = null;
		}

		
		// Replaces the content view with another layout before super.onDestroy(), so the released
		// views are no longer attached to the window.
		setContentView(R.layout.a);
		
		super.onDestroy();
	}
	
	
}
