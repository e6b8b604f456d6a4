/*
 * Shows a paged list of goods for a category or a search word, narrowed by a stored brand and
 * sorted by sales or price. The filters live partly in fields (category, sort, order) and partly
 * in the "User" preferences (search word, brand, user), which readFilters copies into fields
 * before each load. Other screens change those preferences and then call changeList on the static
 * instance. goods() posts one page request; its response appends rows to list and updates the end
 * flag over and the empty label, and onLoad asks for the next page while over is false. Row taps
 * open the goods page, and the cart area switches the main screen to its cart tab.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ClassificationcontentAdapter02;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表: the goods of a category (extra "id", from Classificationcontent) or of the search word
 * stored as "searchName" in the "User" preferences (SearchActivity), filtered by the brand stored as
 * "brand_id" (GoodsScreeningBrand), sorted by sales or price, loaded page by page.
 */
public class Classificationgoods extends BaseActivity implements LoadListView.ILoadListener, OnClickListener {
	// Other screens refresh the list and the cart badge through it.
	public static Classificationgoods instance = null;
	// Shown rows; the cart helpers of HomePageActivity write cart counts into attrs by position.
	public List<ClassificationGoodsBean> list = new ArrayList<ClassificationGoodsBean>();

	private Myapplication myapp;
	private LoadListView lv;
	private AutoCompleteTextView searchBox;
	private TextView title, brandTv, emptyTv, cartNum;
	private ImageView salesIv, priceIv;
	private ClassificationcontentAdapter02 adapter;

