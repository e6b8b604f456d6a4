/*
 * Runs a checkout screen: it reads cart totals saved in the "User" preferences, then loads the
 * default address, the goods list, payment methods and coupons from the server through Volley, and
 * fills grids for choosing payment and coupon. Each choice is kept in fields that Settlement()
 * posts as the order. Each choice is also saved to preferences under pID/pT and bID/bT, so it is
 * restored by initview() when the screen is created again. The four loads start from mHandler
 * after initview() has bound the views, because their reply callbacks write to those views.
 * Leaving by the back key or the back image clears the saved choices and asks the server to drop
 * gift lines; a successful submit opens OrderSubSuccessActivity with the order number and total.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.GiftCartAdapter;
import cn.ht.jingcai.page.AddressListActivity;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.AccountBean;
import cn.ht.jingcai.page.Bean.CouponsBean;
import cn.ht.jingcai.page.Bean.GiftCartBean;
import cn.ht.jingcai.page.Bean.PaymentBean;
import cn.ht.jingcai.page.OrderSubSuccessActivity;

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
 * Checkout activity; the string fields below hold the selection that Settlement() sends, and pId
 * and cId are the grid positions the adapters draw as selected.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class WAccountActivity extends BaseActivity {

	// Base URLs; those ending in "uid=" are completed with userId, and some calls append more
	// query parts such as "&t=bonus" or "&recid=".
	String listUrl=AddressData.URLhead+"index.php?c=flow&a=index&uid=";//获取商品清单列表
	String userAdrUrl=AddressData.URLhead+"index.php?c=user&a=useradr&uid=";//获取用户默认地址
	String DAPurl=AddressData.URLhead+"index.php?c=flow&a=payandship&uid=";//获取配送方式	
	String CouponUrl=AddressData.URLhead+"index.php?c=flow&a=usersetflow&uid=";//获取优惠券
	String settlementUrl=AddressData.URLhead+"index.php?c=flow&a=done";//获取订单提交结算	
	String TotalUrlPay=AddressData.URLhead+"index.php?c=flow&a=change_status&t=payment&pid=";//修改支付方式总价
	String TotalUrlDis=AddressData.URLhead+"index.php?c=flow&a=change_status&t=shipping&sid=";//修改配送方式总价
	String giftUrl=AddressData.URLhead+"index.php?c=flow&a=label_favourable&uid=";
	String deleteUrl=AddressData.URLhead+"index.php?c=flow&a=drop_goods&uid=";//删除赠品
	
	private ImageButton accountbackbtn;
	
	private RelativeLayout spTextPay;//支付方式
	private RelativeLayout spTextDiscount;//优惠券
	private RelativeLayout spTextPS;//订单留言
	private RelativeLayout spTextList;//商品清单
	private RelativeLayout reCoupons;//使用优惠券点击
	private LinearLayout lladdress;
	private LinearLayout spllexpand2;
	private LinearLayout spllexpand3;
	private LinearLayout spllexpand4;
	private LinearLayout spllexpand5;
	private EditText spAccountSpEditPS;//订单留言输入框
	private GridView spGridViewPay;
	private GridView spGridViewCoupons;
	private Button payChooseBtn;//支付方式选择
	private Button spAccountMsg;//提交订单
	private ListView spAccountList;//商品清单列表
	private TextView spTextListNum;//商品清单数量
	private TextView spAccountAdrName;//默认地址
	private TextView spAccountAdrId;//收货人名称
	private TextView spAccountAdrPhone;//收货人电话号码
	private TextView spPriceM;//结算商品金额
	private TextView spPriceD;//支付总额
	private TextView spPriceCoupons;//使用优惠券
	private TextView wspSday;//时间价格
	// addressId comes from the address reply, payment and bonus_id from preferences or grid
	// clicks; Settlement() refuses to submit while addressId or payment is empty. couponPrice
	// holds the chosen coupon's type_money as text.
	String userId="",addressId="",payment="",bonus_id="",postscript="",couponPrice="0";
	// amount is the goods total as text and is passed to Float.parseFloat, so it must be numeric;
	// tPrice is the formatted total shown before any coupon is applied.
	String tPrice="¥0.00元",amount="0";
	List<AccountBean> ListBean;//商品清单
	List<GiftCartBean> giftBean;//购物车赠送商品	
	WAccountAdapter accountAdapter;
	GiftCartAdapter gcAdapter;
	
	List<PaymentBean> PBean;//支付方式
	List<CouponsBean> couponsBean;//优惠券
	PaymentAdapter paymentAdapter;
	CouponsAdapter couponsAdapter;
	
	SharedPreferences pref;
	Editor edtior;
	private View apllview1;
	private View apllview2;
	private View apllview3;
	private ImageView spcImg3;
	private ImageView spcImg4;
	private ImageView spcImg5;
	private ImageView spcImg6;
	private ScrollView scrollview;
	// Numeric total after the chosen coupon; it starts as amount and is saved as "wxp" on a
	// successful submit.
	private float price;
	// Both start at 0, so the first cell of each grid is drawn highlighted until a click changes
	// the index.
	private int pId=0;
	private int cId = 0;
	// Name of the payment method clicked in this session; passed on as "Pname2" and null if no
	// click happened.
	String pt;
	// Set once the submit succeeds, so a later tap on submit only shows a toast instead of posting
	// again.
	Boolean isTrue=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wsp_account);
		AppClose.getInstance().addActivity(this);//加入Activity管理
		// initview() has to run first: it binds the views and opens pref and edtior, which the
		// following lines and linearlayoutBtn() use.
		initview();//初始化控件
		linearlayoutBtn();
		
		// oneNum is shown both as the item count and, with a day suffix, in wspSday.
		String oneNum=pref.getString("oneNum","0");//获取商品数量
		amount=pref.getString("twoAmount","0");//获取商品金额
		tPrice=pref.getString("threetPrice","¥0.00元");//获取折扣金额
		spTextListNum.setText(oneNum);
		wspSday.setText(oneNum+"天");
		spPriceM.setText(tPrice);
		spPriceD.setText(tPrice);
		// Throws NumberFormatException if "twoAmount" is not a number; the default "0" gives 0.0.
		price=Float.parseFloat(amount);			
		// Posts message 1 from a pool thread; mHandler runs it on the thread it was created on, so
		// the network loads start there after onCreate has returned.
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
		});
		
		spAccountMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Settlement();//提交订单				
			}
		});
		
		// Back image: same cleanup as the back key in onKeyDown(), except that "login2" is left
		// unchanged.
		accountbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				delectGift();//后台删除赠品
				edtior.remove("spID");
				edtior.remove("pID");
				edtior.remove("bID");
				edtior.remove("postscript");
				edtior.remove("spT");
				edtior.remove("bT");
				edtior.remove("pT");
				edtior.commit();
				finish();						
			}
		});
	}
	
	//删除赠品
	private void delectGift(){
		if (ListBean!=null) {
			int a=ListBean.size();
			for (int i = 0; i < a; i++) {
				if (!ListBean.get(i).g_is_gift.equals("0")) {
					String rid=ListBean.get(i).g_rec_id;
					final String delectUrl=deleteUrl+userId+"&recid="+rid;
					JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, delectUrl,null,
							new Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject obj) {
									
								}
							}, new ErrorListener(){
								@Override
								public void onErrorResponse(VolleyError e) {
									
								}					
							});
					request.setTag("wdeletecart22");
					Myapplication.getHttpQueues().add(request);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("accTotalprice");
		Myapplication.getHttpQueues().cancelAll("Settlement");
		Myapplication.getHttpQueues().cancelAll("deletecart22");
		Myapplication.getHttpQueues().cancelAll("deletecart");
		Myapplication.getHttpQueues().cancelAll("Distribution");
		Myapplication.getHttpQueues().cancelAll("wpayment");
		Myapplication.getHttpQueues().cancelAll("wuserAddress");
		Myapplication.getHttpQueues().cancelAll("wAccount");
		Myapplication.getHttpQueues().cancelAll("wCoupons");
		accountbackbtn=null;
		spTextPay=null;//支付方式
		spTextDiscount=null;//优惠券
		spTextPS=null;//订单留言
		spTextList=null;//商品清单
		reCoupons=null;
		lladdress=null;
		spllexpand2=null;
		spllexpand3=null;
		spllexpand4=null;
		spllexpand5=null;
		spAccountAdrPhone=null;
		payChooseBtn=null;
		spAccountMsg=null;
		spAccountList=null;
		spTextListNum=null;
		spAccountAdrName=null;
		spAccountAdrId=null;
		spGridViewPay=null;
		spPriceM=null;
		spPriceD=null;
		spPriceCoupons=null;
		spGridViewCoupons=null;
		apllview1=null;
		apllview2=null;
		apllview3=null;
		spcImg3=null;
		spcImg4=null;
		spcImg5=null;
		spcImg6=null;
		couponsBean=null;
		giftBean=null;
		gcAdapter=null;
		ListBean=null;
		PBean=null;
		paymentAdapter=null;
		couponsAdapter=null;
		accountAdapter=null;
		super.onDestroy();
	}
	// Cuts a decimal string to at most two digits after the last '.', by index arithmetic.
	// Example: "12.3456" has '.' at 2 and length 7; 7-2=5 is at least 3, so substring(0,5) gives
	// "12.34". For "80.0", 4-2=2 is below 3, so substring(0,4) returns the whole "80.0".
	private String Price(String str){
		int a=0;
		char[] aa=str.toCharArray();
		// Keeps the index of the last '.' seen; a stays 0 when the string has none.
		for (int i = 0; i < aa.length; i++) {
			String pp=aa[i]+"";
			if (".".equals(pp)) {
				a=i;
			}
		}
		if ((str.length()-a)>=3) {
			str=str.substring(0, a+3);//截取到小数点后两位
		}else {
				str=str.substring(0,a+2);
		}
		return str;
	}

	// what 1 starts the four initial loads in the order address, goods, payment, coupons; their
	// replies can arrive in any order. what 2 submits the order; only message 1 is sent within
	// this class.
	public  Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				accountUserAddress();
				accGoodsList();//商品清单
				payment();//支付方式			
				Coupons();//优惠券
				break;
			case 2:
				Settlement();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	// Checks run in order: already submitted, no address, no payment method; each shows a toast
	// and sends nothing. Otherwise it calls show(), paired with dismiss() on every reply path, and
	// posts the order as a JSON body.
	private void Settlement(){				
		if(isTrue){
			Toast.makeText(this,"订单已提交", Toast.LENGTH_LONG).show();					
		}else if (addressId.equals("")) {
			Toast.makeText(this,"请选择收货地址", Toast.LENGTH_LONG).show();
		}else if (payment.equals("")) {
			Toast.makeText(this,"请选择支付方式", Toast.LENGTH_LONG).show();		
		}else {
			show();
			// Both branches read the message box and save it as "postscript"; the first also
			// removes and commits the old value before writing the new one.
			if (!postscript.equals("")) {
				edtior.remove("postscript");
				edtior.commit();
				postscript=spAccountSpEditPS.getText().toString();
				edtior.putString("postscript", postscript);
				edtior.commit();
			}else{
				postscript=spAccountSpEditPS.getText().toString();
				edtior.putString("postscript", postscript);
				edtior.commit();
			}			
			// Only uid, address_id, payment, bonus_id and postscript vary; every other field is
			// fixed, with no insurance, balance, points or invoice.
			Map<String, String> map=new HashMap<String, String>();
			map.put("uid", userId);//用户id
			map.put("address_id", addressId);//收货人地址id
			map.put("info", "1");
			map.put("need_insure", "0");
			map.put("how_oos", "0");
			map.put("payment", payment);//支付方式
			map.put("bonus_id", bonus_id);//优惠卷
			map.put("surplus", "0.00");//使用余额
			map.put("integral", "0");//使用积分
			map.put("need_inv", "0");//是否需要发票：0:否，1：是
			map.put("inv_type", "");//发票类型
			map.put("inv_payee", "");//发票抬头
			map.put("inv_content", "");//发票内容
			map.put("postscript", postscript);//订单留言
			map.put("identity", "0");//会员类型	
			final JSONObject jobj=new JSONObject(map);
			JsonObjectRequest josonq=new JsonObjectRequest(Method.POST, settlementUrl, jobj, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject obj) {
					try {
						String errcode=obj.getString("errcode");
						String errorMessage=obj.getString("errorMessage");					
						// errcode "1" means the order was rejected: the server's errorMessage is
						// shown and the screen stays open.
						if (errcode.equals("1")) {
							dismiss();
							Toast.makeText(WAccountActivity.this,errorMessage, Toast.LENGTH_LONG).show();	
						} else {
							// data arrives as a JSON string and is parsed a second time;
							// order.split_order is kept as text under "oidJson" and committed
							// together with "wxsn" and "wxp" below.
							String ObjData=obj.getString("data");
							JSONObject data=new JSONObject(ObjData);
							JSONObject orderobj=data.getJSONObject("order");//拆单				
							JSONArray  split_order=orderobj.getJSONArray("split_order");//拆单order_sn
							edtior.putString("oidJson",split_order.toString());
							String payName=orderobj.getString("pay_name");//支付方式
							String oNum=orderobj.getString("order_sn");//订单编号
							// The total passed on is the text in spPriceD, so it already includes
							// any coupon, e.g. "¥80.0元".
							final String Price=spPriceD.getText().toString();				
							dismiss();
							Intent intent=new Intent();
							intent.putExtra("paymentID",payment);//支付方式ID
							intent.putExtra("Sname","0");//配送名称ID
							intent.putExtra("Pname",payName);//支付方式名称
							intent.putExtra("Pname2",pt);//支付方式名称
							intent.putExtra("orderNum",oNum);//订单编号
							intent.putExtra("Price",Price);//订单总价提交结算后的价格
							intent.putExtra("depositF", "0");
							
							edtior.putString("wxsn", oNum);
							edtior.putString("wxp", String.valueOf(price));
							edtior.commit();
							
							intent.setClass(WAccountActivity.this, OrderSubSuccessActivity.class);
							// isTrue is set before leaving so a repeated tap cannot submit twice;
							// after finish() the saved choices are cleared as on the back path.
							isTrue=true;
							startActivity(intent);
							finish();	
							edtior.remove("spID");
							edtior.remove("pID");
							edtior.remove("bID");
							edtior.remove("postscript");
							edtior.remove("spT");
							edtior.remove("bT");
							edtior.remove("pT");
							edtior.commit();
							dismiss();	
						}						
					} catch (JSONException e) {
						dismiss();
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError e) {
					dismiss();
				}				
			});
			josonq.setTag("wSettlement");
			Myapplication.getHttpQueues().add(josonq);
		}
	}
	
	// Fetches the user's coupons and fills the coupon grid. When allow is "1" the list gets one
	// entry per bonus_list item plus a final no-coupon entry with type_id "0" and zero money, so 3
	// coupons give 4 cells. Otherwise the list stays empty and the grid's visibility is not
	// changed. A parse error keeps the entries added so far.
	private void Coupons(){
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, CouponUrl+userId+"&t=bonus", null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						couponsBean = new ArrayList<CouponsBean>();
						try {
							String ObjData=obj.getString("data");
							JSONObject data=new JSONObject(ObjData);
							String allow=data.getString("allow");
							if (allow.equals("1")) {
								spGridViewCoupons.setVisibility(View.VISIBLE);
								JSONArray  arr=data.getJSONArray("bonus_list");
								int length=arr.length();
								for (int i = 0; i <= length; i++) {
									CouponsBean cbean=new CouponsBean();
									if(i==length){
										cbean.type_id="0";
										cbean.type_name="不使用优惠券";
										cbean.type_money="0.0";
										cbean.bonus_money_formated="¥0.00";
									}else{
										cbean.type_id=arr.getJSONObject(i).getString("bonus_id");
										cbean.type_name=arr.getJSONObject(i).getString("type_name");
										cbean.type_money=arr.getJSONObject(i).getString("type_money");
										cbean.bonus_money_formated=arr.getJSONObject(i).getString("bonus_money_formated");
									}
									couponsBean.add(cbean);
								}
							}
						} catch (Exception e) {
						}
						couponsAdapter = new CouponsAdapter(WAccountActivity.this, couponsBean);
						if(spGridViewCoupons!=null){
							spGridViewCoupons.setAdapter(null);
							spGridViewCoupons.setAdapter(couponsAdapter);	
						}
						if(spGridViewCoupons==null){
							return;
						}
						// On click: move the highlight, remember bonus_id, show and save the
						// discount, and recompute the total as amount minus type_money. Example:
						// amount "100" and type_money "20" give 80.0, shown as "¥80.0元" through
						// Price(). Picking the final no-coupon entry gives back the full amount,
						// "¥100.0元".
						spGridViewCoupons.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long arg3) {
								cId = position;
								// Makes the grid redraw, so getView() moves the hover background
								// to the new cId.
								couponsAdapter.notifyDataSetInvalidated();
								bonus_id=couponsBean.get(position).type_id;
								String Price=couponsBean.get(position).bonus_money_formated;
								String id=pref.getString("bID", "");
								spPriceCoupons.setText(Price);
								// bID and bT are written on every click, replacing any stored
								// choice.
								if (!id.equals("")) {
									edtior.putString("bID", bonus_id);
									edtior.putString("bT", Price);
									edtior.commit();
								}else{
									edtior.putString("bID", bonus_id);
									edtior.putString("bT", Price);
									edtior.commit();
								}
								
								reCoupons.setVisibility(View.VISIBLE);
								couponPrice=couponsBean.get(position).type_money;
								float a=Float.parseFloat(couponPrice);
								float b=Float.parseFloat(amount);
								float ccprice=b-a;
								String couponsP="¥"+Price(""+ccprice)+"元";
								price=ccprice;
								spPriceD.setText(couponsP);
							}
						});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				});
		request.setTag("wCoupons");
		Myapplication.getHttpQueues().add(request);		
	}
	
	//支付方式
	private void payment() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,DAPurl+userId,
				 null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						PBean = new ArrayList<PaymentBean>();
						try {
							String ObjData=obj.getString("data");
							JSONObject data=new JSONObject(ObjData);
							JSONArray payment=data.getJSONArray("payment");
							int length= payment.length();
							for(int i=0;i<length;i++){
								PaymentBean pbean=new PaymentBean();
								String pay_id=payment.getJSONObject(i).getString("pay_id");
								if(!pay_id.equals("6")&&!pay_id.equals("10")&&!pay_id.equals("9")){//不显示这些支付方式
										pbean.pay_name=payment.getJSONObject(i).getString("pay_name");
										pbean.pay_id=payment.getJSONObject(i).getString("pay_id");
										PBean.add(pbean);
								}								
							}
						} catch (Exception e) {
						}
						paymentAdapter = new PaymentAdapter(WAccountActivity.this, PBean);						
						if(spGridViewPay==null){
							return;
						}
						spGridViewPay.setAdapter(paymentAdapter);
						spGridViewPay.setOnItemClickListener(new OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long arg3) {							
								// position indexes the filtered PBean, not the server's array, so
								// it matches the rows the adapter draws.
								pId = position;
								paymentAdapter.notifyDataSetInvalidated();
								payment=PBean.get(position).pay_id;
								pt=PBean.get(position).pay_name;
								String id=pref.getString("pID", "");
								payChooseBtn.setText(pt);
								// Same rule as the coupon grid: every click saves pID and pT,
								// replacing any stored choice.
								if (!id.equals("")) {
									edtior.putString("pID", payment);
									edtior.putString("pT", pt);
									edtior.commit();
								}else{
									edtior.putString("pID", payment);
									edtior.putString("pT", pt);										
									edtior.commit();
								}	
							}						
						});
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {						
					}
				});
		request.setTag("wpayment");
		Myapplication.getHttpQueues().add(request);
	}
	
	//地址
	private void accountUserAddress(){
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, userAdrUrl+userId,null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						try {
							String errcode=obj.getString("errcode");
							if (errcode.equals("1")) {
								Intent intent=new Intent();
								intent.putExtra("fromadd", "WAccountActivity");
								intent.setClass(WAccountActivity.this, AddressListActivity.class);
								startActivity(intent);		
							}else{
									String ObjData=obj.getString("data");
									JSONObject data=new JSONObject(ObjData);
									addressId=data.getString("address_id");
									if(spAccountAdrName!=null&&spAccountAdrId!=null&&spAccountAdrPhone!=null){
										spAccountAdrName.setText(data.getString("address"));
										spAccountAdrId.setText(data.getString("consignee"));
										spAccountAdrPhone.setText(data.getString("mobile"));
									}									
								}
							} catch (Exception e) {
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {

					}});
			request.setTag("wuserAddress");
			Myapplication.getHttpQueues().add(request);
	}
	
	//商品清单列表
	private void accGoodsList(){
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,listUrl+userId+"&info=1"+"&identity=0", null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						ListBean = new ArrayList<AccountBean>();
						try {
							String ObjData=obj.getString("data");
							JSONObject data=new JSONObject(ObjData);
							JSONArray goods=data.getJSONArray("goods_list");
							int length= goods.length();
							for(int i=0;i<length;i++){
								AccountBean abean=new AccountBean();
								abean.g_rec_id=goods.getJSONObject(i).getString("rec_id");
								abean.g_goods_name=goods.getJSONObject(i).getString("goods_name");
								abean.g_market_price=goods.getJSONObject(i).getString("market_price");
								abean.g_goods_price=goods.getJSONObject(i).getString("goods_price");
								abean.g_goods_number=goods.getJSONObject(i).getString("goods_number");
								abean.g_subtotal=goods.getJSONObject(i).getString("subtotal");
								abean.g_is_gift=goods.getJSONObject(i).getString("is_gift");
								abean.g_goods_img=goods.getJSONObject(i).getString("goods_img");
								ListBean.add(abean);
							}
						} catch (Exception e) {
						}
						accountAdapter = new WAccountAdapter(WAccountActivity.this, ListBean);
						if(spAccountList!=null){
							spAccountList.setAdapter(null);
							spAccountList.setAdapter(accountAdapter);	
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(WAccountActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("wAccount");
		Myapplication.getHttpQueues().add(request);
	}
	
	// Shared by both grid adapters, which inflate the same cell layout: a name text, an id text
	// and the background that marks the selected cell.
	static class ViewHolder{
		public TextView spAccItemBtn;
		public TextView support_cod;
		public RelativeLayout checkedRelative;		
	}
	
	// Draws coupon cells; the row at cId gets the hover background and every other row the plain
	// one, so a recycled view never keeps an old highlight. The id text shows type_id, which is
	// "0" on the no-coupon cell.
	public class CouponsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CouponsBean> mlist;

		public CouponsAdapter(Context context, List<CouponsBean> list) {
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sp_accountitem, null);
				holder.spAccItemBtn = (TextView) convertView
						.findViewById(R.id.spAccItemBtn);
				holder.support_cod = (TextView) convertView
						.findViewById(R.id.support_cod);
				holder.checkedRelative = (RelativeLayout) convertView
						.findViewById(R.id.checkedRelative);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CouponsBean bean = mlist.get(position);
			holder.spAccItemBtn.setText(bean.type_name);
			holder.support_cod.setText(bean.type_id);
			if (position == cId) {
				holder.checkedRelative
						.setBackgroundResource(R.drawable.logis_everyone_bg_hover);
			} else {
				holder.checkedRelative
						.setBackgroundResource(R.drawable.logis_everyone_bg);
			}
			return convertView;
		}	
	}
	
	// Draws payment cells with pay_name and pay_id; the row at pId gets the hover background and
	// every other row the plain one.
	public class PaymentAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PaymentBean> mlist;

		public PaymentAdapter(Context context, List<PaymentBean> list) {
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sp_accountitem, null);
				holder.spAccItemBtn = (TextView) convertView
						.findViewById(R.id.spAccItemBtn);
				holder.support_cod = (TextView) convertView
						.findViewById(R.id.support_cod);
				holder.checkedRelative = (RelativeLayout) convertView
						.findViewById(R.id.checkedRelative);
				convertView.setTag(holder);
			} else {		
				holder = (ViewHolder) convertView.getTag();
			}
			PaymentBean bean = mlist.get(position);
			holder.spAccItemBtn.setText(bean.pay_name);
			holder.support_cod.setText(bean.pay_id);
			if (position == pId) {
				holder.checkedRelative
						.setBackgroundResource(R.drawable.logis_everyone_bg_hover);
			} else {
				holder.checkedRelative
						.setBackgroundResource(R.drawable.logis_everyone_bg);
			}
			return convertView;
		}	
	}
		
	// The address row opens the address list; each of the four headers toggles its section between
	// GONE and VISIBLE and swaps its arrow to match. The coupon header has no divider view to
	// toggle.
	private void linearlayoutBtn() {
		lladdress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("fromadd", "WAccountActivity");
				intent.setClass(WAccountActivity.this, AddressListActivity.class);
				startActivity(intent);
			}
		});
		
		spTextPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand2.getVisibility() == View.GONE) {
					spllexpand2.setVisibility(View.VISIBLE);
					apllview1.setVisibility(View.VISIBLE);
					spcImg3.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand2.setVisibility(View.GONE);
					apllview1.setVisibility(View.GONE);
					spcImg3.setBackgroundResource(R.drawable.arrow);
				}
			}
		});

		spTextDiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand3.getVisibility() == View.GONE) {
					spllexpand3.setVisibility(View.VISIBLE);
					spcImg4.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand3.setVisibility(View.GONE);
					spcImg4.setBackgroundResource(R.drawable.arrow);
				}
			}
		});

		spTextPS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand4.getVisibility() == View.GONE) {
					spllexpand4.setVisibility(View.VISIBLE);
					apllview2.setVisibility(View.VISIBLE);
					spcImg5.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand4.setVisibility(View.GONE);
					apllview2.setVisibility(View.GONE);
					spcImg5.setBackgroundResource(R.drawable.arrow);
				}
			}
		});

		spTextList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spllexpand5.getVisibility() == View.GONE) {
					spllexpand5.setVisibility(View.VISIBLE);
					apllview3.setVisibility(View.VISIBLE);
					spcImg6.setBackgroundResource(R.drawable.arrowdown);
				} else {
					spllexpand5.setVisibility(View.GONE);
					apllview3.setVisibility(View.GONE);
					spcImg6.setBackgroundResource(R.drawable.arrow);
				}
			}
		});

	}
	
	// Binds every view and draws all arrows collapsed, then opens the "User" preferences and
	// restores the saved choices: pID into payment, bID into bonus_id, the message text, and pT as
	// the button label, which defaults to a prompt. The coupon row is shown only when a bonus id
	// was saved.
	private void initview() {
		scrollview=(ScrollView)findViewById(R.id.wscrollview);
		scrollview.smoothScrollTo(0, 0);
		accountbackbtn = (ImageButton) findViewById(R.id.waccountbackbtn);
		spTextPay = (RelativeLayout) findViewById(R.id.wspTextPay);
		spTextDiscount = (RelativeLayout) findViewById(R.id.wspTextDiscount);
		spTextPS = (RelativeLayout) findViewById(R.id.wspTextPS);
		spTextList = (RelativeLayout) findViewById(R.id.wspTextList);
		reCoupons=(RelativeLayout)findViewById(R.id.wreCoupons);
		lladdress=(LinearLayout)findViewById(R.id.wlladdress);
		spllexpand2 = (LinearLayout) findViewById(R.id.wspllexpand2);
		spllexpand3 = (LinearLayout) findViewById(R.id.wspllexpand3);
		spllexpand4 = (LinearLayout) findViewById(R.id.wspllexpand4);
		spllexpand5 = (LinearLayout) findViewById(R.id.wspllexpand5);
		payChooseBtn=(Button)findViewById(R.id.wpayChooseBtn);
		spAccountMsg = (Button) findViewById(R.id.wspAccountMsg);
		spAccountList = (ListView) findViewById(R.id.wspAccountList);
		spTextListNum=(TextView)findViewById(R.id.wspTextListNum);
		spAccountAdrName=(TextView)findViewById(R.id.wspAccountAdrName);
		spAccountAdrId=(TextView)findViewById(R.id.wspAccountAdrId);
		spAccountAdrPhone=(TextView)findViewById(R.id.wspAccountAdrPhone);
		spPriceM=(TextView)findViewById(R.id.wspPriceM);
		spPriceD=(TextView)findViewById(R.id.wspPriceD);
		spPriceCoupons=(TextView)findViewById(R.id.wspPriceCoupons);		
		wspSday=(TextView)findViewById(R.id.wspSday);	
		spGridViewPay=(GridView)findViewById(R.id.wspGridViewPay);
		spGridViewCoupons=(GridView)findViewById(R.id.wspGridViewCoupons);						
		apllview1 = (View)findViewById(R.id.wapllview1);
		apllview2 = (View)findViewById(R.id.wapllview2);
		apllview3 = (View)findViewById(R.id.wapllview3);
		spcImg3=(ImageView)findViewById(R.id.wspcImg3);
		spcImg4=(ImageView)findViewById(R.id.wspcImg4);
		spcImg5=(ImageView)findViewById(R.id.wspcImg5);
		spcImg6=(ImageView)findViewById(R.id.wspcImg6);
		spcImg3.setBackgroundResource(R.drawable.arrow);
		spcImg4.setBackgroundResource(R.drawable.arrow);
		spcImg5.setBackgroundResource(R.drawable.arrow);
		spcImg6.setBackgroundResource(R.drawable.arrow);
		
		spAccountSpEditPS=(EditText)findViewById(R.id.wspAccountSpEditPS);
		
		pref = getSharedPreferences("User", Activity.MODE_PRIVATE);
		edtior = pref.edit();
		userId=pref.getString("user_id","");
		payment=pref.getString("pID", "");
		bonus_id=pref.getString("bID", "");
		postscript=pref.getString("postscript", "");
		String pT=pref.getString("pT", "请选择支付方式");
		String bT=pref.getString("bT", "");
		
		if(!bonus_id.equals("")){
			spPriceCoupons.setText(bT);
			reCoupons.setVisibility(View.VISIBLE);
		}
		spAccountSpEditPS.setText(postscript);
		payChooseBtn.setText(pT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			edtior.putBoolean("login2",false);
			edtior.commit();
			delectGift();//后台删除赠品
			edtior.remove("spID");
			edtior.remove("pID");
			edtior.remove("bID");
			edtior.remove("postscript");
			edtior.remove("spT");
			edtior.remove("bT");
			edtior.remove("pT");
			edtior.commit();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);					
	}
	
	// Broadcasts the "ExitApp" action, then finishes this activity through the superclass.
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		this.sendBroadcast(intent);
		super.finish();
	}
}
