package cn.ht.jingcai.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store's goods by category (店铺分类): the fragment PersonStoreLeft lists the categories, and
 * PersonStoreRight (found by PersonStoreLeft by its id) lists the store's goods of the chosen one
 * with the cart buttons. The store is AddressData.Store_id, set by the caller; the intent's "name"
 * is the category to open with, read by the fragments. With "BottomLine" "dianpu" the cart bar
 * shows at the bottom; its count follows the cart badge (carNum, changeColor) and it leads to the
 * cart tab.
 */
public class PersonalStoreFenActivity extends BaseActivity {

	public static PersonalStoreFenActivity Instance;

	String storeUrl = AddressData.URLhead + "index.php?c=store&a=index&uid=";

	private ImageButton psbackbtn;
	private TextView pstitle, pscNum, pscNumt;
	private LinearLayout bottomBy;
	private Myapplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalstorefen_layout);
		AppClose.getInstance().addActivity(this);
		Instance = this;
		myapp = (Myapplication) getApplication();

		psbackbtn = (ImageButton) findViewById(R.id.psbackbtn);
		pstitle = (TextView) findViewById(R.id.pstitle);
		pscNum = (TextView) findViewById(R.id.pscNum);
		pscNumt = (TextView) findViewById(R.id.pscNumt);
		bottomBy = (LinearLayout) findViewById(R.id.bottomBy);

		psbackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if ("dianpu".equals(getIntent().getStringExtra("BottomLine"))) {
			bottomBy.setVisibility(View.VISIBLE);
		} else {
			bottomBy.setVisibility(View.GONE);
		}
		pscNumt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart is the fourth tab of the main screen.
				if (myapp.getOnlyTabHost() != null) {
					myapp.getOnlyTabHost().setCurrentTab(3);
					myapp.getRb4().setChecked(true);
				}
				finish();
			}
		});
		String count = "0";
		if (myapp.getTabmsg() != null && !myapp.getTabmsg().getText().toString().equals("")) {
			count = myapp.getTabmsg().getText().toString();
		}
		carNum(count);
		int num = 0;
		try {
			num = Integer.parseInt(count);
		} catch (NumberFormatException e) {
		}
		changeColor(0, num);

		storeName();
		// The left list starts from the top categories ("0"); choosing one loads the right list.
		PersonStoreLeft left = (PersonStoreLeft) getFragmentManager().findFragmentById(R.id.PersonStoreLeft);
		left.setTextLable("0");
	}

	/** Shows the cart count in the bottom bar. */
	public void carNum(String name) {
		if (pscNum == null) {
			return;
		}
		if (name == null || name.equals("") || name.equals("null")) {
			name = "0";
		}
		pscNum.setText(name);
		pscNum.setVisibility(name.equals("0") ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * A goods row changed to count pieces and the cart now holds num: the bar's button lights up
	 * while the cart holds anything.
	 */
	public void changeColor(int count, int num) {
		if (pscNumt == null) {
			return;
		}
		if (num > 0) {
			pscNumt.setBackgroundColor(Color.parseColor("#ff5000"));
			pscNumt.setText("去购物车");
		} else {
			pscNumt.setBackgroundColor(Color.parseColor("#bbbbbb"));
			pscNumt.setText("购物车是空的");
		}
		pscNum.setText(String.valueOf(num));
		pscNum.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** The store's name for the title. */
	private void storeName() {
		String url = storeUrl + sp.getString("user_id", "0") + "&storeid=" + AddressData.Store_id
				+ "&cityid=" + prefCityId.getString("CityId", "0") + "&identity=0";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (pstitle != null && response.getString("errcode").equals("0")) {
								pstitle.setText(response.getJSONObject("data").getJSONObject("store")
										.getString("shop_name"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		request.setTag("pShopFen");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("pShopFen");
		psbackbtn = null;
		pstitle = null;
		pscNum = null;
		pscNumt = null;
		bottomBy = null;
		super.onDestroy();
	}
}
