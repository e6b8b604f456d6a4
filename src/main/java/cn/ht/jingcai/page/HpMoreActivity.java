/*
 * Shows in a grid all goods of one home-page block, fetched in a single GET from the address the
 * caller passes, with no paging. Each reply replaces the list, the empty label follows its size,
 * and on every resume the cart badge copies the main screen's tab count. Cell taps open the goods
 * page, and the cart area switches the main screen to its cart tab. The static instance lets other
 * screens reach this one while it lives.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.TypeGoodsAdapter;
import cn.ht.jingcai.page.Bean.TypegoodsBean;

import com.android.volley.DefaultRetryPolicy;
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
 * 首页"更多": all the goods of one home-page block. The caller gives the block's kind ("type": best,
 * new or cate), its title ("typet"), the address of its goods list ("tyurl": index/getgoods_two or
 * index/get_goods_two) and the user ("tyuid").
 */
public class HpMoreActivity extends BaseActivity {
	// The quantity stepper of TypeGoodsAdapter and HomePageActivity.infoCart2 update it.
	public static HpMoreActivity instance = null;
	public List<TypegoodsBean> typegoodsBean = new ArrayList<TypegoodsBean>();

	private Myapplication myapp;
	private GridView grid;
	private TextView cartNum, emptyTv;
	private TypeGoodsAdapter adapter;
	private String url, uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hpmoregoods);
		AppClose.getInstance().addActivity(this);
		instance = this;
		myapp = (Myapplication) getApplication();
		Intent intent = getIntent();
		url = intent.getStringExtra("tyurl");
		uid = intent.getStringExtra("tyuid");
		if (uid == null) {
			// Without tyuid the user stored in the preferences is used; an empty string means no
			// user.
			uid = sp.getString("user_id", "");
		}
		String title = intent.getStringExtra("typet");
		((TextView) findViewById(R.id.cmtitle)).setText(title == null ? "更多商品" : title);
		grid = (GridView) findViewById(R.id.cmGridView);
		cartNum = (TextView) findViewById(R.id.classificationgoods_cartNum);
		emptyTv = (TextView) findViewById(R.id.classificationgoods_tv);
		findViewById(R.id.cmbackbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.classificationgoods_cartRL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去购物车: the cart is the fourth tab of the main screen.
				if (myapp.getOnlyTabHost() != null) {
					myapp.getOnlyTabHost().setCurrentTab(3);
					myapp.getRb4().setChecked(true);
				}
				AppClose.getInstance().exit();
			}
		});
		adapter = new TypeGoodsAdapter(this, typegoodsBean, uid, myapp);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.putExtra("id", typegoodsBean.get(position).id);
				in.setClass(HpMoreActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
		// Without tyurl no request is made and only the generic toast shows; the listeners are
		// already set, so back and cart still work.
		if (url == null) {
			Toast.makeText(this, toa, Toast.LENGTH_SHORT).show();
			return;
		}
		show();
		goods();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView tab = myapp.getTabmsg();
		// The badge is refreshed on each resume from the main screen's tab, "0" when that tab
		// badge is not set.
		isCartNum(tab == null ? "0" : tab.getText().toString());
	}

	/** Sets the cart badge to num (hidden for "0" or empty) and redraws the cells. */
	public void isCartNum(String num) {
		cartNum.setText(num);
		cartNum.setVisibility(num.equals("0") || num.equals("") ? View.GONE : View.VISIBLE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void goods() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// Each reply replaces the list; a parse error partway keeps the rows read
						// before it.
						typegoodsBean.clear();
						try {
							JSONObject data = response.getJSONObject("data");
							// A goodslist of JSON null (the string "null") means the block has no
							// goods, and the empty label then shows.
							if (!data.getString("goodslist").equals("null")) {
								JSONArray goods = data.getJSONArray("goodslist");
								for (int i = 0; i < goods.length(); i++) {
									typegoodsBean.add(bean(goods.getJSONObject(i)));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(HpMoreActivity.this, toa, Toast.LENGTH_SHORT).show();
						}
						emptyTv.setVisibility(typegoodsBean.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(HpMoreActivity.this, "提示：网络数据请求超时啦！", Toast.LENGTH_SHORT).show();
					}
				});
		// 20-second timeout with one retry.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag("HpMoreActivity");
		Myapplication.getHttpQueues().add(request);
	}

	private TypegoodsBean bean(JSONObject g) throws JSONException {
		TypegoodsBean b = new TypegoodsBean();
		b.id = g.getString("id");
		b.name = g.getString("name");
		b.thumb = g.getString("thumb");
		b.shop_price = g.getString("shop_price");
		String pp = g.getString("promote_price");
		// E.g. "0" and "￥0.00元" become "", while a real promotion price stays as sent.
		b.promote_price = pp.equals("0") || pp.equals("￥0元") || pp.equals("￥0.00元") ? "" : pp;
		b.market_price = g.getString("market_price");
		b.bonus = g.getString("bonus");
		b.volume = g.getString("volume");
		b.packages = g.getString("packages");
		b.favourable = g.getString("favourable");
		b.supplier_num = g.getString("supplier_num");
		// attrs holds this cell's cart count, taken from cart_num.
		b.attrs = g.getString("cart_num");
		if (!g.getString("goods_attr").equals("null")) {
			// attrId: the first value of every spec; attrIddialog: all labels (more than one means
			// the buyer must choose on the goods page).
			JSONArray attrs = g.getJSONArray("goods_attr");
			JSONArray ids = new JSONArray();
			JSONArray labels = new JSONArray();
			// E.g. specs color [red, blue] and size [L]: ids get the ids of red and L, labels get
			// red, blue and L; a spec with no values adds to neither.
			for (int j = 0; j < attrs.length(); j++) {
				JSONArray values = attrs.getJSONObject(j).getJSONArray("values");
				for (int k = 0; k < values.length(); k++) {
					labels.put(values.getJSONObject(k).getString("label"));
				}
				if (values.length() > 0) {
					ids.put(values.getJSONObject(0).getString("id"));
				}
			}
			b.attrId = ids;
			b.attrIddialog = labels;
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps a late reply from filling the grid of this finished screen.
		Myapplication.getHttpQueues().cancelAll("HpMoreActivity");
		// Cleared only if it still points here, since a newer instance may already have replaced
		// it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
