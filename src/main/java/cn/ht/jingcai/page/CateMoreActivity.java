/*
 * Builds the category goods grid and tracks which goods the user ticks for an agent application.
 * onCreate reads the extras, wires the buttons and grid, then calls AllGoodsMethod, whose response
 * replaces cateMgoodsBean and resets every tick. Ticks come from the adapter or from selectAll,
 * and both write into the shared mCBFlag and MoSelects. The done button hands MoSelects to
 * HomePageActivity.agentSumbit. Pending requests carry the tag "CateMoreActivity" so onDestroy can
 * cancel them.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.CateMgoodsAdapter;
import cn.ht.jingcai.page.Bean.CateMgoodsBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类更多商品: the goods of one category ("cateid", titled "typet") in a grid where a signed-in
 * user ticks the goods to apply as agent for, and applies for all of them at once (supplier
 * "suppliers_id"). CateMgoodsAdapter keeps the ticks in mCBFlag and MoSelects.
 */
public class CateMoreActivity extends BaseActivity {
	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this screen, so a newer
	 * instance keeps its reference.
	 */
	public static CateMoreActivity Instance = null;
	public List<CateMgoodsBean> cateMgoodsBean = new ArrayList<CateMgoodsBean>();
	// Tick of each grid position, and the ticked goods ids (id -> id), as HomePageActivity.agentSumbit takes them.
	public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
	public JSONObject MoSelects = new JSONObject();
	// True while 全选 sets the ticks; a tick by hand clears it.
	public boolean yes_or_no = false;
	public LinearLayout shops_agent_bottom;
	public TextView shops_agent_Gnum;

