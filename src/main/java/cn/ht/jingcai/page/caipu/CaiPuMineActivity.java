/*
 * Lists the signed-in user's own recipes page by page, with search by name, and opens the editor
 * for a new or existing recipe. goodsMJson resets to page 1 and calls load. load cancels any
 * pending "caipuMine" request and fetches the page it was asked for. Its listener clears the list
 * for page 1, appends the rows, sets the empty-list text and the end-of-list flag. onLoad, the
 * LoadListView callback, waits 1.5 s and then either moves to the next page or marks the end.
 * page, pagecount and over are shared by these methods, and a failed later page steps page back so
 * it can be asked for again. Reloads happen on search, on onRestart and through the static
 * instance.
 */
package cn.ht.jingcai.page.caipu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的菜谱：当前用户创建和复制的菜谱，可按名称搜索；“添加菜谱”新建菜谱，点击菜谱进入编辑。
 * CaiPuCreateActivity 保存后通过 instance 调用 goodsMJson 刷新列表。
 */
public class CaiPuMineActivity extends BaseActivity implements LoadListView.ILoadListener, OnClickListener {
	/**
	 * Set in onCreate and never cleared. goodsMJson guards against being called after destroy.
	 */
	public static CaiPuMineActivity instance = null;
	private LoadListView lv;
	private AutoCompleteTextView searchAuto;
	private TextView emptyTv;
	private List<CollectionBean> list = new ArrayList<CollectionBean>();
	private CaiPuCollectAdapter adapter;
	private String uid;
	/** 搜索关键字，空为全部 */
	private String keywords = "";
	/**
	 * Highest page requested so far. It is reset to 1 on every reload.
	 */
	private int page = 1;
	/**
	 * Total page count from the last good response. It is 0 before any response arrives, so an
	 * early onLoad ends the list.
	 */
	private int pagecount;
	private boolean over;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoods);
		AppClose.getInstance().addActivity(this);
		instance = this;
		uid = sp.getString("user_id", "");
		initView();
		goodsMJson();
	}

	private void initView() {
		((TextView) findViewById(R.id.choice_title)).setText("我的菜谱");
		lv = (LoadListView) findViewById(R.id.goods_Lv);
		searchAuto = (AutoCompleteTextView) findViewById(R.id.classificationgoods_Auto);
		searchAuto.setHint("搜索我的菜谱");
		emptyTv = (TextView) findViewById(R.id.classificationgoods_tv);
		ImageView back = (ImageView) findViewById(R.id.classficationgoods_back);
		TextView searchButton = (TextView) findViewById(R.id.classificationgoods_Button);
		LinearLayout tianjianCaipu = (LinearLayout) findViewById(R.id.tianjian_caipu);
		// 我的菜谱不需要筛选排序和购物车按钮
		((ImageButton) findViewById(R.id.clafButton)).setVisibility(View.GONE);
		findViewById(R.id.classificationgoods_screeningLL).setVisibility(View.GONE);
		findViewById(R.id.classificationgoods_cartRL).setVisibility(View.GONE);
		tianjianCaipu.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		tianjianCaipu.setOnClickListener(this);

		adapter = new CaiPuCollectAdapter(this, list);
		lv.setInterface(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer of the list has no entry behind it.
				if (position >= list.size()) {
					return;
				}
				openCreate(list.get(position).goods_id);
			}
		});
	}

	/**
	 * 打开菜谱编辑：空id为新建。ShouBian "0" 让编辑页保存后刷新本列表。
	 */
	private void openCreate(String goodsId) {
		Intent intent = new Intent(this, CaiPuCreateActivity.class);
		intent.putExtra("good_ID", goodsId);
		intent.putExtra("jiafeiType", "1");
		intent.putExtra("daibianji", "");
		intent.putExtra("DAIBIAN", "1");
		intent.putExtra("ShouBian", "0");
		startActivity(intent);
	}

	/**
	 * 重新加载我的菜谱（第一页）
	 */
	public void goodsMJson() {
		if (isDestroyed()) {
			return;
		}
		page = 1;
		over = false;
		load();
	}

	private void load() {
		// An id of "0" also counts as not signed in. In that case only a toast is shown and no
		// request is sent.
		if (uid == null || uid.equals("") || uid.equals("0")) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// A reload drops a page still on its way, so its rows cannot mix with the new first page.
		Myapplication.getHttpQueues().cancelAll("caipuMine");
		// page can change before the response arrives, through another onLoad or a reload. The
		// listener therefore clears and rolls back by the page this request asked for.
		final int askedPage = page;
		String kw;
		try {
			// Example: "鱼 汤" is sent as "%E9%B1%BC+%E6%B1%A4". The fallback of an empty keyword
			// lists all recipes.
			kw = URLEncoder.encode(keywords, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			kw = "";
		}
		String url = AddressData.URLhead + "index.php?c=Recipes&a=mine&uid=" + uid + "&page=" + askedPage + "&keywords=" + kw;
		BaseActivity.show();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseActivity.dismiss();
				if (lv == null) {
					return;
				}
				// Page 1 clears the list before parsing, so a reload that fails leaves the list
				// empty rather than stale.
				if (askedPage == 1) {
					list.clear();
				}
				try {
					if (!response.getString("errcode").equals("0")) {
						// Steps back only if page was not moved meanwhile. Example: page 3 fails,
						// page becomes 2, and the next onLoad asks for 3 again. A reload that
						// already set page to 1 is left alone.
						if (askedPage > 1 && page == askedPage) {
							page--;
						}
						Toast.makeText(CaiPuMineActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					} else {
						JSONObject data = response.getJSONObject("data");
						pagecount = Integer.valueOf(data.getString("pagecount"));
						if (!data.getString("goodslist").equals("null")) {
							JSONArray arr = data.getJSONArray("goodslist");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject o = arr.getJSONObject(i);
								CollectionBean bean = new CollectionBean();
								bean.goods_id = o.getString("goods_id");
								bean.goods_name = o.getString("goods_name");
								bean.goods_thumb = o.getString("goods_thumb");
								bean.shop_price = o.getString("shop_price");
								bean.is_on_price = o.getString("is_on_price");
								bean.isagency = o.getString("isagency");
								bean.isverifystatus = o.getString("isverifystatus");
								bean.isapplyagency = o.getString("isapplyagency");
								// The row's second line shows the recipe's state (published, shared).
								bean.supplier_name = o.getString("status_name");
								list.add(bean);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (askedPage > 1 && page == askedPage) {
						page--;
					}
					Toast.makeText(CaiPuMineActivity.this, toa, Toast.LENGTH_SHORT).show();
				}
				if (list.size() == 0) {
					emptyTv.setText(keywords.equals("") ? "还没有菜谱，点击“添加菜谱”创建" : "没有找到相关菜谱");
					emptyTv.setVisibility(View.VISIBLE);
				} else {
					emptyTv.setVisibility(View.GONE);
				}
				// Example: pagecount 3 and page 3 gives over true, and the footer stops asking. No
				// results (pagecount 0) ends the list as well.
				over = page >= pagecount;
				lv.over(over);
				adapter.onDateChange(list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BaseActivity.dismiss();
				if (askedPage > 1 && page == askedPage) {
					page--;
				}
				Toast.makeText(CaiPuMineActivity.this, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("caipuMine");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onLoad() {
		// The lv check covers the screen being destroyed during the 1.5 s delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lv == null) {
					return;
				}
				// Past the last page it only marks the end. Otherwise it moves page forward before
				// load reads it. loadComplete runs right away, not when the page arrives.
				if (page >= pagecount) {
					over = true;
				} else {
					page++;
					load();
				}
				lv.over(over);
				lv.loadComplete();
			}
		}, 1500);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A recipe created or copied meanwhile shows up when the list comes back.
		goodsMJson();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classficationgoods_back:
			finish();
			break;
		case R.id.classificationgoods_Button:
			// Trimmed, so a blank search lists everything again. goodsMJson restarts the search at
			// page 1.
			keywords = searchAuto.getText().toString().trim();
			goodsMJson();
			break;
		case R.id.tianjian_caipu:
			openCreate("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending listeners from running. lv null makes any later callback return
		// early.
		Myapplication.getHttpQueues().cancelAll("caipuMine");
		// instance stays set: the editing screens call goodsMJson through it without a null check,
		// and goodsMJson does nothing once this screen is gone.
		lv = null;
		super.onDestroy();
	}
}
