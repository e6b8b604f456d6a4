/*
 * Shows the signed-in user's coupons in two tabs, red packets and gift coupons, loaded from the
 * server one tab at a time. Each tab switch calls coupons, which highlights the tab, cancels any
 * load still running, clears the list and sends a GET request for that tab. The response is turned
 * into UcCouponsBean rows with the fields of the chosen tab, and a new CouponsAdapter built for
 * that tab shows them. The field type holds the tab shown; a response that arrives for a tab no
 * longer shown is ignored.
 */
package cn.ht.jingcai.page.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.CouponsAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.UcCouponsBean;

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
 * 优惠券: the signed-in user's red packets (tab 1) and gift coupons (tab 2), each with its state;
 * an unused one leads to its shop, an unused red packet can also be passed on to a friend.
 */
public class CouponsActivity extends BaseActivity {

	private ImageButton uc_backbtn;
	private RelativeLayout coupons2_1_0_Rl, coupons2_1_1_Rl;// 红包, 赠品券
	private ListView couponsList;
	private TextView couponsNone;// 暂无优惠券
	/**
	 * Both values are passed to each CouponsAdapter.
	 */
	private String userId = "", userName = "";
	/** The tab shown: 1 red packets, 2 gift coupons (CouponsAdapter's types). */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_coupons);
		AppClose.getInstance().addActivity(this);
		userId = sp.getString("user_id", "");
		userName = sp.getString("user_Name", "");
		uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
		coupons2_1_0_Rl = (RelativeLayout) findViewById(R.id.coupons2_1_0_Rl);
		coupons2_1_1_Rl = (RelativeLayout) findViewById(R.id.coupons2_1_1_Rl);
		// android.R.id.empty is set as the list's empty view, so the ListView shows it by itself
		// whenever its adapter is null or has no rows.
		couponsList = (ListView) findViewById(android.R.id.list);
		couponsNone = (TextView) findViewById(android.R.id.empty);
		couponsList.setEmptyView(couponsNone);
		couponsNone.setVisibility(View.GONE);
		uc_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		coupons2_1_0_Rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coupons(1);
			}
		});
		coupons2_1_1_Rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coupons(2);
			}
		});
		coupons(1);
	}

	/** Shows tab t and loads its coupons. */
	private void coupons(final int t) {
		// Set before the request, so the response check can tell whether this tab is still the one
		// shown.
		type = t;
		coupons2_1_0_Rl.setBackgroundColor(Color.parseColor(t == 1 ? "#FFFFFF" : "#EEEEEE"));
		coupons2_1_1_Rl.setBackgroundColor(Color.parseColor(t == 2 ? "#FFFFFF" : "#EEEEEE"));
		// Drops the other tab's load if it is still pending, so one load runs at a time.
		Myapplication.getHttpQueues().cancelAll("UcCoupons");
		// Clearing the adapter makes the ListView show its empty view, so the next line has to
		// hide it again while the new load runs.
		couponsList.setAdapter(null);
		couponsNone.setVisibility(View.GONE);
		show();
		String url = AddressData.URLhead + "index.php?c=user&a=user_bonus&uid=" + userId + "&type=" + t;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// A response can still arrive after a tab switch if cancelling came too
						// late; it is dropped so the other tab's rows are never shown under this
						// tab.
						if (t != type) {
							return;
						}
						try {
							// Any errcode other than "0" shows the server's message and leaves the
							// list empty, with the empty view hidden.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(CouponsActivity.this, response.getString("errorMessage"),
										Toast.LENGTH_LONG).show();
								return;
							}
							List<UcCouponsBean> list = new ArrayList<UcCouponsBean>();
							JSONArray data = response.optJSONArray("data");
							// A missing data array gives an empty list; the adapter then has no
							// rows and the empty view appears.
							for (int i = 0; data != null && i < data.length(); i++) {
								JSONObject o = data.getJSONObject(i);
								UcCouponsBean bean = new UcCouponsBean();
								bean.status = o.optString("status");
								bean.use_enddate = o.optString("use_enddate");
								bean.supplier_id = o.optString("supplier_id");
								// The shared fields are read for both tabs. Tab 1 adds the
								// red-packet fields, and tab 2 the gift-coupon fields.
								if (t == 1) {
									bean.bonus_id = o.optString("bonus_id");
									bean.bonus_sn = o.optString("bonus_sn");
									bean.type_name = o.optString("type_name");
									bean.type_money = o.optString("type_money");
									bean.user_amount_name = o.optString("user_amount_name");
									bean.bonus_source = o.optString("bonus_source");
									bean.bouns_img = o.optString("bouns_img");
								} else {
									bean.coupons_id = o.optString("coupons_id");
									bean.gift_name = o.optString("gift_name");
									bean.gift_num = o.optString("gift_num");
									bean.goods_type = o.optString("goods_type");
									bean.gift_stemp = o.optString("gift_stemp");
									bean.suppliers_name = o.optString("suppliers_name");
									bean.act_name = o.optString("act_name");
								}
								list.add(bean);
							}
							// A new adapter for each tab: the two tabs' rows are different layouts,
							// and the list must not hand one tab's rows to the other.
							couponsList.setAdapter(new CouponsAdapter(CouponsActivity.this, list, userId, userName, t));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CouponsActivity.this, toa, Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						// On a network error the list stays cleared and the empty view stays
						// hidden.
						Toast.makeText(CouponsActivity.this, "网络数据加载失败..重新加载！", Toast.LENGTH_LONG).show();
					}
				});
		request.setTag("UcCoupons");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("UcCoupons");
		super.onDestroy();
	}
}
