/*
 * Shows one or more gift-bag packages, each with its goods, in an expandable list and lets a
 * logged-in user add them all to the cart. The packages arrive either as JSON array text passed in
 * the intent or, for a short id, from the packagegoods endpoint; both paths go through dataArray,
 * which fills the shared list and binds the adapter. Tapping a goods row opens its detail screen,
 * and expanding a group collapses the others. The add-cart button sends to the login screen when
 * no user_id is stored, otherwise it posts every package with its count, and on success switches
 * the app to tab 3.
 */
package cn.ht.jingcai.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.GiftBagAdapter;
import cn.ht.jingcai.page.vo.GifBagVo;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBag extends BaseActivity {
	/**
	 * One GifBagVo per package, rebuilt by dataArray; read at event time by the child-click
	 * handler and the add-cart handler, so it is null until data has been parsed.
	 */
	public List<GifBagVo> list;
	
	/**
	 * Holds either a package id or the JSON array text of the packages themselves; which one is
	 * decided by its length in onCreate.
	 */
	private String cartID; // 从上一个画面中传过来的commodityID
	
	private ExpandableListView listEL;
	private GiftBagAdapter adapter; // 定义一个Adapter
	private View page;
	private ImageView backButton; // 返回键
	private Button addCart;
	private SharedPreferences sp;
	

	/**
	 * Points at the most recently created instance; set in onCreate and never cleared here.
	 */
	public static GiftBag instance = null;
	private Myapplication myapp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.giftbag);
		
		myapp = (Myapplication) this.getApplication();

		AppClose.getInstance().addActivity(this);
		instance = this;
		listEL = (ExpandableListView) this.findViewById(R.id.giftbagEV);

		page = getLayoutInflater().inflate(R.layout.giftbaglist2, null);

		sp = this.getSharedPreferences("User", Context.MODE_PRIVATE);

		backButton = (ImageView) findViewById(R.id.giftbagIB);
		addCart = (Button) findViewById(R.id.bagBTLL);



		backButton.setOnClickListener(new View.OnClickListener() { // 返回
					public void onClick(View v) {
						GiftBag.this.finish();
					}
				});

		cartID = this.getIntent().getStringExtra("cartID");

		// Length decides the source: "57" (2 characters) is fetched from the server, while text
		// such as "[{\"act_id\":...}]" is parsed directly. An id longer than 10 characters would
		// be treated as JSON.
		if (cartID.length() > 10) {
			try {
				dataArray(new JSONArray(cartID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			giftbag();
		}

		// Listeners are attached whether or not data has arrived; they read list and adapter only
		// when the user acts.
		GiftbagItem();
		page();
	}

	@Override
	public void onResume() {
		if (myapp.equals("null") || myapp == null)
		{
			myapp = (Myapplication) this.getApplication();
		}

		 super.onResume();
	}
	@Override
	protected void onDestroy() {
		DataCleanManager.clearAllCache(GiftBag.this);
		listEL = null;
		backButton = null;
		list = null;
		adapter = null;
		page = null;
		System.gc();

		super.onDestroy();
	}

	private void giftbag() {

		String url = AddressData.URLhead
				+ "index.php?c=goods&a=packagegoods&id=" + cartID;

		JsonObjectRequest DataRequest = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObj) {
						JSONArray array = null;
						try {
							array = jsonObj.getJSONArray("data");

							dataArray(array);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, error -> {
					Toast.makeText(GiftBag.this, "网络请求失败",
							Toast.LENGTH_LONG).show();
				});
		DataRequest.setTag("goodsPromote");
		Myapplication.getHttpQueues().add(DataRequest);
	}

	/**
	 * Walks the package array, copying the package fields into a GifBagVo and each goods_list
	 * entry into a map, then binds a new adapter and opens the first group. Any missing key throws
	 * JSONException, which abandons the whole parse and leaves the list without a new adapter.
	 */
	public void dataArray(JSONArray array) {

		try {
			list = new ArrayList<GifBagVo>();

			int count = array.length();
			for (int i = 0; i < count; i++) {
				List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
				GifBagVo vo = new GifBagVo();
				vo.act_name = array.getJSONObject(i).getString("act_name");
				vo.act_id = array.getJSONObject(i).getString("act_id");
				vo.goods_id = array.getJSONObject(i).getString("goods_id");
				vo.package_price = array.getJSONObject(i).getString(
						"package_price");
				vo.subtotal = array.getJSONObject(i).getString("subtotal");
				vo.saving = array.getJSONObject(i).getString("saving");
				vo.start_time = array.getJSONObject(i).getString("start_time");
				vo.end_time = array.getJSONObject(i).getString("end_time");
				// Each package starts with a quantity of "1"; this is the number sent for it when
				// adding to the cart.
				vo.count = "1";

				int count2 = array.getJSONObject(i).getJSONArray("goods_list")
						.length();
				for (int x = 0; x < count2; x++) {
					Map map = new HashMap<String, Object>();
					map.put("goods_name", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("goods_name"));
					map.put("goods_id", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("goods_id"));
					map.put("market_price", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("market_price"));
					map.put("rank_price", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("rank_price"));
					map.put("goods_thumb", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("goods_thumb"));
					map.put("goods_attr_str", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("goods_attr_str"));
					map.put("goods_number", array.getJSONObject(i)
							.getJSONArray("goods_list").getJSONObject(x)
							.getString("goods_number"));
					list2.add(map);
					// Assigned on every pass to the same list2, so after the loop it holds every
					// goods entry; a package whose goods_list is empty never gets this assignment
					// here.
					vo.goods_list = list2;

				}
				list.add(vo);

			}

			if (listEL != null) {
				listEL.getFooterViewsCount();
			}
			// 绑定Adapt
			adapter = new GiftBagAdapter(this, list);
			if (listEL != null) {
				listEL.setAdapter(adapter);
				listEL.setGroupIndicator(null);
				// The first package opens expanded, which relies on the array having at least one
				// entry.
				listEL.expandGroup(0);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void page() {
		addCart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
				// An empty stored user_id means not logged in; cartID and ftype "giftbag" are
				// handed to the login screen.
				if (sp.getString("user_id", "").equals("")) { // 判断是否登陆

					Intent intent = new Intent(); // 向登陆画面传递参数
					intent.putExtra("cartID", cartID);
					intent.putExtra("ftype", "giftbag");
					intent.setClass(GiftBag.this, LoginActivity.class);
					startActivity(intent);

					
				} else {

					if (list == null) {
						return;
					}
					JSONArray listArray = new JSONArray();
					JSONObject jsonObject = new JSONObject();

					try {

						for (int u = 0; u < list.size(); u++) {
							// This local JSONObject shadows the field named list, which is why the
							// loop reads the packages through GiftBag.this.list.
							JSONObject list = new JSONObject();

							list.put("package_id", GiftBag.this.list.get(u).act_id);

							list.put("number", GiftBag.this.list.get(u).count);

						
							listArray.put(list);

						}

						// Resulting body, e.g.
						// {"uid":"12","list":[{"package_id":"3","number":"1"}]}, with one entry
						// per package in list order.
						jsonObject.put("uid", sp.getString("user_id", ""));
						jsonObject.put("list", listArray);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("提交post:" + jsonObject);
					String url = AddressData.URLhead
							+ "index.php?c=flow&a=add_package_to_cart_list";

					JsonObjectRequest DataRequest = new JsonObjectRequest(
							Method.POST, url, jsonObject,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject jsonObj) {

									try {
										
										String errcode = jsonObj.getString("errcode");
										String errorMessage = jsonObj.getString("errorMessage");
											
										if (errcode.equals("1")) {
											Toast.makeText(
													GiftBag.this,
													errorMessage, Toast.LENGTH_LONG)
													.show();
										}else{
											// On success the login2 flag is cleared, the shared
											// tab host moves to index 3 with its matching radio
											// button checked, and AppClose.exit is called.
											SharedPreferences.Editor edit = sp.edit();
											edit.putBoolean("login2", false);
											edit.commit();
											myapp.getOnlyTabHost().setCurrentTab(3);
											myapp.getRb4().setChecked(true);
											
											 AppClose.getInstance().exit();
										}
										
										
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}, error -> {
								Toast.makeText(GiftBag.this, "网络请求失败",
										Toast.LENGTH_LONG).show();
							});

					DataRequest.setTag("page");
					Myapplication.getHttpQueues().add(
							DataRequest);

				}

			}
		});

	}

	public void GiftbagItem() {

		listEL.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Intent intent = new Intent();
				intent.putExtra(
						"id",
						list.get(groupPosition).goods_list.get(childPosition)
								.get("goods_id").toString());
				intent.setClass(GiftBag.this, ClassificationGoodsCart.class);
				startActivity(intent);

				// Returning false reports the click as unhandled after the detail screen has been
				// started.
				return false;
			}

		});

		// 展开一个分组时关闭其他分组
		listEL.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// 判断当前打开的分组是第几个分组

				int groupCount = adapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					// 关闭其他分组
					if (groupPosition != i) {
						listEL.collapseGroup(i);
					}
				}
			}
		});

	}

	/**
	 * Broadcasts the "ExitApp" action for any registered receivers, then finishes this screen.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	

}