	private GridView grid;
	private CheckBox allBox;
	private CateMgoodsAdapter adapter;
	private String cateId, uid, cityID, suppliersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.catemoregoods);
		AppClose.getInstance().addActivity(this);
		Instance = this;
		Intent intent = getIntent();
		// A missing cateid becomes "" and a missing suppliers_id becomes "0", so neither the URL
		// nor agentSumbit gets null.
		cateId = intent.getStringExtra("cateid") == null ? "" : intent.getStringExtra("cateid");
		suppliersId = intent.getStringExtra("suppliers_id") == null ? "0" : intent.getStringExtra("suppliers_id");
		String title = intent.getStringExtra("typet");
		// A signed-out user is sent to the server as uid "0". The same value hides the 全选 box
		// below.
		uid = sp.getString("user_id", "");
		if (uid.equals("")) {
			uid = "0";
		}
		cityID = prefCityId.getString("CityId", "0");

		((TextView) findViewById(R.id.cmtitle)).setText(title == null ? "更多商品" : title);
		grid = (GridView) findViewById(R.id.cmGridView);
		shops_agent_bottom = (LinearLayout) findViewById(R.id.bottom_linear);
		shops_agent_Gnum = (TextView) findViewById(R.id.clNum);
		allBox = (CheckBox) findViewById(R.id.checkBox1);
		shops_agent_bottom.setVisibility(View.GONE);
		allBox.setVisibility(uid.equals("0") ? View.GONE : View.VISIBLE);

		findViewById(R.id.cmbackbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.clDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no ticked goods the user only gets a toast. If HomePageActivity has no live
				// instance, the tap does nothing.
				if (MoSelects.length() == 0) {
					Toast.makeText(CateMoreActivity.this, "请选择要代理的商品", Toast.LENGTH_SHORT).show();
				} else if (HomePageActivity.Instance != null) {
					HomePageActivity.Instance.agentSumbit("CateMoreActivity", "", MoSelects, "0", suppliersId);
				}
			}
		});
		allBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectAll(isChecked);
			}
		});
		adapter = new CateMgoodsAdapter(this, cateMgoodsBean, uid, suppliersId);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.putExtra("id", cateMgoodsBean.get(position).id);
				in.setClass(CateMoreActivity.this, ClassificationGoodsCart.class);
				startActivity(in);
			}
		});
		AllGoodsMethod(true);
	}

	/** 全选: ticks (or clears) every goods that can still be applied for. */
	private void selectAll(boolean all) {
		yes_or_no = all;
		// A new object replaces the old selection, so ticks made by hand before 全选 are dropped
		// rather than merged.
		MoSelects = new JSONObject();
		try {
			for (int i = 0; i < cateMgoodsBean.size(); i++) {
				// Only goods whose isapplyagency is "0" get ticked. For example, three goods with
				// "0", "1", "0" and all true tick positions 0 and 2, put two ids in MoSelects and
				// show "2件". With all false every position is unticked and the bottom bar hides.
				boolean tick = all && cateMgoodsBean.get(i).isapplyagency.equals("0");
				mCBFlag.put(i, tick);
				if (tick) {
					MoSelects.put(cateMgoodsBean.get(i).id, cateMgoodsBean.get(i).id);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showSelection();
		adapter.notifyDataSetChanged();
	}

	private void showSelection() {
		shops_agent_Gnum.setText(MoSelects.length() + "件");
		// The bottom bar shows only while at least one goods is ticked.
		shops_agent_bottom.setVisibility(MoSelects.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Loads the category's goods (index/get_goods_two) into cateMgoodsBean with no ticks;
	 * withDialog shows the loading dialog meanwhile.
	 */
	public void AllGoodsMethod(boolean withDialog) {
		String url;
		try {
			// Only cat_id is URL-encoded; cityID and uid go in as they are. If encoding fails the
			// method returns before the dialog is shown, so no dialog is left open.
			url = AddressData.URLhead + "index.php?c=index&a=get_goods_two&cat_id=" + URLEncoder.encode(cateId, "UTF-8")
					+ "&cityid=" + cityID + "&uid=" + uid + "&identity=0";
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		if (withDialog) {
			show();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// The list, ticks and selection are reset before parsing, so positions
						// from an earlier load cannot stay ticked against new goods.
						cateMgoodsBean.clear();
						mCBFlag.clear();
						MoSelects = new JSONObject();
						try {
							JSONObject data = response.getJSONObject("data");
							// A goodslist that reads as the text "null" means the category has no
							// goods, and it is skipped rather than read as an array.
							if (!data.getString("goodslist").equals("null")) {
								JSONArray goods = data.getJSONArray("goodslist");
								for (int i = 0; i < goods.length(); i++) {
									cateMgoodsBean.add(bean(goods.getJSONObject(i)));
									mCBFlag.put(i, false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (cateMgoodsBean.isEmpty()) {
							Toast.makeText(CateMoreActivity.this, "暂无商品", Toast.LENGTH_SHORT).show();
						}
						yes_or_no = false;
						// Unchecking a checked box fires its listener, so selectAll(false) runs
						// once more over the new list. That leaves the ticks cleared.
						allBox.setChecked(false);
						showSelection();
						adapter.onChange(cateMgoodsBean);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(CateMoreActivity.this, "提示：网络数据请求超时啦！", Toast.LENGTH_SHORT).show();
					}
				});
		// The tag lets onDestroy cancel this request, so a late response does not update a
		// finished screen.
		request.setTag("CateMoreActivity");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * Every key is read with getString, so a goods without one of these fields throws. That throw
	 * ends the loop in onResponse at that goods.
	 */
	private CateMgoodsBean bean(JSONObject g) throws JSONException {
		CateMgoodsBean b = new CateMgoodsBean();
		b.id = g.getString("id");
		b.name = g.getString("name");
		b.thumb = g.getString("thumb");
		b.promote_price = g.getString("promote_price");
		b.shop_price = g.getString("shop_price");
		b.suggested_price = g.getString("suggested_price");
		b.market_price = g.getString("market_price");
		b.volume = g.getString("volume");
		b.favourable = g.getString("favourable");
		b.packages = g.getString("packages");
		b.bonus = g.getString("bonus");
		b.is_on_price = g.getString("is_on_price");
		b.profit_price = g.getString("profit_price");
		b.isagency = g.getString("isagency");
		b.isapplyagency = g.getString("isapplyagency");
		b.isverifystatus = g.getString("isverifystatus");
		return b;
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("CateMoreActivity");
		if (Instance == this) {
			Instance = null;
		}
		super.onDestroy();
	}
}
