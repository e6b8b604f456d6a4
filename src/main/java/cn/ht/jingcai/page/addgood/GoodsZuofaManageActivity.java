/*
 * Lists the method steps of one dish or good with their total cost, and is where steps are added,
 * changed and deleted. loadList fetches the type 3 entries for good_ID and refills the list that
 * the adapter draws. A tap opens GoodsZuofaAddActivity with that step's values, the add button
 * opens it with blank values, and a long press asks before deleting. The static instance points to
 * this page while it lives, and onDestroy clears it and cancels pending requests.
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
 * 制作方法管理：按步骤列出菜谱或商品（good_ID）的做法和制作成本合计，点击修改，长按删除，
 * “添加步骤”新建一步。
 */
public class GoodsZuofaManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this page, so a
	 * closing older page does not clear a newer one.
	 */
	public static GoodsZuofaManageActivity instance;
	/**
	 * Read from the intent and passed on unchanged to the add page.
	 */
	private String good_ID, daibianji, goodOrcaipu;
	private ListView listView;
	private TextView emptyTv, totalTv;
	private GoodsZuofaManageAdapter adapter;
	/**
	 * The one list object shared with the adapter. loadList clears and refills this same object,
	 * and both click listeners index into it by position.
	 */
	private List<GoodZuoLiaoBean> list = new ArrayList<GoodZuoLiaoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_zuofamanage);
		AppClose.getInstance().addActivity(this);
		instance = this;
		good_ID = extra("good_ID");
		daibianji = extra("daibianji");
		goodOrcaipu = extra("goodOrcaipu");

		((TextView) findViewById(R.id.title_caipu)).setText("制作方法管理");
		((TextView) findViewById(R.id.addsure)).setText("添加步骤");
		listView = (ListView) findViewById(R.id.goodsedit_zuofa);
		emptyTv = (TextView) findViewById(R.id.mosnone);
		totalTv = (TextView) findViewById(R.id.tbptotal);
		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		LinearLayout add = (LinearLayout) findViewById(R.id.gotoadd_zuofa);
		back.setOnClickListener(this);
		add.setOnClickListener(this);

		adapter = new GoodsZuofaManageAdapter(this, list, "zfmanage");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equals the list index because the adapter draws the list in order.
				openAdd(list.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				askDelete(list.get(position), position);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		loadList();
	}

	private String extra(String key) {
		String v = getIntent().getStringExtra(key);
		return v == null || "null".equals(v) ? "" : v;
	}

	/**
	 * 重新加载步骤和成本合计
	 */
	public void loadList() {
		// type=3 selects the same kind of entry that GoodsZuofaAddActivity saves with type "3".
		String url = AddressData.URLhead + "index.php?c=goods&a=accessories_list&goods_id=" + good_ID + "&type=3";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// onDestroy sets listView to null, so a reply arriving after the page has closed
				// is dropped here.
				if (listView == null) {
					return;
				}
				// The list is cleared before parsing. An error code therefore leaves an empty list
				// with the empty text showing, and a JSONException part way keeps only the rows
				// read so far.
				list.clear();
				try {
					if (!"0".equals(response.getString("errcode"))) {
						Toast.makeText(GoodsZuofaManageActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					} else {
						JSONObject data = response.getJSONObject("data");
						// A JSON null list reads as the string "null" and means there are no
						// steps; the total is still shown.
						if (!data.getString("list").equals("null")) {
							JSONArray arr = data.getJSONArray("list");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject o = arr.getJSONObject(i);
								GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
								bean.goodsid = o.getString("goodsid");
								bean.zuofaid = o.getString("accessories_id");
								bean.zuofaname = o.getString("goods_con");
								bean.zuofaimage = o.getString("img");
								bean.zuofachengben = o.getString("price");
								bean.zuofareadytime = o.getString("making_time");
								list.add(bean);
							}
						}
						// The total is shown as the server sends it, with no sum taken on this
						// side.
						totalTv.setText("制作成本合计：￥" + data.getString("total"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				emptyTv.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				// The same list object is passed back, so the adapter redraws from the refilled
				// rows.
				adapter.setChanges(list, "zfmanage");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the rows already shown stay as they were.
				Toast.makeText(GoodsZuofaManageActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("zuofaManage");
		Myapplication.getHttpQueues().add(request);
	}

	/** 打开做法添加页；bean 为空时新建 */
	private void openAdd(GoodZuoLiaoBean bean) {
		Intent intent = new Intent(this, GoodsZuofaAddActivity.class);
		intent.putExtra("good_ID", good_ID);
		// Blank values for a new step make the add page show its add title and an empty form, and
		// send an empty accessories_id.
		intent.putExtra("accessories_id", bean == null ? "" : bean.zuofaid);
		intent.putExtra("img", bean == null ? "" : bean.zuofaimage);
		intent.putExtra("goods_con", bean == null ? "" : bean.zuofaname);
		intent.putExtra("price", bean == null ? "" : bean.zuofachengben);
		intent.putExtra("making_time", bean == null ? "" : bean.zuofareadytime);
		intent.putExtra("goodOrcaipu", goodOrcaipu);
		intent.putExtra("daibianji", daibianji);
		startActivity(intent);
	}

	/**
	 * The step number in the question is position + 1, matching the 步骤 labels the adapter draws.
	 */
	private void askDelete(final GoodZuoLiaoBean bean, int position) {
		new AlertDialog.Builder(this).setMessage("确定删除步骤" + (position + 1) + "吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(bean.zuofaid);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The list is not changed locally. Rows change only through refreshCallers after errcode "0".
	 */
	private void delete(String accessoriesId) {
		String url = AddressData.URLhead + "index.php?c=goods&a=accessories_del&uid=" + sp.getString("user_id", "")
				+ "&accessories_id=" + accessoriesId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Toast.makeText(GoodsZuofaManageActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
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
				Toast.makeText(GoodsZuofaManageActivity.this, "数据请求失败!", Toast.LENGTH_SHORT).show();
			}
		});
		// Shares the list's tag, so onDestroy also cancels a delete that is still pending.
		request.setTag("zuofaManage");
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
		// Cancelling by tag drops pending list and delete requests. Setting listView to null as
		// well makes loadList ignore any reply already on its way.
		Myapplication.getHttpQueues().cancelAll("zuofaManage");
		if (instance == this) {
			instance = null;
		}
		listView = null;
		super.onDestroy();
	}
}
