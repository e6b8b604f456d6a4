package cn.ht.jingcai.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ShopOAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ShopMOrderBean;
import cn.ht.jingcai.page.LoadListView;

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
 * 商铺订单: every order of the signed-in user's store, newest first, in one list. A row opens
 * ShopOrderTO with infor "商铺订单", whose actions call changeData here to reload the list. The
 * extras "url", "order" and "orderTitle" of ShopOrder may narrow it to one kind of order; without
 * them the list holds all the store's orders.
 */
public class ShopOrder2 extends BaseActivity {

	/** Set in onCreate to the latest created screen; ShopOrderTO refreshes it. */
	public static ShopOrder2 instance;

	private LoadListView shopviewLo;
	private ImageButton back;
	private RelativeLayout layout;
	private LinearLayout shop_orderSV;
	private TextView emptyText;
	private ShopOAdapter oAdapter;
	private List<ShopMOrderBean> omList = new ArrayList<ShopMOrderBean>();
	private String url, order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_order);
		AppClose.getInstance().addActivity(this);
		instance = this;

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		order = intent.getStringExtra("order");
		String orderTitle = intent.getStringExtra("orderTitle");
		if (url == null) {
			url = AddressData.URLhead + "?c=user&a=supplier_order&uid=" + sp.getString("user_id", "")
					+ "&info=0";
		}
		if (order == null) {
			order = "商铺订单";
		}
		if (orderTitle == null) {
			orderTitle = "商铺订单";
		}

		TextView shopOTitle = (TextView) findViewById(R.id.shopOTitle);
		back = (ImageButton) findViewById(R.id.shopOback);
		shopviewLo = (LoadListView) findViewById(R.id.shoplistviewLo);
		layout = (RelativeLayout) findViewById(R.id.shop_orderRl);
		shop_orderSV = (LinearLayout) findViewById(R.id.shop_orderSV);
		shopOTitle.setText(orderTitle);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oAdapter = new ShopOAdapter(this, omList);
		shopviewLo.setAdapter(oAdapter);
		// The whole list comes in one reply, so there is nothing to page.
		shopviewLo.over(true);
		shopviewLo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= omList.size()) {
					return;
				}
				Intent intent = new Intent(ShopOrder2.this, ShopOrderTO.class);
				intent.putExtra("uuid", omList.get(position).uid);
				intent.putExtra("ooid", omList.get(position).oid);
				intent.putExtra("delivery_sn", omList.get(position).delivery_sn);
				intent.putExtra("infor", order);
				startActivity(intent);
			}
		});
		changeData();
	}

	/** Loads the list again, after an order was changed in ShopOrderTO. */
	public void changeData() {
		if (shopviewLo == null) {
			return;
		}
		show();
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						if (shopviewLo == null) {
							return;
						}
						List<ShopMOrderBean> list = new ArrayList<ShopMOrderBean>();
						try {
							if (response.getString("errcode").equals("1")) {
								Toast.makeText(ShopOrder2.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
							} else if (!response.getString("data").equals("null")) {
								JSONArray ja = response.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject o = ja.getJSONObject(i);
									ShopMOrderBean sm = new ShopMOrderBean();
									sm.goods_thumb = o.getString("goods_thumb");
									sm.add_time = o.getString("add_time");
									sm.order_amount = o.getString("order_amount");
									sm.order_user = o.getString("order_user");
									sm.order_sn = o.getString("order_sn");
									sm.uid = o.getString("user_id");
									sm.oid = o.getString("order_id");
									sm.delivery_sn = o.getString("delivery_sn");
									sm.invoice_no = o.getString("invoice_no");
									sm.order_status = o.getString("order_status");
									sm.pay_status = o.getString("pay_status");
									sm.shipping_status = o.getString("shipping_status");
									list.add(sm);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						omList = list;
						oAdapter.onDateChange(omList);
						showEmpty(omList.isEmpty());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(ShopOrder2.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("shopOrder2");
		Myapplication.getHttpQueues().add(request);
	}

	/** With no orders the list gives way to the "暂时没有商品订单" note. */
	private void showEmpty(boolean empty) {
		shop_orderSV.setVisibility(empty ? View.GONE : View.VISIBLE);
		layout.setVisibility(empty ? View.VISIBLE : View.GONE);
		if (empty && emptyText == null) {
			emptyText = new TextView(this);
			emptyText.setText("暂时没有商品订单");
			emptyText.setTextColor(Color.parseColor("#666666"));
			emptyText.setTextSize(20);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			emptyText.setLayoutParams(lp);
			layout.addView(emptyText);
		}
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("shopOrder2");
		shopviewLo = null;
		back = null;
		layout = null;
		shop_orderSV = null;
		super.onDestroy();
	}
}
