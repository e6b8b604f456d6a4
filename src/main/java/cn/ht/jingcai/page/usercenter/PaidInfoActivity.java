package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import cn.ht.jingcai.page.zfbPay.PayActivity;
import cn.ht.jingcai.simcpux.PActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已支付界面: the detail of one of the user's orders (extra "orderId"): state, money, delivery,
 * payment and goods. Offers what the order allows: pay, cancel, delete, confirm receipt,
 * after-sales and the logistics trace. Group-buy callers also pass "endTime" and "surplus"; once
 * the group has ended or is full the order cannot be paid.
 */
@SuppressLint({ "ShowToast", "SimpleDateFormat" })
public class PaidInfoActivity extends BaseActivity {

	// Filled from the detail response; pay() stores these as zyPlain and zySignature.
	public String Plain;
	public String Signature;

	private ImageButton pibtn;
	private ScrollView pindifS;

	private TextView uc_paidinfo_tx1, uc_paidinfo_tx2, uc_paidinfo_tx21, uc_paidinfo_tx22,
			uc_paidinfo_tx23, uc_paidinfo_tx24, uc_paidinfo_tx25, uc_paidinfo_tx26,
			uc_paidinfo_tx27, uc_paidinfo_tx28, uc_paidinfo_tx3, uc_paidinfo_tx33,
			uc_paidinfo_tx4, uc_paidinfo_tx5, uc_paidinfo_tx6, uc_paidinfo_tx7;
	private TextView uc_paidinfo_tx9, uc_paidinfo_tx99, uc_paidinfo_tx99tel, uc_paidinfo_tx991,
			uc_paidinfo_tx10, uc_paidinfo_tx100, uc_paidinfo_tx11, uc_paidinfo_tx111,
			uc_paidinfo_tx112, uc_paidinfo_tx12, uc_paidinfo_tx13;
	private TextView uc_paidinfo_sales, uc_paidinfo_buyway;
	// Fee rows, shown only when the fee is not zero.
	private LinearLayout uc_paidinfo_ll1, uc_paidinfo_ll2, uc_paidinfo_ll3, uc_paidinfo_ll4,
			uc_paidinfo_ll5, uc_paidinfo_ll6, uc_paidinfo_ll7, uc_paidinfo_ll8;
	// Delivery rows, hidden for a worker's service order.
	private LinearLayout uc_paidinfo_1, uc_paidinfo_2, uc_paidinfo_3, uc_paidinfo_33,
			uc_paidinfo_4;

	private Button cancelorder;
	private TextView txline;
	private ListView piList;
	private TextView piprice;
	private LinearLayout pibBtn;
	private LinearLayout pibBtn2;

	private PaidInfoAdapter paidInfoAdapter;
	private List<PaidInfoBean> paidInfoBean = new ArrayList<PaidInfoBean>();

	private String userId = "0";
	private String order = "";
	private boolean bulk = false;

	// Index order matters: the payment dialogs open PActivity for 0 and PayActivity for 1.
	private String items[] = { "微信", "支付宝" };
	private String items_00[] = { "订单信息错误", "商品降价", "商品缺货", "错拍", "不想要了", "其他" };

