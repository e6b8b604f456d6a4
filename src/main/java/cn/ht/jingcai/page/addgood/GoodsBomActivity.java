/*
 * Lets the user pick a product from a search list and then shows that product's bill of materials:
 * main materials, auxiliary materials, making steps and the cost totals. searchGoods posts the
 * keyword and fills goodsList. Tapping a row stores goodsId, switches to the BOM layout and calls
 * bomJson, which fills the three lists through fill and writes the totals line. The section
 * headers open the management screens with goodsId and goodOrcaipu "good", and those screens call
 * bomJson back through the static instance after a change. Both requests carry the tag "goodsBom"
 * so onDestroy can cancel them, and goodsLv is set to null so any response that still arrives
 * returns early.
 */
package cn.ht.jingcai.page.addgood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.SpAccountListview;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装BOM单：先搜索并选择商品，再显示它的物料清单——主料、辅料、制作（安装）步骤及各项成本
 * 合计。各部分可进入管理页增删改（goodOrcaipu "good"），改后本页通过 instance 刷新。
 */
public class GoodsBomActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this screen, so
	 * destroying an older copy never clears a newer one; GoodsZhuPeiAddActivity.refreshCallers
	 * reaches bomJson through it.
	 */
	public static GoodsBomActivity instance;
	private EditText searchBox;
	private ListView goodsLv;
	private TextView emptyTv;
	private LinearLayout bomLayout;
	private ImageView goodsImg;
	private TextView goodsName, goodsPrice, totalTv;
	private SpAccountListview zhuLv, peiLv, zuofaLv;
	/**
	 * Search results; goodsAdapter reads this list directly, and the item click indexes it by row
	 * position.
	 */
	private List<ClassificationGoodsBean> goodsList = new ArrayList<ClassificationGoodsBean>();
	private GoodsChoiceAdapter goodsAdapter;
	/**
	 * The three lists are handed to their adapters at construction, and fill clears and refills
	 * the same objects, so the adapters and fill always share one list per section.
	 */
	private List<GoodZuoLiaoBean> listZhu = new ArrayList<GoodZuoLiaoBean>();
	private List<GoodZuoLiaoBean> listPei = new ArrayList<GoodZuoLiaoBean>();
	private List<GoodZuoLiaoBean> listZuofa = new ArrayList<GoodZuoLiaoBean>();
	/**
	 * The same adapter class is built with "1" for main and "2" for auxiliary materials, the same
	 * type strings that fill uses to choose which bean fields to set.
	 */
	private GoodsAddAdapter adapterZhu, adapterPei;
	private GoodsZuofaManageAdapter adapterZuofa;
	/** 当前选中的商品id，空为尚未选择 */
	private String goodsId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_bom);
		AppClose.getInstance().addActivity(this);
		instance = this;
		initView();
		// The search box is empty here, so the first request sends an empty keyword and lists
		// every product.
		searchGoods();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_caipu)).setText("安装BOM单");
		ImageButton back = (ImageButton) findViewById(R.id.order_back);
		searchBox = (EditText) findViewById(R.id.search_box);
		TextView searchBt = (TextView) findViewById(R.id.linear_search);
		goodsLv = (ListView) findViewById(R.id.search_listview);
		emptyTv = (TextView) findViewById(R.id.mosnone);
		bomLayout = (LinearLayout) findViewById(R.id.bottom_hide_linear);
		LinearLayout goodsHead = (LinearLayout) findViewById(R.id.goodedit_nameclick);
		goodsImg = (ImageView) findViewById(R.id.classificationgoodsImage);
		goodsName = (TextView) findViewById(R.id.goodedit_name);
		goodsPrice = (TextView) findViewById(R.id.goodedit_short);
		totalTv = (TextView) findViewById(R.id.tbptotal);
		zhuLv = (SpAccountListview) findViewById(R.id.goodsedit_zhu_gva);
		peiLv = (SpAccountListview) findViewById(R.id.goodedit_pei_lv);
		zuofaLv = (SpAccountListview) findViewById(R.id.goodsedit_zuofa);
		back.setOnClickListener(this);
		searchBt.setOnClickListener(this);
		goodsHead.setOnClickListener(this);
		findViewById(R.id.goodedit_zhuliaoclick).setOnClickListener(this);
		findViewById(R.id.goodedit_peiliaoclick).setOnClickListener(this);
		findViewById(R.id.goodedit_zuofaclick).setOnClickListener(this);

		goodsAdapter = new GoodsChoiceAdapter(this);
		goodsLv.setAdapter(goodsAdapter);
		goodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goodsId = goodsList.get(position).goods_id;
				// The BOM layout appears at once, and its views keep the previous product's
				// content until bomJson's response replaces it.
				showBom(true);
				bomJson();
			}
		});
		adapterZhu = new GoodsAddAdapter(this, listZhu, "1");
		adapterPei = new GoodsAddAdapter(this, listPei, "2");
		adapterZuofa = new GoodsZuofaManageAdapter(this, listZuofa, "zfshow");
		zhuLv.setAdapter(adapterZhu);
		peiLv.setAdapter(adapterPei);
		zuofaLv.setAdapter(adapterZuofa);
		// Starts in picker mode; goodsList is still empty, so the empty hint shows with the
		// layout's own text until the first search response sets it.
		showBom(false);
	}

	/** 在商品选择列表和 BOM 单之间切换 */
	private void showBom(boolean bom) {
		bomLayout.setVisibility(bom ? View.VISIBLE : View.GONE);
		goodsLv.setVisibility(bom ? View.GONE : View.VISIBLE);
		// The empty hint shows only in picker mode when the search returned nothing.
		emptyTv.setVisibility(!bom && goodsList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 按关键字搜索商品（空为全部），列出供选择
	 */
	private void searchGoods() {
		JSONObject data = new JSONObject();
		try {
			data.put("uid", sp.getString("user_id", ""));
			data.put("id", "");
			data.put("keywords", searchBox.getText().toString().trim());
			// Brand and both price bounds are sent as "0", and results are sorted by goods_id
			// ascending.
			data.put("brand", "0");
			data.put("price_min", "0");
			data.put("price_max", "0");
			data.put("sort", "goods_id");
			data.put("order", "ASC");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog is dismissed in both the success and the error callback.
		BaseActivity.show();
		String url = AddressData.URLhead + "index.php?c=category&a=index_new";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				BaseActivity.dismiss();
				// goodsLv is null only after onDestroy, so a response that outlives the screen
				// touches no views.
				if (goodsLv == null) {
					return;
				}
				// The list is cleared before parsing, so a JSONException partway through leaves
				// only the rows read so far.
				goodsList.clear();
				try {
					JSONObject d = response.getJSONObject("data");
					// org.json's getString returns the text "null" for a JSON null, which is how
					// the server marks an empty result.
					if (!d.getString("goodslist").equals("null")) {
						JSONArray arr = d.getJSONArray("goodslist");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							ClassificationGoodsBean bean = new ClassificationGoodsBean();
							bean.goods_id = o.getString("goods_id");
							bean.name = o.getString("name");
							bean.goods_thumb = o.getString("goods_thumb");
							bean.shop_price = o.getString("shop_price");
							goodsList.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				emptyTv.setText("没有找到相关商品");
				// Every search response returns the screen to picker mode, even if a BOM was
				// showing.
				showBom(false);
				goodsAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BaseActivity.dismiss();
				Toast.makeText(GoodsBomActivity.this, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("goodsBom");
		Myapplication.getHttpQueues().add(request);
	}

	/**
	 * 加载（或刷新）选中商品的 BOM 单
	 */
	public void bomJson() {
		if ("".equals(goodsId)) {
			return;
		}
		// The id is captured so the callback can tell whether the user picked another product, or
		// went back and cleared goodsId, while the request was in flight.
		final String reqGoodsId = goodsId;
		String url = AddressData.URLhead + "index.php?c=goods&a=goods_bom&goods_id=" + goodsId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A stale response is dropped; for example, a request sent for product 12 is
				// ignored once goodsId has become 15 or "".
				if (goodsLv == null || !reqGoodsId.equals(goodsId)) {
					return;
				}
				try {
					// When errcode is not "0", only the server message is shown, and the views
					// keep their earlier content.
					if (!"0".equals(response.getString("errcode"))) {
						Toast.makeText(GoodsBomActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject d = response.getJSONObject("data");
					goodsName.setText(d.getString("goods_name"));
					goodsPrice.setText("售价：" + d.getString("shop_price") + "　点击重新选择商品");
					// An empty thumbnail leaves goodsImg showing whatever image it last had.
					if (!"".equals(d.getString("goods_thumb"))) {
						Glide.with(GoodsBomActivity.this).load(d.getString("goods_thumb")).into(goodsImg);
					}
					// All three lists are refilled before any adapter is notified, so a
					// JSONException in a later section leaves the adapters showing their old rows.
					fill(d, "zhuliao", "1", listZhu);
					fill(d, "peiliao", "2", listPei);
					fill(d, "gongyi", "3", listZuofa);
					adapterZhu.setChanges(listZhu, "1");
					adapterPei.setChanges(listPei, "2");
					adapterZuofa.setChanges(listZuofa, "zfshow");
					// The section totals and the grand total come from the server as strings and
					// are not summed on the device.
					totalTv.setText("主料 ￥" + d.getString("zhu_total") + " + 辅料 ￥" + d.getString("pei_total") + " + 制作 ￥"
							+ d.getString("gongyi_total") + "\n合计：￥" + d.getString("total"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(GoodsBomActivity.this, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("goodsBom");
		Myapplication.getHttpQueues().add(request);
	}

	/** 把 d[key] 的条目（JSON null 为空）读入 list，type 1 主料、2 辅料、3 做法 */
	private void fill(JSONObject d, String key, String type, List<GoodZuoLiaoBean> list) throws JSONException {
		// The list is cleared first, so a JSON null section shows as empty instead of keeping old
		// rows. A missing field throws to bomJson's catch and leaves the list filled only up to
		// that entry.
		list.clear();
		if (d.getString(key).equals("null")) {
			return;
		}
		JSONArray arr = d.getJSONArray(key);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			GoodZuoLiaoBean bean = new GoodZuoLiaoBean();
			bean.goodsid = o.getString("goodsid");
			if ("1".equals(type)) {
				bean.zhuid = o.getString("accessories_id");
				bean.zhuname = o.getString("name");
				bean.zhufenliang = o.getString("num");
				bean.zhudanjia = o.getString("price");
				bean.zhuzongjia = o.getString("amount");
				bean.zhudanwei = o.getString("goods_unit");
			} else if ("2".equals(type)) {
				bean.peiid = o.getString("accessories_id");
				bean.peiname = o.getString("name");
				bean.peifenliang = o.getString("num");
				bean.peidanjia = o.getString("price");
				bean.peizongjia = o.getString("amount");
				bean.peidanwei = o.getString("goods_unit");
			} else {
				bean.zuofaid = o.getString("accessories_id");
				bean.zuofaname = o.getString("goods_con");
				bean.zuofaimage = o.getString("img");
				bean.zuofachengben = o.getString("price");
				bean.zuofareadytime = o.getString("making_time");
			}
			list.add(bean);
		}
	}

	/**
	 * typeZP is added only for the main and auxiliary screens; goodOrcaipu "good" makes
	 * refreshCallers reload this BOM after a save or delete.
	 */
	private void manage(Class<?> screen, String typeZP) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("good_ID", goodsId);
		if (typeZP != null) {
			intent.putExtra("typeZP", typeZP);
		}
		intent.putExtra("daibianji", "");
		intent.putExtra("goodOrcaipu", "good");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.linear_search:
			searchGoods();
			break;
		case R.id.goodedit_nameclick:
			// Back to the goods to choose from.
			goodsId = "";
			// goodsList still holds the last search, so the picker shows those results again
			// without a new request.
			showBom(false);
			break;
		case R.id.goodedit_zhuliaoclick:
			manage(GoodsZhuPeiManageActivity.class, "1");
			break;
		case R.id.goodedit_peiliaoclick:
			manage(GoodsZhuPeiManageActivity.class, "2");
			break;
		case R.id.goodedit_zuofaclick:
			manage(GoodsZuofaManageActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both the search and the BOM request, since they share this tag.
		Myapplication.getHttpQueues().cancelAll("goodsBom");
		if (instance == this) {
			instance = null;
		}
		// Acts as the destroyed flag that both response callbacks check.
		goodsLv = null;
		super.onDestroy();
	}

	/**
	 * 商品选择列表：图片、名称、售价
	 */
	private class GoodsChoiceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		/**
		 * Reads the activity's goodsList directly, so callers only need to call
		 * notifyDataSetChanged after changing that list.
		 */
		GoodsChoiceAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the click listener reads goodsList by position
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated and its children looked up only once, and the
			// ViewHolder kept in the tag serves every later reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goodsbomselect, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.classificationgoodsImage);
				holder.name = (TextView) convertView.findViewById(R.id.classificationgoodsTV1);
				holder.price = (TextView) convertView.findViewById(R.id.classificationgoodsTV2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClassificationGoodsBean bean = goodsList.get(position);
			holder.name.setText(bean.name);
			holder.price.setText(bean.shop_price);
			// A recycled row always gets its image replaced, either by the product thumbnail or by
			// the launcher icon, so it never keeps the picture of another product.
			if (bean.goods_thumb != null && !"".equals(bean.goods_thumb)) {
				Glide.with(context).load(bean.goods_thumb).into(holder.image);
			} else {
				holder.image.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView name, price;
		}
	}
}
