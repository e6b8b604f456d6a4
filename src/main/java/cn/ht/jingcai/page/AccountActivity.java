/*
 * Settles one order with the server. onCreate reads the user and order source from the
 * preferences, shows the stored count and amount, and starts four independent requests: goods
 * list, payment and delivery lists, coupons and a first total. onResume loads the default address
 * each time the screen comes back. Each payment, delivery or coupon choice sets a field, mirrors
 * it into the preferences keys pID, spID and bID so it survives a trip to another screen, and
 * calls totalPrice. The key sequence number lets only the newest total update the labels.
 * Settlement checks the fields and POSTs the order. submitted stores what the payment screens read
 * and clears the choices, as leaving by back does. onDestroy cancels every tag and nulls the views
 * that the replies check.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.AccountAdapter;
import cn.ht.jingcai.page.Bean.AccountBean;
import cn.ht.jingcai.page.Bean.CouponsBean;
import cn.ht.jingcai.page.Bean.DistributionAndPayBean;
import cn.ht.jingcai.page.Bean.PaymentBean;
import cn.ht.jingcai.page.usercenter.CouponsActivity;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单 (checkout). The screen before leaves what to settle in the "User" preferences: the cart
 * ("rec_type" "0", from the cart screens) or one group-buy line ("rec_type" "1" with "rec_id",
 * "is_sponsor", "group_buy_order" and "extension_id", from PinGoodsInfoActivity), and the count and
 * amount it showed ("oneNum", "threetPrice"). Here the buyer picks the address,
 * delivery, payment and a coupon and leaves a note; every choice has the server total the order
 * again, and 提交订单 places it (unpaid) and goes on to OrderSubSuccessActivity.
 */
@SuppressLint("InflateParams")
public class AccountActivity extends BaseActivity {

	/**
	 * The uid is appended straight after these prefixes; TotalUrl takes the change type and then
	 * choices().
	 */
	String listUrl = AddressData.URLhead + "index.php?c=flow&a=index&uid=";// 商品清单
	String userAdrUrl = AddressData.URLhead + "index.php?c=user&a=useradr&uid=";// 默认地址
	String DAPurl = AddressData.URLhead + "index.php?c=flow&a=payandship&uid=";// 配送与支付方式
	String CouponUrl = AddressData.URLhead + "index.php?c=flow&a=usersetflow&uid=";// 可用优惠券
	String settlementUrl = AddressData.URLhead + "index.php?c=flow&a=done";// 提交订单
	String TotalUrl = AddressData.URLhead + "index.php?c=flow&a=change_status&t=";// 重算总价

	private ImageButton accountbackbtn;
	private TextView accounttitle;
	private LinearLayout lladdress;
	private TextView spAccountAdrName, spAccountAdrId, spAccountAdrPhone;
	private RelativeLayout spTextPay, spTextDiscount, spTextPS, spTextList;
	private LinearLayout spllexpand2, spllexpand3, spllexpand4, spllexpand5;
	private ImageView spcImg3, spcImg4, spcImg5, spcImg6;
	private View apllview1, apllview2, apllview3;
	private Button payChooseBtn, shipChooseBtn, spAccountMsg;
	private GridView spGridViewPay, spGridViewCoupons;
	private TextView addCoupons;
	private EditText spAccountSpEditPS;
	private SpAccountListview spAccountList;
	private TextView spTextListNum, spPriceM, spPriceD, shipFee, bonusPrice;
	private RelativeLayout reCoupons, reShipDee;

	private Myapplication myapp;
	/**
	 * Empty means not chosen: Settlement refuses while addressId, shipping or payment is empty,
	 * and an empty bonus_id sends no coupon.
	 */
	String userId = "", addressId = "", payment = "", shipping = "", bonus_id = "", postscript = "";
	/**
	 * supportCod is the chosen delivery's support_cod; "0" blocks 货到付款 in both choice paths.
	 */
	String recType = "0", recId = "", payName = "", shipName = "", supportCod = "";
	/**
	 * Set once the order is placed, so a second tap on submit only shows a toast.
	 */
	Boolean isTrue = false;
	/**
	 * Positions highlighted in the payment and coupon grids; -1 highlights none.
	 */
	private int pId = -1, cId = -1;
	/** Counts the total requests sent, so that a late reply to an older one is dropped. */
	private int totalSeq = 0;