	private String orHdId = "";// 当前订单状态
	private String ordersn = "";
	private String orderdate = "";
	private String shipping_status = "";
	private String payStatus = "";
	private String payName;
	private String payId = "";
	private String formattedOrderAmount = "";
	private String order_status = "";
	private String sfid = "";
	private String orderAmount = "";
	private String dingjin = "";
	private String afterType = "";
	private String confirm_time_stamp_leven = "0";
	private String invoiceNo = "";
	private String shipperPhone = "";
	private String shippingName = "";
	private String money_paid = "";

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				InfoMethod();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_paidinfo);
		AppClose.getInstance().addActivity(this);
		init();
		BaseActivity.show();
		MyThreadPool.submit(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		});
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
		uc_paidinfo_tx33 = (TextView) findViewById(R.id.uc_paidinfo_tx33);
		uc_paidinfo_tx4 = (TextView) findViewById(R.id.uc_paidinfo_tx4);
		uc_paidinfo_tx5 = (TextView) findViewById(R.id.uc_paidinfo_tx5);
		uc_paidinfo_tx6 = (TextView) findViewById(R.id.uc_paidinfo_tx6);
		uc_paidinfo_tx7 = (TextView) findViewById(R.id.uc_paidinfo_tx7);
		uc_paidinfo_tx9 = (TextView) findViewById(R.id.uc_paidinfo_tx9);
		uc_paidinfo_tx99 = (TextView) findViewById(R.id.uc_paidinfo_tx99);
		uc_paidinfo_tx99tel = (TextView) findViewById(R.id.uc_paidinfo_tx99tel);
		uc_paidinfo_tx991 = (TextView) findViewById(R.id.uc_paidinfo_tx991);
		uc_paidinfo_tx10 = (TextView) findViewById(R.id.uc_paidinfo_tx10);
		uc_paidinfo_tx100 = (TextView) findViewById(R.id.uc_paidinfo_tx100);
		uc_paidinfo_tx11 = (TextView) findViewById(R.id.uc_paidinfo_tx11);
		uc_paidinfo_tx111 = (TextView) findViewById(R.id.uc_paidinfo_tx111);
		uc_paidinfo_tx112 = (TextView) findViewById(R.id.uc_paidinfo_tx112);
		uc_paidinfo_tx12 = (TextView) findViewById(R.id.uc_paidinfo_tx12);
		uc_paidinfo_tx13 = (TextView) findViewById(R.id.uc_paidinfo_tx13);
		uc_paidinfo_sales = (TextView) findViewById(R.id.uc_paidinfo_sales);
		uc_paidinfo_buyway = (TextView) findViewById(R.id.uc_paidinfo_buyway);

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

		cancelorder = (Button) findViewById(R.id.cancelorder);
		txline = (TextView) findViewById(R.id.txline);
		piList = (ListView) findViewById(R.id.piList);
		// 支付金额
		piprice = (TextView) findViewById(R.id.piprice);
		pibBtn = (LinearLayout) findViewById(R.id.pibBtn);
		pibBtn2 = (LinearLayout) findViewById(R.id.pibBtn2);

		userId = sp.getString("user_id", "0");

		Intent intent = getIntent();
		order = intent.getStringExtra("orderId");
		if (order == null) {
			order = "";
		}
		bulk = groupClosed(intent.getStringExtra("endTime"), intent.getStringExtra("surplus"));

		pibtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Always offers both 微信 and 支付宝, whatever the order's payment.
		pibBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bulk) {
					Toast.makeText(getApplicationContext(), "您参加的团购活动人数已达上限或是活动时间已过期，请参加其他团购活动！", Toast.LENGTH_LONG).show();
					return;
				}
				choosePay(false);
			}
		});

		pibBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});

		cancelorder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orHdId.equals("1") || orHdId.equals("4")) {
					if (payStatus.equals("未付款")) {
						dialog_s();
					} else {
						// A paid order is not cancelled but refunded through after-sales.
						List<String> stringList = reasons();
						stringList.remove(2);
						returnGoods(stringList);
					}
				} else if (orHdId.equals("2") || orHdId.equals("3")) {
					dialog("");
				}
			}
		});

		uc_paidinfo_sales.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				afterSales();
			}
		});

		uc_paidinfo_tx991.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PaidInfoActivity.this, LookLogistics.class);
				intent.putExtra("tell", shipperPhone);
				intent.putExtra("shopSN", invoiceNo);
				intent.putExtra("shipping_name", shippingName);
				startActivity(intent);
			}
		});
	}

	/**
	 * Whether a group buy can no longer be paid: its end time ("yyyy-MM-dd HH:mm:ss") has passed or
	 * no place is left. No end time (null or "null") means no limit.
	 */
	private boolean groupClosed(String endTime, String surplus) {
		if (endTime == null || endTime.equals("null") || endTime.equals("")) {
			return false;
		}
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime();
			if (end <= System.currentTimeMillis()) {
				return true;
			}
			return surplus != null && surplus.matches("-?\\d+") && Integer.parseInt(surplus) <= 0;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	private List<String> reasons() {
		List<String> stringList = new ArrayList<String>();
		for (int i = 0; i < items_00.length; i++) {
			stringList.add(items_00[i]);
		}
		return stringList;
	}

	/** 申请售后: the reasons offered follow what happened to the order so far. */
	private void afterSales() {
		if (payStatus.equals("未付款") && (shipping_status.equals("配货中") || shipping_status.equals("发货中"))) {
			Toast.makeText(this, "订单已配货/发货，请联系4000000000", Toast.LENGTH_LONG).show();
			return;
		}
		final List<String> stringList = reasons();
		if (!payStatus.equals("未付款") && order_status.equals("已确认")) {
			stringList.remove("商品缺货");
		}
		if (!payStatus.equals("未付款") && (shipping_status.equals("配货中") || shipping_status.equals("发货中"))) {
			stringList.remove("不想要了");
		}
		if (shipping_status.equals("已发货")) {
			stringList.remove("商品缺货");
			stringList.remove("其他");
			new AlertDialog.Builder(this).setMessage("是否收货？").setCancelable(false)
					.setPositiveButton("已收到货", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							CancelOrder("confirm", "");
							dialog.cancel();
						}
					}).setNegativeButton("未收到货", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							returnGoods(stringList);
							dialog.cancel();
						}
					}).show();
		} else if (shipping_status.equals("收货确认")) {
			returnGoods(null);
		} else {
			returnGoods(stringList);
		}
	}

	// Opens AfReturnActivity with this order's number, date, amounts and afterType, plus the
	// reasons the user may pick from; the goods that may be returned go in slaseList.
	public void returnGoods(List<String> stringList) {
		Intent intent = new Intent();
		intent.putExtra("confirm_time_stamp_leven", confirm_time_stamp_leven);
		intent.putExtra("orderId", order);
		intent.putExtra("orderDate", orderdate);
		intent.putExtra("orderSn", ordersn);
		intent.putExtra("orderPay", uc_paidinfo_tx2.getText().toString());
		intent.putExtra("orderPay02", money_paid);
		intent.putExtra("goodsId", "");
		intent.putExtra("afterType", afterType);
		// reason_s is the list's toString, e.g. "[订单信息错误, 商品降价]". A null list sends "".
		intent.putExtra("reason_s", stringList == null ? "" : stringList.toString());
		// 是否可退货 处理: customised goods cannot be returned.
		AddressData.slaseList = new ArrayList<PaidInfoBean>();
		for (int i = 0; i < paidInfoBean.size(); i++) {
			if (!"1".equals(paidInfoBean.get(i).customization_goods)) {
				AddressData.slaseList.add(paidInfoBean.get(i));
			}
		}
		intent.setClass(getApplicationContext(), AfReturnActivity.class);
		startActivity(intent);
	}

	/** Stores what the payment screens read, then opens the one for the order's payment. */
	protected void pay() {
		if (bulk) {
			Toast.makeText(getApplicationContext(), "您参加的团购活动人数已达上限或是活动时间已过期，请参加其他团购活动！", Toast.LENGTH_LONG).show();
			return;
		}
		if (payId.equals("8")) {
			startActivity(new Intent(this, PActivity.class));
		} else if (payId.equals("3")) {
			startActivity(new Intent(this, PayActivity.class));
		} else if (payId.equals("11")) {
			startActivity(new Intent(this, PayZhongYuan.class));
		} else if (payId.equals("9") || payId.equals("12") || payId.equals("13")) {
			// 定金支付 / 定金+物流代收
			choosePay(true);
		} else {
			startActivity(new Intent(this, BankInfoActivity.class));
		}
	}

	/** 请选择支付方式: 微信 or 支付宝, and 中原 where withZhongYuan. */
	private void choosePay(boolean withZhongYuan) {
		final String[] ways = withZhongYuan ? new String[] { "微信", "支付宝", "中原银行" } : items;
		new AlertDialog.Builder(this).setTitle("请选择支付方式：")
				.setItems(ways, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startActivity(new Intent(PaidInfoActivity.this, PActivity.class));
						} else if (which == 1) {
							startActivity(new Intent(PaidInfoActivity.this, PayActivity.class));
						} else if (which == 2) {
							startActivity(new Intent(PaidInfoActivity.this, PayZhongYuan.class));
						}
					}
				}).show();
	}

	/** Keeps the amount and order number for the payment screens. */
	private void savePay() {
		// The deposit is due first while a deposit order (9 or 12) is unpaid.
		if ((payId.equals("9") || payId.equals("12")) && payStatus.equals("未付款")) {
			edit.putString("wxp", dingjin);
		} else {
			edit.putString("wxp", orderAmount);
		}
		// A deposit order already part paid pays its rest under the number with an "8" after it.
		if ((!payId.equals("9") && !payId.equals("12")) || payStatus.equals("已付款")
				|| payStatus.equals("未付款")) {
			edit.putString("wxsn", ordersn);
		} else {
			edit.putString("wxsn", ordersn + "8");
		}
		edit.putString("zyPlain", Plain);
		edit.putString("zySignature", Signature);
		edit.putString("payOid", order);
		edit.commit();
	}

	// The picked reason is sent as cancel_reason with the cancel request.
	private void dialog_s() {
		new AlertDialog.Builder(this).setTitle("请选择说明：")
				.setItems(items_00, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog(items_00[which]);
					}
				}).show();
	}

	private void dialog(final String cancel_reason) {
		new AlertDialog.Builder(this).setMessage("你确定执行此操作吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The request type follows the handler: 1 or 4 cancel, 2 del, 3 confirm.
						if (orHdId.equals("1") || orHdId.equals("4")) {
							CancelOrder("cancel", cancel_reason);
						} else if (orHdId.equals("2")) {
							CancelOrder("del", cancel_reason);
						} else if (orHdId.equals("3")) {
							CancelOrder("confirm", cancel_reason);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	private void CancelOrder(final String type, String cancel_reason) {
		String URL = AddressData.URLhead + "index.php?c=user&a=order_handle&uid=" + userId
				+ "&oid=" + order + "&type=" + type;
		JSONObject jb = new JSONObject();
		try {
			jb.put("cancel_reason", cancel_reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseActivity.show();
		JsonObjectRequest cancelOrderRequest = new JsonObjectRequest(Method.POST, URL, jb,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(PaidInfoActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							if (MoreordersActivity.instance != null) {
								MoreordersActivity.instance.changeData();
							}
							if (type.equals("confirm")) {
								Toast.makeText(PaidInfoActivity.this, "已确认收货", Toast.LENGTH_SHORT).show();
								InfoMethod();
							} else {
								Toast.makeText(PaidInfoActivity.this,
										type.equals("del") ? "订单已删除" : "订单已取消", Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(PaidInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		cancelOrderRequest.setTag("cancelOrder");
		Myapplication.getHttpQueues().add(cancelOrderRequest);
	}

	// Loads the order detail and fills every field, row and button state from the "order" object
	// and goods_list.
	private void InfoMethod() {
		String URL = AddressData.URLhead + "index.php?c=user&a=order_detail&uid=" + userId
				+ "&oid=" + order;
		JsonObjectRequest paidinfoRequest = new JsonObjectRequest(Method.GET, URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						BaseActivity.dismiss();
						if (isFinishing()) {
							return;
						}
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(PaidInfoActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							showOrder(response.getJSONObject("data"));
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(PaidInfoActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseActivity.dismiss();
						Toast.makeText(PaidInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		paidinfoRequest.setTag("paidinfoResult");
		Myapplication.getHttpQueues().add(paidinfoRequest);
	}

	private void showOrder(JSONObject data2) throws JSONException {
		JSONObject o = data2.getJSONObject("order");
		confirm_time_stamp_leven = o.getString("confirm_time_stamp_leven");
		Plain = o.getString("Plain");
		Signature = o.getString("Signature");
		order_status = o.getString("order_status");
		String goods_amount = o.getString("formated_goods_amount");
		money_paid = o.getString("formated_money_paid");
		String bonus = o.getString("bonus");
		String discount = o.getString("discount");
		formattedOrderAmount = o.getString("formated_order_amount");
		orderAmount = o.getString("order_amount");
		dingjin = o.getString("deposit");
		String shipping_fee = o.getString("shipping_fee");
		String insure_fee = o.getString("insure_fee");
		String pay_fee = o.getString("pay_fee");
		String pack_fee = o.getString("pack_fee");
		String card_fee = o.getString("card_fee");
		String paid = o.getString("money_paid");
		orderdate = o.getString("formated_add_time");
		ordersn = o.getString("order_sn");
		String consignee = o.getString("consignee");
		String mobile = o.getString("mobile");
		shipping_status = o.getString("shipping_status");
		invoiceNo = o.getString("invoice_no");
		shipperPhone = o.getString("dianhua");
		shippingName = o.getString("shipping_name");
		String logisticsName = o.getString("wuliu");
		String payment = o.getString("how_oos");
		String pack_name = o.getString("postscript");
		String card_name = o.getString("to_buyer");
		payStatus = o.getString("pay_status");
		payName = o.getString("pay_name");
		payId = o.getString("pay_id");
		orHdId = o.getString("handler");
		String parent_user = o.getString("parent_user");

		uc_paidinfo_buyway.setText(parent_user.equals("") ? "个人下单" : parent_user + "代购");

		paidInfoBean = new ArrayList<PaidInfoBean>();
		sfid = "0";
		if (!data2.getString("goods_list").equals("null")) {
			JSONArray item_array = data2.getJSONArray("goods_list");
			for (int i = 0; i < item_array.length(); i++) {
				JSONObject g = item_array.getJSONObject(i);
				PaidInfoBean tmp = new PaidInfoBean();
				tmp.goods_id = g.getString("goods_id");
				tmp.goods_name = g.getString("goods_name");
				tmp.goods_number = g.getString("goods_number");
				tmp.goods_thumb = g.getString("goods_thumb");
				tmp.goods_price = g.getString("goods_price");
				tmp.subtotal = g.getString("subtotal");
				tmp.brand_name = g.getString("brand_name");
				tmp.field_id = g.getString("field_id");
				tmp.customization_goods = g.getString("customization_goods");
				paidInfoBean.add(tmp);
			}
			// The first goods' worker decides whether this is a service order.
			if (item_array.length() > 0) {
				sfid = item_array.getJSONObject(0).getString("shifu_id");
			}
		}
		int delivery = sfid.equals("0") ? View.VISIBLE : View.GONE;
		uc_paidinfo_1.setVisibility(delivery);
		uc_paidinfo_2.setVisibility(delivery);
		uc_paidinfo_3.setVisibility(delivery);
		uc_paidinfo_4.setVisibility(delivery);

		uc_paidinfo_tx1.setText(order_status);
		uc_paidinfo_tx2.setText(goods_amount);
		fee(uc_paidinfo_ll1, uc_paidinfo_tx21, bonus);// 优惠券
		fee(uc_paidinfo_ll2, uc_paidinfo_tx22, discount);// 折扣
		fee(uc_paidinfo_ll3, uc_paidinfo_tx23, shipping_fee);// 运费
		fee(uc_paidinfo_ll4, uc_paidinfo_tx24, insure_fee);// 保价
		fee(uc_paidinfo_ll5, uc_paidinfo_tx25, pay_fee);// 支付手续费
		fee(uc_paidinfo_ll6, uc_paidinfo_tx26, pack_fee);// 包装费
		fee(uc_paidinfo_ll7, uc_paidinfo_tx27, card_fee);// 贺卡费用
		uc_paidinfo_tx28.setText("\u00A5" + paid + "元");// 已付
		// 总优惠
		uc_paidinfo_tx3.setText("\u00A5" + halfInS(number(bonus) + number(discount)) + "元");
		uc_paidinfo_tx4.setText(formattedOrderAmount);// 应付总价
		// While unpaid, a deposit order asks for its deposit first.
		if ((payName.equals("定金+物流代收") || payId.equals("12")) && payStatus.equals("未付款")) {
			uc_paidinfo_ll8.setVisibility(View.VISIBLE);
			uc_paidinfo_tx33.setText("\u00A5" + dingjin + "元");
			piprice.setText("\u00A5" + dingjin + "元");
		} else {
			uc_paidinfo_ll8.setVisibility(View.GONE);
			piprice.setText(formattedOrderAmount);
		}

		uc_paidinfo_tx5.setText(orderdate);
		uc_paidinfo_tx6.setText(ordersn);
		uc_paidinfo_tx7.setText(consignee + " " + mobile);
		uc_paidinfo_tx9.setText(shipping_status);
		uc_paidinfo_tx99.setText(invoiceNo);
		// The logistics link only for an order with a waybill number.
		uc_paidinfo_tx991.setVisibility(invoiceNo.equals("") ? View.GONE : View.VISIBLE);
		uc_paidinfo_tx99tel.setText(shipperPhone);
		uc_paidinfo_tx10.setText(shippingName);
		uc_paidinfo_33.setVisibility(logisticsName.equals("") || delivery == View.GONE ? View.GONE : View.VISIBLE);
		uc_paidinfo_tx100.setText(logisticsName);
		uc_paidinfo_tx11.setText(payment);
		uc_paidinfo_tx111.setText(pack_name);
		uc_paidinfo_tx112.setText(card_name);
		uc_paidinfo_tx12.setText(payStatus);
		uc_paidinfo_tx13.setText(payName);

		buttons();

		paidInfoAdapter = new PaidInfoAdapter(this, paidInfoBean, orHdId, orderdate, ordersn,
				order, order_status, sfid, afterType);
		piList.setAdapter(paidInfoAdapter);
		fitListHeight(piList);
		savePay();
	}

	/** Shows a fee row with its amount, or hides it when the fee is zero. */
	private void fee(LinearLayout row, TextView text, String amount) {
		if (number(amount) == 0) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			text.setText("\u00A5" + amount + "元");
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Sets the action buttons and the after-sales types from the handler and the states. */
	private void buttons() {
		boolean paid = payStatus.equals("已付款");
		cancelorder.setVisibility(View.VISIBLE);
		cancelorder.setClickable(true);
		txline.setVisibility(View.VISIBLE);
		uc_paidinfo_sales.setVisibility(View.GONE);
		afterType = "";
		boolean payShown = !paid;
		if (orHdId.equals("0")) {
			cancelorder.setVisibility(View.GONE);
			txline.setVisibility(View.GONE);
			payShown = false;
		} else if (orHdId.equals("1") || orHdId.equals("4")) {
			cancelorder.setText(paid ? "申请退款" : "取消订单");
		} else if (orHdId.equals("2")) {
			cancelorder.setText("删除订单");
			payShown = false;
		} else if (orHdId.equals("3")) {
			cancelorder.setText(sfid.equals("0") ? "确认收货" : "服务验收");
		} else if (orHdId.equals("5")) {
			cancelorder.setText(sfid.equals("0") ? "已收货" : "服务完成");
			cancelorder.setClickable(false);
		}
		// Being packed or sent: it can no longer be cancelled here.
		if (shipping_status.equals("配货中") || shipping_status.equals("发货中")) {
			cancelorder.setVisibility(View.GONE);
		}
		if (order_status.equals("退货处理中")) {
			cancelorder.setVisibility(View.GONE);
			payShown = false;
		}
		pibBtn.setVisibility(payShown ? View.VISIBLE : View.GONE);
		pibBtn2.setVisibility(payShown ? View.VISIBLE : View.GONE);

		// 售后: the after-sales types open for the order's state (see AfReturnActivity).
		if (order_status.equals("退货处理中") || order_status.equals("已取消") || order_status.equals("无效")) {
			return;
		}
		boolean received = shipping_status.equals("收货确认");
		if (orHdId.equals("5")) {
			if (received) {
				afterType = paid ? "1,3,4,5,6" : "1,2,5,6";
			}
		} else if (paid && (shipping_status.equals("未发货") || shipping_status.equals("配货中")
				|| shipping_status.equals("发货中"))) {
			afterType = "3";
		} else if (shipping_status.equals("已发货")) {
			afterType = paid ? "4" : "2";
		}
		if (!afterType.equals("") || (!paid && (shipping_status.equals("配货中") || shipping_status.equals("发货中")))) {
			uc_paidinfo_sales.setVisibility(View.VISIBLE);
		}
	}

	/** A list inside the scroll view gets the height of all its rows. */
	private void fitListHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		int width = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, list);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		list.setLayoutParams(params);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from payment or after-sales: the order may have changed.
		InfoMethod();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps Volley from delivering callbacks after the screen is gone.
		Myapplication.getHttpQueues().cancelAll("cancelOrder");
		Myapplication.getHttpQueues().cancelAll("paidinfoResult");
		mHandler.removeCallbacksAndMessages(null);
		if (piList != null) {
			piList.setAdapter(null);
		}
		paidInfoAdapter = null;
		paidInfoBean.clear();
		super.onDestroy();
	}
}
