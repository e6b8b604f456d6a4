/*
 * Lists every main or auxiliary entry of good_ID with its total. loadList fetches the entries of
 * the current type. Tapping a row opens GoodsZhuPeiAddActivity prefilled with that row, the add
 * button opens it blank, and a long press asks for confirmation and then calls accessories_del.
 * After a successful delete, refreshCallers reloads this screen through the static instance.
 * Requests are tagged "zhupeiManage" and cancelled in onDestroy, where listView is also set to
 * null so late responses skip the views.
 */
package cn.ht.jingcai.page.addgood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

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
 * 主料（typeZP "1"）或辅料（"2"）管理：列出菜谱或商品（good_ID）的全部条目和合计，
 * 点击修改，长按删除，“添加”新建一条。
 */
public class GoodsZhuPeiManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this screen; the add
	 * page and delete reach loadList through it.
	 */
	public static GoodsZhuPeiManageActivity instance;
	/**
	 * daibianji and goodOrcaipu are not used here; openAdd passes them on so the add page
	 * refreshes the right screens.
	 */
	private String good_ID, typeZP, daibianji, goodOrcaipu;
	private ListView listView;
	private TextView emptyTv, totalTv;
	private GoodsAddAdapter adapter;
	private List<GoodZuoLiaoBean> list = new ArrayList<GoodZuoLiaoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_zuofamanage);
		AppClose.getInstance().addActivity(this);
		instance = this;
		good_ID = extra("good_ID");
		// Normalized to "1" or "2", so zhu(), the request and the adapter always agree on the
		// type.
		typeZP = "2".equals(extra("typeZP")) ? "2" : "1";
		daibianji = extra("daibianji");
		goodOrcaipu = extra("goodOrcaipu");

		((TextView) findViewById(R.id.title_caipu)).setText("1".equals(typeZP) ? "主料管理" : "辅料管理");
		TextView addTv = (TextView) findViewById(R.id.addsure);
		addTv.setText("1".equals(typeZP) ? "添加主料" : "添加辅料");
		listView = (ListView) findViewById(R.id.goodsedit_zuofa);
		emptyTv = (TextView) findViewById(R.id.mosnone);
		totalTv = (TextView) findViewById(R.id.tbptotal);
		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		LinearLayout add = (LinearLayout) findViewById(R.id.gotoadd_zuofa);
		back.setOnClickListener(this);
		add.setOnClickListener(this);

		adapter = new GoodsAddAdapter(this, list, typeZP);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openAdd(list.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				askDelete(list.get(position));
				// Returning true consumes the long press so the row's click does not also open the
				// edit page.
				return true;
			}
		});
		loadList();
	}

	private String extra(String key) {
		String v = getIntent().getStringExtra(key);
		return v == null || "null".equals(v) ? "" : v;
	}

	private boolean zhu() {
		return "1".equals(typeZP);
	}

	/**
	 * 重新加载条目和合计
	 */
	public void loadList() {
		String url = AddressData.URLhead + "index.php?c=goods&a=accessories_list&goods_id=" + good_ID + "&type=" + typeZP;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (listView == null) {
					return;
				}
				// The list is cleared before errcode is checked, so an error response leaves the
				// screen empty, while the total keeps its last value.
				list.clear();
				try {
					if (!"0".equals(response.getString("errcode"))) {
						Toast.makeText(GoodsZhuPeiManageActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					} else {
						JSONObject data = response.getJSONObject("data");
						// A JSON null list reads as the text "null" and leaves the list empty; the
						// total is still read.
						if (!data.getString("list").equals("null")) {
							JSONArray arr = data.getJSONArray("list");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject o = arr.getJSONObject(i);
								GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
								bean.goodsid = o.getString("goodsid");
								if (zhu()) {
									bean.zhuid = o.getString("accessories_id");
									bean.zhuname = o.getString("name");
									bean.zhufenliang = o.getString("num");
									bean.zhudanjia = o.getString("price");
									bean.zhuzongjia = o.getString("amount");
									bean.zhudanwei = o.getString("goods_unit");
								} else {
									bean.peiid = o.getString("accessories_id");
									bean.peiname = o.getString("name");
									bean.peifenliang = o.getString("num");
									bean.peidanjia = o.getString("price");
									bean.peizongjia = o.getString("amount");
									bean.peidanwei = o.getString("goods_unit");
								}
								list.add(bean);
							}
						}
						totalTv.setText("合计：￥" + data.getString("total"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The empty hint is updated after every response, including error responses and
				// partial parses.
				emptyTv.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.setChanges(list, typeZP);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(GoodsZhuPeiManageActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("zhupeiManage");
		Myapplication.getHttpQueues().add(request);
	}

	/** 打开添加页；bean 为空时新建 */
	private void openAdd(GoodZuoLiaoBean bean) {
		Intent intent = new Intent(this, GoodsZhuPeiAddActivity.class);
		intent.putExtra("typeZP", typeZP);
		intent.putExtra("good_ID", good_ID);
		// Each extra comes from the main or auxiliary bean fields, chosen by typeZP, so the add
		// page always sees the same key names.
		intent.putExtra("accessories_id", bean == null ? "" : (zhu() ? bean.zhuid : bean.peiid));
		intent.putExtra("num", bean == null ? "" : (zhu() ? bean.zhufenliang : bean.peifenliang));
		intent.putExtra("name", bean == null ? "" : (zhu() ? bean.zhuname : bean.peiname));
		intent.putExtra("price", bean == null ? "" : (zhu() ? bean.zhudanjia : bean.peidanjia));
		intent.putExtra("amount", bean == null ? "" : (zhu() ? bean.zhuzongjia : bean.peizongjia));
		intent.putExtra("goods_unit", bean == null ? "" : (zhu() ? bean.zhudanwei : bean.peidanwei));
		intent.putExtra("daibianji", daibianji);
		intent.putExtra("goodOrcaipu", goodOrcaipu);
		startActivity(intent);
	}

	private void askDelete(final GoodZuoLiaoBean bean) {
		// The confirmation names the entry, using the field that matches the current type.
		String name = zhu() ? bean.zhuname : bean.peiname;
		new AlertDialog.Builder(this).setMessage("确定删除“" + name + "”吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(zhu() ? bean.zhuid : bean.peiid);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void delete(String accessoriesId) {
		// The user id and entry id go in the query string of a GET request; no body is sent.
		String url = AddressData.URLhead + "index.php?c=goods&a=accessories_del&uid=" + sp.getString("user_id", "")
				+ "&accessories_id=" + accessoriesId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The server message is shown for success and failure alike; the list changes
					// only through refreshCallers when errcode is "0".
					Toast.makeText(GoodsZhuPeiManageActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					if ("0".equals(response.getString("errcode"))) {
						// Reloads this list too.
						GoodsZhuPeiAddActivity.refreshCallers(goodOrcaipu);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(GoodsZhuPeiManageActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("zhupeiManage");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.gotoadd_zuofa:
			openAdd(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both pending loads and deletes, since they share this tag.
		Myapplication.getHttpQueues().cancelAll("zhupeiManage");
		if (instance == this) {
			instance = null;
		}
		// Marks the screen as gone for the loadList callback.
		listView = null;
		super.onDestroy();
	}
}