	private String catId = "";// 三级分类id
	private String uid, cityID, brand, keywords;
	private String sort = "shop_price";
	private String order = "ASC";
	/**
	 * page is the page being asked for, counted from 1; pagecount is the server's total, read from
	 * each response and compared with the page asked to set over.
	 */
	private int page = 1, pagecount = 1;
	/**
	 * True once the last page has arrived or the server sent no goods; onLoad then stops asking,
	 * and changeList resets it.
	 */
	private boolean over = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoods);
		AppClose.getInstance().addActivity(this);
		// Set before any loading so GoodsScreeningBrand and the cart helpers can reach this
		// screen; onDestroy clears it only if it still points here.
		instance = this;
		myapp = (Myapplication) getApplication();
		String id = getIntent().getStringExtra("id");
		if (id != null) {
			catId = id;
		}
		// The city goes into every goods request, "0" when none is stored.
		cityID = prefCityId.getString("CityId", "0");
		// Filters must be read before initView, which puts keywords in the search box and sets the
		// title and brand label from them.
		readFilters();
		initView();
		show();
		goods();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge copies the main screen's cart tab count, so it refreshes each time this screen
		// comes back to the front.
		isCartNum(tabNum());
	}

	private void readFilters() {
		// Empty strings stand for no user, brand or search word; goods() sends an empty brand as
		// "0".
		uid = sp.getString("user_id", "");
		brand = sp.getString("brand_id", "");
		keywords = sp.getString("searchName", "");
	}

	private void initView() {
		title = (TextView) findViewById(R.id.choice_title);
		lv = (LoadListView) findViewById(R.id.goods_Lv);
		searchBox = (AutoCompleteTextView) findViewById(R.id.classificationgoods_Auto);
		brandTv = (TextView) findViewById(R.id.classificationgoods_brand);
		emptyTv = (TextView) findViewById(R.id.classificationgoods_tv);
		cartNum = (TextView) findViewById(R.id.classificationgoods_cartNum);
		salesIv = (ImageView) findViewById(R.id.classificationgoods_iv);
		priceIv = (ImageView) findViewById(R.id.classificationgoods_iv022);
		// The recipe add button and the category button belong to the recipe screens on this layout.
		((LinearLayout) findViewById(R.id.tianjian_caipu)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.clafButton)).setVisibility(View.GONE);

		findViewById(R.id.classficationgoods_back).setOnClickListener(this);
		findViewById(R.id.classificationgoods_Button).setOnClickListener(this);
		findViewById(R.id.classificationgoods_screening).setOnClickListener(this);
		findViewById(R.id.classificationgoods_sales).setOnClickListener(this);
		findViewById(R.id.classificationgoods_price).setOnClickListener(this);
		RelativeLayout cartRL = (RelativeLayout) findViewById(R.id.classificationgoods_cartRL);
		cartRL.setVisibility(View.VISIBLE);
		cartRL.setOnClickListener(this);
		brandTv.setOnClickListener(this);

		searchBox.setText(keywords);
		adapter = new ClassificationcontentAdapter02(this, list, uid, myapp);
		lv.setAdapter(adapter);
		lv.setInterface(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row lies past the goods.
				if (position >= list.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id", list.get(position).goods_id);
				intent.setClass(Classificationgoods.this, ClassificationGoodsCart.class);
				startActivity(intent);
			}
		});
		showFilters();
	}

	/** Title, brand label and sort arrows for the current filters. */
	private void showFilters() {
		// A category list with no search word gets the generic title; with a search word the word
		// itself is the title.
		title.setText(keywords.equals("") ? "商品列表" : keywords);
		String brandName = sp.getString("brand_name", "");
		if (brand.equals("") || brand.equals("0")) {
			brandTv.setVisibility(View.GONE);
		} else {
			brandTv.setText("品牌：" + brandName + "  ×");
			brandTv.setVisibility(View.VISIBLE);
		}
		// Only the arrow of the active sort key shows, and both arrows carry the same direction;
		// e.g. sort shop_price with DESC shows the down arrow by price and hides the one by sales.
		int arrow = order.equals("ASC") ? R.drawable.arrowup : R.drawable.arrowdown;
		salesIv.setVisibility(sort.equals("sales_volume") ? View.VISIBLE : View.INVISIBLE);
		priceIv.setVisibility(sort.equals("shop_price") ? View.VISIBLE : View.INVISIBLE);
		salesIv.setImageResource(arrow);
		priceIv.setImageResource(arrow);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classficationgoods_back:
			finish();
			break;
		case R.id.classificationgoods_Button:
			String word = searchBox.getText().toString().trim();
			if (word.equals("")) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// A new search looks through all goods, with no brand chosen.
			catId = "";
			edit.putString("searchName", word);
			edit.remove("brand_id");
			edit.remove("brand_name");
			// commit writes at once, so the readFilters inside changeList sees the new word and no
			// brand.
			edit.commit();
			changeList();
			break;
		case R.id.classificationgoods_screening:
			Intent intent = new Intent();
			intent.putExtra("info", "goods");
			// The brand screen narrows its brands by this category and the stored search word, and
			// reloads this screen through instance when a brand is picked.
			intent.putExtra("id", catId);
			intent.setClass(this, GoodsScreeningBrand.class);
			startActivity(intent);
			break;
		case R.id.classificationgoods_sales:
			sortBy("sales_volume");
			break;
		case R.id.classificationgoods_price:
			sortBy("shop_price");
			break;
		case R.id.classificationgoods_brand:
			// Tapping the brand label (its ×) drops the brand filter and reloads the first page.
			edit.remove("brand_id");
			edit.remove("brand_name");
			edit.commit();
			changeList();
			break;
		case R.id.classificationgoods_cartRL:
			// 去购物车: the cart is the fourth tab of the main screen.
			if (myapp.getOnlyTabHost() != null) {
				myapp.getOnlyTabHost().setCurrentTab(3);
				myapp.getRb4().setChecked(true);
			}
			AppClose.getInstance().exit();
			break;
		default:
			break;
		}
	}

	/** A first tap on a sort sorts descending; tapping it again turns the order. */
	private void sortBy(String key) {
		// E.g. on price ASC, tapping sales gives sales DESC, tapping sales again gives sales ASC,
		// and tapping price then gives price DESC.
		if (sort.equals(key)) {
			order = order.equals("ASC") ? "DESC" : "ASC";
		} else {
			sort = key;
			order = "DESC";
		}
		changeList();
	}

	/** Reloads the first page with the stored brand, search word and user. */
	public void changeList() {
		// Pending page requests are cancelled first, so a late page for the old filters is not
		// appended to the fresh list; Volley delivers no response for a cancelled request.
		Myapplication.getHttpQueues().cancelAll("Classificationgoods");
		readFilters();
		page = 1;
		over = false;
		// The list is emptied and the adapter told before the new request, so old rows disappear
		// at once; over is reset so paging works again.
		list.clear();
		if (adapter != null) {
			adapter.onDateChange(list, uid);
		}
		lv.over(false);
		showFilters();
		show();
		goods();
	}

	/** Sets the cart badge to num (hidden for "0" or empty) and redraws the rows. */
	public void isCartNum(String num) {
		cartNum.setText(num);
		// E.g. "3" shows the badge with 3, while "0" or "" hides it.
		cartNum.setVisibility(num.equals("0") || num.equals("") ? View.GONE : View.VISIBLE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private String tabNum() {
		TextView tab = myapp.getTabmsg();
		// Without the main screen's tab badge the count is taken as "0".
		return tab == null ? "0" : tab.getText().toString();
	}

	@Override
	public void onLoad() {
		// LoadListView calls this through the ILoadListener set in initView. page is raised before
		// the request, and goods() steps it back if the request fails, so the same page is asked
		// for next time.
		if (!over) {
			page++;
			goods();
		} else {
			lv.loadComplete();
		}
	}

	/** One page of goods from category/index_new, appended to list. */
	private void goods() {
		String url = AddressData.URLhead + "index.php?c=category&a=index_new";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("identity", "0");
		map.put("id", catId);
		map.put("page", page);
		// An empty brand is sent as "0", the same value showFilters treats as no brand.
		map.put("brand", brand.equals("") ? "0" : brand);
		map.put("price_max", "0");
		map.put("price_min", "0");
		map.put("keywords", keywords);
		map.put("filter_attr", "0");
		map.put("sort", sort);
		map.put("order", order);
		map.put("cityid", cityID);
		JSONObject obj = new JSONObject(map);
		// asked pins the page this request is for, since page may change before the reply arrives;
		// it drives the end check and the step back on failure.
		final int asked = page;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							JSONObject data = response.getJSONObject("data");
							pagecount = Integer.valueOf(data.getString("pagecount"));
							// A goodslist of JSON null (read here as the string "null") means no
							// goods on this page and ends paging.
							if (data.getString("goodslist").equals("null")) {
								over = true;
							} else {
								JSONArray goodslist = data.getJSONArray("goodslist");
								for (int i = 0; i < goodslist.length(); i++) {
									list.add(bean(goodslist.getJSONObject(i)));
								}
								// E.g. with pagecount 3, pages 1 and 2 leave over false and page 3
								// sets it true, after which onLoad only closes the footer.
								over = asked >= pagecount;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// On a bad reply page steps back so the next onLoad asks for the same
							// page again; rows parsed before the error stay in list.
							page = asked - 1;
							Toast.makeText(Classificationgoods.this, toa, Toast.LENGTH_SHORT).show();
						}
						// These run after both success and a parse failure: the empty label shows
						// only when no row is held, and the list gets the end flag and the end of
						// loading.
						emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						lv.over(over);
						lv.loadComplete();
						adapter.onDateChange(list, uid);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						// On a network error the rows and over stay unchanged, and page steps back
						// as above.
						page = asked - 1;
						lv.loadComplete();
						Toast.makeText(Classificationgoods.this, "网络数据加载失败..重新加载！", Toast.LENGTH_SHORT).show();
					}
				});
		// 20-second timeout, one retry, backoff multiplier 1.
		request.setRetryPolicy(new DefaultRetryPolicy(1000 * 20, 1, 1.0f));
		// The tag lets changeList and onDestroy cancel this screen's pending requests.
		request.setTag("Classificationgoods");
		Myapplication.getHttpQueues().add(request);
	}

	private ClassificationGoodsBean bean(JSONObject g) throws JSONException {
		ClassificationGoodsBean b = new ClassificationGoodsBean();
		b.goods_id = g.getString("goods_id");
		b.name = g.getString("name");
		b.goods_thumb = g.getString("goods_thumb");
		b.goods_img = g.getString("goods_img");
		b.shop_price = g.getString("shop_price");
		b.market_price = g.getString("market_price");
		String pp = g.getString("promote_price");
		// Zero promotion prices come in several forms; all of them mean no promotion.
		if (pp.equals("0") || pp.equals("") || pp.equals("￥0元") || pp.equals("￥0.00元")) {
			b.promote_price = "";
		} else {
			b.promote_price = pp;
		}
		b.yh = g.getString("yh");
		b.volume = g.getString("volume");
		b.favourable = g.getString("favourable");
		b.packages = g.getString("packages");
		b.bonus = g.getString("bonus");
		b.sales_count = g.getString("sales_count");
		b.suggested_price = g.getString("suggested_price");
		b.profit_price = g.getString("profit_price");
		b.is_on_price = g.getString("is_on_price");
		b.isagency = g.getString("isagency");
		b.isverifystatus = g.getString("isverifystatus");
		b.isapplyagency = g.getString("isapplyagency");
		b.supplier_id = g.getString("supplier_id");
		b.supplier_name = g.getString("supplier_name");
		b.supplier_num = g.getString("supplier_num");
		b.attrs = g.getString("cart_num");
		b.types = 1;
		if (!g.getString("goods_attr").equals("null")) {
			// attrId: the first value of every spec, the one a quick add takes; attrIddialog: all
			// the labels, more than one meaning the buyer has to choose.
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
		// Cancelling here keeps a late reply from touching the views of this finished screen.
		Myapplication.getHttpQueues().cancelAll("Classificationgoods");
		// Cleared only if it still points here, since a newer list screen may already have
		// replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