	/**
	 * Null until their replies arrive; Settlement treats a null goods list as nothing to settle.
	 */
	List<AccountBean> ListBean;
	AccountAdapter accountAdapter;
	List<PaymentBean> PBean;
	PaymentAdapter paymentAdapter;
	List<DistributionAndPayBean> DBean;
	List<CouponsBean> couponsBean;
	CouponsAdapter couponsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_account);
		AppClose.getInstance().addActivity(this);
		myapp = (Myapplication) getApplication();
		initview();
		linearlayoutBtn();

		userId = sp.getString("user_id", "");
		// rec_type "1" means a group-buy line identified by rec_id; any other value settles the
		// cart with an empty rec_id.
		recType = sp.getString("rec_type", "0");
		if (recType.equals("1")) {
			recId = sp.getString("rec_id", "");
			accounttitle.setText("确认拼团订单");
		} else {
			accounttitle.setText("确认订单");
		}
		// What the screen before showed, until the server's own totals arrive.
		spTextListNum.setText(sp.getString("oneNum", "0"));
		spPriceM.setText(sp.getString("threetPrice", "¥0.00元"));
		spPriceD.setText(sp.getString("threetPrice", "¥0.00元"));
		postscript = sp.getString("postscript", "");
		spAccountSpEditPS.setText(postscript);

		// None of these waits for another, so the first total may use only a coupon id left in bID
		// by an earlier visit.
		accGoodsList();
		payAndShip();
		Coupons();
		totalPrice("bonus");

		spAccountMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Settlement();
			}
		});
		accountbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearChoices();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The address list may have changed the default address.
		accountUserAddress();
	}

	/** The pending choices are kept only for this checkout. */
	private void clearChoices() {
		// Drops the pending payment, delivery and coupon ids and labels and the note, so the next
		// checkout starts fresh; the rec_* order source keys stay.
		edit.remove("spID");
		edit.remove("pID");
		edit.remove("bID");
		edit.remove("postscript");
		edit.remove("spT");
		edit.remove("bT");
		edit.remove("pT");
		edit.commit();
	}

	/** The choices that make up the order, as the server's query string. */
	private String choices() {
		// For user 5 with the cart, payment 2, delivery 3 and no coupon this gives
		// "&uid=5&rec_type=0&rec_id=&pid=2&sid=3&bonus_id=".
		return "&uid=" + userId + "&rec_type=" + recType + "&rec_id=" + recId + "&pid=" + payment
				+ "&sid=" + shipping + "&bonus_id=" + bonus_id;
	}

	// 地址
	private void accountUserAddress() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, userAdrUrl + userId, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// Null after onDestroy, so a late reply changes nothing.
						if (spAccountAdrName == null) {
							return;
						}
						try {
							// No address yet: the buyer has to add one before the order can go.
							if (obj.getString("errcode").equals("1") || obj.getString("data").equals("null")) {
								addressId = "";
								spAccountAdrId.setText("");
								spAccountAdrPhone.setText("");
								spAccountAdrName.setText("请添加收货地址");
							} else {
								JSONObject data = obj.getJSONObject("data");
								// The consignee goes into the AdrId view and the address text into
								// the Name view.
								addressId = data.getString("address_id");
								spAccountAdrName.setText(data.getString("address"));
								spAccountAdrId.setText(data.getString("consignee"));
								spAccountAdrPhone.setText(data.getString("mobile"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
					}
				});
		request.setTag("userAddress");
		Myapplication.getHttpQueues().add(request);
	}

	// 商品清单
	private void accGoodsList() {
		String url = listUrl + userId + "&info=1&identity=0&rec_type=" + recType + "&rec_id=" + recId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// A fresh list is made even if parsing fails, so a bad reply leaves an
						// empty list and Settlement refuses.
						ListBean = new ArrayList<AccountBean>();
						try {
							if (!obj.getString("data").equals("null")) {
								JSONObject data = obj.getJSONObject("data");
								JSONArray goods = data.getJSONArray("goods_list");
								for (int i = 0; i < goods.length(); i++) {
									JSONObject g = goods.getJSONObject(i);
									AccountBean abean = new AccountBean();
									abean.g_rec_id = g.getString("rec_id");
									abean.g_goods_name = g.getString("goods_name");
									abean.g_market_price = g.getString("market_price");
									abean.g_goods_price = g.getString("goods_price");
									abean.g_goods_number = g.getString("goods_number");
									abean.g_subtotal = g.getString("subtotal");
									// is_gift is optional and reads as "0" when missing.
									abean.g_is_gift = g.optString("is_gift", "0");
									abean.g_goods_img = g.getString("goods_img");
									ListBean.add(abean);
								}
								// The server's count replaces the one shown from the preferences.
								if (spTextListNum != null) {
									spTextListNum.setText(data.getJSONObject("total").getString("total_number"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (spAccountList != null) {
							accountAdapter = new AccountAdapter(AccountActivity.this, ListBean);
							spAccountList.setAdapter(accountAdapter);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(AccountActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("Account");
		Myapplication.getHttpQueues().add(request);
	}

	// 配送方式与支付方式
	private void payAndShip() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, DAPurl + userId, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// Both lists are replaced before parsing; a JSONException midway leaves
						// them partly filled.
						PBean = new ArrayList<PaymentBean>();
						DBean = new ArrayList<DistributionAndPayBean>();
						try {
							JSONObject data = obj.getJSONObject("data");
							JSONArray pay = data.getJSONArray("payment");
							for (int i = 0; i < pay.length(); i++) {
								PaymentBean pbean = new PaymentBean();
								pbean.pay_id = pay.getJSONObject(i).getString("pay_id");
								pbean.pay_name = pay.getJSONObject(i).getString("pay_name");
								PBean.add(pbean);
							}
							JSONArray ship = data.getJSONArray("shipping");
							for (int i = 0; i < ship.length(); i++) {
								DistributionAndPayBean dbean = new DistributionAndPayBean();
								dbean.shipping_id = ship.getJSONObject(i).getString("shipping_id");
								dbean.shipping_name = ship.getJSONObject(i).getString("shipping_name");
								dbean.support_cod = ship.getJSONObject(i).getString("support_cod");
								DBean.add(dbean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The grid is nulled in onDestroy, which stops a reply after the screen
						// closed.
						if (spGridViewPay == null) {
							return;
						}
						// A choice kept from earlier in this checkout is shown again.
						restoreChoices();
						paymentAdapter = new PaymentAdapter(AccountActivity.this, PBean);
						spGridViewPay.setAdapter(paymentAdapter);
						spGridViewPay.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
								choosePayment(position);
							}
						});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		request.setTag("payment");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * An id saved in pID or spID that no longer appears in the lists leaves that choice empty;
	 * with repeated ids the last match wins.
	 */
	private void restoreChoices() {
		String pid = sp.getString("pID", "");
		for (int i = 0; i < PBean.size(); i++) {
			if (PBean.get(i).pay_id.equals(pid)) {
				pId = i;
				payment = pid;
				payName = PBean.get(i).pay_name;
				payChooseBtn.setText(payName);
			}
		}
		String sid = sp.getString("spID", "");
		for (int i = 0; i < DBean.size(); i++) {
			if (DBean.get(i).shipping_id.equals(sid)) {
				shipping = sid;
				shipName = DBean.get(i).shipping_name;
				supportCod = DBean.get(i).support_cod;
				shipChooseBtn.setText(shipName);
			}
		}
		// One total request covers both restored choices, sent only if at least one matched.
		if (!payment.equals("") || !shipping.equals("")) {
			totalPrice("payment");
		}
	}

	/**
	 * The 货到付款 check needs a delivery already chosen; with none chosen yet, chooseShipping makes
	 * the same check later from the other side.
	 */
	private void choosePayment(int position) {
		PaymentBean bean = PBean.get(position);
		// 货到付款 needs a delivery that collects the money.
		if (bean.pay_name.contains("货到付款") && !shipping.equals("") && supportCod.equals("0")) {
			Toast.makeText(this, "该配送方式不支持货到付款", Toast.LENGTH_SHORT).show();
			return;
		}
		pId = position;
		// Redraws the grid so getView reads the new pId for its highlight.
		paymentAdapter.notifyDataSetInvalidated();
		payment = bean.pay_id;
		payName = bean.pay_name;
		payChooseBtn.setText(payName);
		// Mirrored so restoreChoices can bring the choice back if the screen is rebuilt in this
		// checkout.
		edit.putString("pID", payment);
		edit.putString("pT", payName);
		edit.commit();
		totalPrice("payment");
	}

	/**
	 * Delivery is chosen from a dialog of names rather than a grid, so it has no highlighted
	 * position.
	 */
	private void chooseShipping() {
		if (DBean == null || DBean.isEmpty()) {
			Toast.makeText(this, "暂无配送方式", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] names = new String[DBean.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = DBean.get(i).shipping_name;
		}
		new AlertDialog.Builder(this).setTitle("请选择配送方式：")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DistributionAndPayBean bean = DBean.get(which);
						// Same rule as in choosePayment: a delivery that doesn't collect cash
						// can't go with a 货到付款 payment already chosen.
						if (bean.support_cod.equals("0") && payName.contains("货到付款")) {
							Toast.makeText(AccountActivity.this, "该配送方式不支持货到付款", Toast.LENGTH_SHORT).show();
							return;
						}
						shipping = bean.shipping_id;
						shipName = bean.shipping_name;
						supportCod = bean.support_cod;
						shipChooseBtn.setText(shipName);
						edit.putString("spID", shipping);
						edit.putString("spT", shipName);
						edit.commit();
						totalPrice("shipping");
					}
				}).create().show();
	}

	// 可用优惠券
	private void Coupons() {
		// Coupons are asked for the same order source (rec_type and rec_id) as the goods list.
		String url = CouponUrl + userId + "&t=bonus&rec_type=" + recType + "&rec_id=" + recId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						couponsBean = new ArrayList<CouponsBean>();
						try {
							JSONObject data = obj.getJSONObject("data");
							// When allow is not "1" the list stays empty and the coupon section is
							// hidden below.
							if (data.getString("allow").equals("1")) {
								JSONArray arr = data.getJSONArray("bonus_list");
								for (int i = 0; i < arr.length(); i++) {
									CouponsBean cbean = new CouponsBean();
									cbean.type_id = arr.getJSONObject(i).getString("bonus_id");
									cbean.type_name = arr.getJSONObject(i).getString("type_name");
									cbean.type_money = arr.getJSONObject(i).getString("type_money");
									cbean.bonus_money_formated = arr.getJSONObject(i).getString("bonus_money_formated");
									couponsBean.add(cbean);
								}
								// The last cell takes the coupon off again.
								CouponsBean none = new CouponsBean();
								// The id "0" stands for no coupon; choosing it clears bonus_id
								// instead of sending "0".
								none.type_id = "0";
								none.type_name = "不使用优惠券";
								none.type_money = "0";
								none.bonus_money_formated = "￥0.00元";
								couponsBean.add(none);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (spGridViewCoupons == null) {
							return;
						}
						if (couponsBean.isEmpty()) {
							spTextDiscount.setVisibility(View.GONE);
							spllexpand3.setVisibility(View.GONE);
							return;
						}
						spTextDiscount.setVisibility(View.VISIBLE);
						// Only the highlight is restored here; the coupon id itself comes back
						// through totalPrice's bID fallback.
						String bid = sp.getString("bID", "");
						for (int i = 0; i < couponsBean.size(); i++) {
							if (couponsBean.get(i).type_id.equals(bid)) {
								cId = i;
							}
						}
						couponsAdapter = new CouponsAdapter(AccountActivity.this, couponsBean);
						spGridViewCoupons.setAdapter(couponsAdapter);
						spGridViewCoupons.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
								cId = position;
								couponsAdapter.notifyDataSetInvalidated();
								CouponsBean bean = couponsBean.get(position);
								bonus_id = bean.type_id.equals("0") ? "" : bean.type_id;
								edit.putString("bID", bonus_id);
								edit.putString("bT", bean.bonus_money_formated);
								edit.commit();
								totalPrice("bonus");
							}
						});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		request.setTag("Coupons");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Has the server total the order with the current choices: goods from the cart at the shop's
	 * prices, the delivery fee and the coupon.
	 */
	private void totalPrice(String t) {
		// Falls back to the saved coupon; after the 不使用优惠券 cell both are empty, so nothing comes
		// back.
		if (bonus_id.equals("")) {
			bonus_id = sp.getString("bID", "");
		}
		// Only the reply to the latest choice counts; an older one may come in after it.
		final int seq = ++totalSeq;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, TotalUrl + t + choices(), null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// For example, choosing payment then delivery sends requests 1 and 2; if 1
						// replies after 2, totalSeq is 2 and reply 1 is ignored.
						if (spPriceD == null || seq != totalSeq) {
							return;
						}
						try {
							if (obj.getString("errcode").equals("1")) {
								// A coupon that no longer fits the order is dropped.
								if (!bonus_id.equals("")) {
									bonus_id = "";
									edit.remove("bID");
									edit.remove("bT");
									edit.commit();
									cId = -1;
									if (couponsAdapter != null) {
										couponsAdapter.notifyDataSetInvalidated();
									}
									// The retry goes out with bonus_id and bID both empty, so the
									// fallback can't bring the same coupon back and loop. With no
									// coupon set, only the message shows.
									totalPrice("bonus");
								}
								Toast.makeText(AccountActivity.this, obj.getString("errorMessage"),
										Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = obj.getJSONObject("data");
							spPriceM.setText(data.getString("formated_goods_amount"));
							shipFee.setText("+" + data.getString("formated_shipping_fee"));
							// A zero bonus in either form hides the discount row.
							if (data.getString("bonus").equals("0") || data.getString("bonus").equals("0.00")) {
								reCoupons.setVisibility(View.GONE);
							} else {
								reCoupons.setVisibility(View.VISIBLE);
								bonusPrice.setText("-" + data.getString("formated_bonus"));
							}
							spPriceD.setText(data.getString("formated_order_amount"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
					}
				});
		request.setTag("accTotalprice");
		Myapplication.getHttpQueues().add(request);
	}

	// 提交订单
	private void Settlement() {
		// The checks run in order, so the toast names the first missing thing: address, goods,
		// delivery, then payment.
		if (isTrue) {
			Toast.makeText(this, "订单已提交", Toast.LENGTH_LONG).show();
		} else if (addressId.equals("")) {
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
		} else if (ListBean == null || ListBean.isEmpty()) {
			Toast.makeText(this, "没有要结算的商品", Toast.LENGTH_LONG).show();
		} else if (shipping.equals("")) {
			Toast.makeText(this, "请选择配送方式", Toast.LENGTH_LONG).show();
		} else if (payment.equals("")) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
		} else {
			show();
			postscript = spAccountSpEditPS.getText().toString();
			// The note is saved before sending, so it still shows if this visit fails; on success
			// clearChoices removes it.
			edit.putString("postscript", postscript);
			edit.commit();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", userId);// 用户id
			map.put("address_id", addressId);// 收货人地址id
			map.put("info", "1");
			map.put("need_insure", "0");
			map.put("how_oos", "0");
			map.put("shipping", shipping);// 配送方式
			map.put("payment", payment);// 支付方式
			map.put("bonus_id", bonus_id);// 优惠卷
			map.put("surplus", "0.00");// 使用余额
			map.put("integral", "0");// 使用积分
			map.put("need_inv", "0");// 是否需要发票：0:否，1：是
			map.put("inv_type", "");
			map.put("inv_payee", "");
			map.put("inv_content", "");
			map.put("postscript", postscript);// 订单留言
			map.put("identity", "0");
			map.put("rec_type", recType);// 0 购物车，1 团购
			// Only group-buy orders carry the four group fields read from the preferences.
			if (recType.equals("1")) {
				map.put("rec_id", recId);
				map.put("is_sponsor", sp.getString("is_sponsor", ""));
				map.put("group_buy_order", sp.getString("group_buy_order", ""));
				map.put("extension_id", sp.getString("extension_id", ""));
			}
			// The order goes as a JSON body of strings, with balance, points, insurance and
			// invoice all off.
			JSONObject jobj = new JSONObject(map);
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, settlementUrl, jobj,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject obj) {
							dismiss();
							try {
								// On a server error isTrue stays false, so the buyer can change
								// something and submit again.
								if (obj.getString("errcode").equals("1")) {
									Toast.makeText(AccountActivity.this, obj.getString("errorMessage"),
											Toast.LENGTH_LONG).show();
									return;
								}
								submitted(obj.getJSONObject("data").getJSONObject("order"));
							} catch (JSONException e) {
								Toast.makeText(AccountActivity.this, toa, Toast.LENGTH_SHORT).show();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							dismiss();
							Toast.makeText(AccountActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
						}
					});
			request.setTag("Settlement");
			Myapplication.getHttpQueues().add(request);
		}
	}

	/** The order is placed (unpaid): the payment screens read its number and amount later. */
	private void submitted(JSONObject order) throws JSONException {
		// split_order lists the sub-orders; its length goes to the next screen as the split count.
		JSONArray split = order.getJSONArray("split_order");
		String oNum = order.getString("order_sn");
		edit.putString("oidJson", split.toString());
		edit.putString("wxsn", oNum);
		edit.putString("wxp", order.getString("order_amount"));
		edit.putString("goodsnum", "0");
		// 中原银行支付 (PayZhongYuan) reads the order's plain text and signature.
		edit.putString("zyPlain", order.getString("Plain"));
		edit.putString("zySignature", order.getString("Signature"));
		edit.commit();
		// The choices are cleared only now, after the server has accepted the order.
		clearChoices();
		// Only a cart order empties the cart, so only then is the tab badge reset and hidden.
		if (recType.equals("0") && myapp.getTabmsg() != null) {
			myapp.getTabmsg().setText("0");
			myapp.getTabmsg().setVisibility(View.GONE);
		}
		isTrue = true;
		Intent intent = new Intent();
		intent.putExtra("paymentID", order.getString("pay_id"));// 支付方式ID
		intent.putExtra("Sname", order.getString("shipping_name"));// 配送方式
		intent.putExtra("Pname", order.getString("pay_name"));// 支付方式名称
		intent.putExtra("orderNum", oNum);// 订单编号
		intent.putExtra("Price", order.getString("formated_order_amount"));// 订单总价
		intent.putExtra("depositF", order.getString("formated_deposit"));// 定金
		intent.putExtra("sub_order_count", String.valueOf(split.length()));// 拆单数
		intent.setClass(AccountActivity.this, OrderSubSuccessActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Caches the three views of a recycled choice cell.
	 */
	static class ViewHolder {
		public TextView spAccItemBtn;
		public TextView support_cod;
		public RelativeLayout checkedRelative;
	}

	/** Choice cells: a name and a note, the chosen one highlighted. */
	abstract class ChoiceAdapter<T> extends BaseAdapter {
		/**
		 * The list is held, not copied; changes to PBean or couponsBean show on the next redraw.
		 */
		private LayoutInflater mInflater;
		private List<T> mlist;

		ChoiceAdapter(Context context, List<T> list) {
			this.mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		abstract String name(T bean);

		abstract String note(T bean);

		/**
		 * Read every time a cell is drawn, so changing pId or cId and invalidating moves the
		 * highlight.
		 */
		abstract int chosen();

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell keeps its holder in the tag, so findViewById runs once per cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sp_accountitem, null);
				holder.spAccItemBtn = (TextView) convertView.findViewById(R.id.spAccItemBtn);
				holder.support_cod = (TextView) convertView.findViewById(R.id.support_cod);
				holder.checkedRelative = (RelativeLayout) convertView.findViewById(R.id.checkedRelative);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			T bean = mlist.get(position);
			holder.spAccItemBtn.setText(name(bean));
			holder.support_cod.setText(note(bean));
			holder.checkedRelative.setBackgroundResource(position == chosen() ? R.drawable.logis_everyone_bg_hover
					: R.drawable.logis_everyone_bg);
			return convertView;
		}
	}

	/** Coupon cells; the one at cId is highlighted. */
	public class CouponsAdapter extends ChoiceAdapter<CouponsBean> {
		public CouponsAdapter(Context context, List<CouponsBean> list) {
			super(context, list);
		}

		String name(CouponsBean bean) {
			return bean.type_name;
		}

		String note(CouponsBean bean) {
			// The no-coupon cell shows no amount.
			return bean.type_id.equals("0") ? "" : bean.bonus_money_formated;
		}

		int chosen() {
			return cId;
		}
	}

	/** Payment cells; the one at pId is highlighted. */
	public class PaymentAdapter extends ChoiceAdapter<PaymentBean> {
		public PaymentAdapter(Context context, List<PaymentBean> list) {
			super(context, list);
		}

		String name(PaymentBean bean) {
			return bean.pay_name;
		}

		String note(PaymentBean bean) {
			return "";
		}

		int chosen() {
			return pId;
		}
	}

	/** Each header folds its part open or shut. */
	private void linearlayoutBtn() {
		// After an address is picked, onResume reloads the default address.
		lladdress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromadd", "AccountActivity");
				intent.setClass(AccountActivity.this, AddressListActivity.class);
				startActivity(intent);
			}
		});
		spTextPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(spllexpand2, apllview1, spcImg3);
			}
		});
		// The coupon part has no divider line to fold with it.
		spTextDiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(spllexpand3, null, spcImg4);
			}
		});
		spTextPS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(spllexpand4, apllview2, spcImg5);
			}
		});
		spTextList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(spllexpand5, apllview3, spcImg6);
			}
		});
		// Both the delivery row and its button open the delivery dialog, while the payment button
		// only folds the payment grid.
		reShipDee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseShipping();
			}
		});
		shipChooseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseShipping();
			}
		});
		payChooseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(spllexpand2, apllview1, spcImg3);
			}
		});
		// Opens the coupon screen; the coupon list here is loaded only in onCreate.
		addCoupons.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountActivity.this, CouponsActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * A part that is GONE opens with a down arrow; any other state closes it with the side arrow.
	 */
	private void toggle(LinearLayout part, View line, ImageView arrow) {
		boolean open = part.getVisibility() == View.GONE;
		part.setVisibility(open ? View.VISIBLE : View.GONE);
		if (line != null) {
			line.setVisibility(open ? View.VISIBLE : View.GONE);
		}
		arrow.setBackgroundResource(open ? R.drawable.arrowdown : R.drawable.arrow);
	}

	// The sp_account ids that R.java holds are shared with the worker checkout (wsp_account).
	private void initview() {
		accountbackbtn = (ImageButton) findViewById(R.id.accountbackbtn);
		accounttitle = (TextView) findViewById(R.id.accounttitle);
		lladdress = (LinearLayout) findViewById(R.id.wlladdress);
		spAccountAdrName = (TextView) findViewById(R.id.wspAccountAdrName);
		spAccountAdrId = (TextView) findViewById(R.id.wspAccountAdrId);
		spAccountAdrPhone = (TextView) findViewById(R.id.wspAccountAdrPhone);
		reShipDee = (RelativeLayout) findViewById(R.id.reShipDee);
		shipChooseBtn = (Button) findViewById(R.id.chooseBtn);
		spTextPay = (RelativeLayout) findViewById(R.id.wspTextPay);
		payChooseBtn = (Button) findViewById(R.id.wpayChooseBtn);
		spcImg3 = (ImageView) findViewById(R.id.wspcImg3);
		spllexpand2 = (LinearLayout) findViewById(R.id.wspllexpand2);
		spGridViewPay = (GridView) findViewById(R.id.wspGridViewPay);
		apllview1 = findViewById(R.id.apllview1);
		spTextDiscount = (RelativeLayout) findViewById(R.id.wspTextDiscount);
		spcImg4 = (ImageView) findViewById(R.id.wspcImg4);
		spllexpand3 = (LinearLayout) findViewById(R.id.wspllexpand3);
		spGridViewCoupons = (GridView) findViewById(R.id.wspGridViewCoupons);
		addCoupons = (TextView) findViewById(R.id.addCoupons);
		spTextPS = (RelativeLayout) findViewById(R.id.wspTextPS);
		spcImg5 = (ImageView) findViewById(R.id.wspcImg5);
		spllexpand4 = (LinearLayout) findViewById(R.id.wspllexpand4);
		spAccountSpEditPS = (EditText) findViewById(R.id.wspAccountSpEditPS);
		apllview2 = findViewById(R.id.apllview2);
		spTextList = (RelativeLayout) findViewById(R.id.wspTextList);
		spTextListNum = (TextView) findViewById(R.id.wspTextListNum);
		spcImg6 = (ImageView) findViewById(R.id.wspcImg6);
		spllexpand5 = (LinearLayout) findViewById(R.id.wspllexpand5);
		spAccountList = (SpAccountListview) findViewById(R.id.wspAccountList);
		apllview3 = findViewById(R.id.apllview3);
		spPriceM = (TextView) findViewById(R.id.wspPriceM);
		shipFee = (TextView) findViewById(R.id.shopTo_shipfee);
		reCoupons = (RelativeLayout) findViewById(R.id.reCoupons);
		bonusPrice = (TextView) findViewById(R.id.shopTo_bonus);
		spPriceD = (TextView) findViewById(R.id.wspPriceD);
		spAccountMsg = (Button) findViewById(R.id.wspAccountMsg);
		// Starting arrows: down for payment, coupons and goods, the side arrow for the note.
		spcImg3.setBackgroundResource(R.drawable.arrowdown);
		spcImg4.setBackgroundResource(R.drawable.arrowdown);
		spcImg5.setBackgroundResource(R.drawable.arrow);
		spcImg6.setBackgroundResource(R.drawable.arrowdown);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button: it clears the pending choices before
		// leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearChoices();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag stops queued replies from running after the screen is gone.
		Myapplication.getHttpQueues().cancelAll("accTotalprice");
		Myapplication.getHttpQueues().cancelAll("Settlement");
		Myapplication.getHttpQueues().cancelAll("payment");
		Myapplication.getHttpQueues().cancelAll("userAddress");
		Myapplication.getHttpQueues().cancelAll("Account");
		Myapplication.getHttpQueues().cancelAll("Coupons");
		// These are the views the listeners test for null to tell that the screen has closed.
		spAccountAdrName = null;
		spGridViewPay = null;
		spGridViewCoupons = null;
		spAccountList = null;
		spTextListNum = null;
		spPriceD = null;
		super.onDestroy();
	}
}
