/*
 * Loads the brands of the caller's goods from category/brands, checks the one the reply marks as
 * selected, and on a tap stores the choice in the preferences and reloads the calling list.
 * reloadCaller picks that list by the info extra and reaches it through its static instance. Each
 * path that stores a choice finishes this screen before the reload. The 全部品牌 mark shows while no
 * listed brand is selected.
 */
package cn.ht.jingcai.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.GoodsScreeningBrandAdapter;
import cn.ht.jingcai.page.Bean.ChooseBrandBean;
import cn.ht.jingcai.page.caipu.CaiPuKuRightFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌筛选: lists the brands to filter a goods list by. The choice is stored as "brand_id" and
 * "brand_name" in the "User" preferences, and the list that opened this screen is reloaded: extra
 * "info" names it ("store" PersonStoreRight, "caipuku" CaiPuKuRightFragment, otherwise
 * Classificationgoods, which also passes its category as "id").
 */
public class GoodsScreeningBrand extends BaseActivity {
	private ListView brandeLV;
	private ImageButton allMark;
	private GoodsScreeningBrandAdapter adapter;
	private List<ChooseBrandBean> brands = new ArrayList<ChooseBrandBean>();
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsscreeningbrande_list);
		AppClose.getInstance().addActivity(this);
		info = getIntent().getStringExtra("info");
		// A missing info is treated as the goods list, so brandList sends the category and the
		// search word.
		if (info == null) {
			info = "goods";
		}
		brandeLV = (ListView) findViewById(R.id.brandeLV);
		allMark = (ImageButton) findViewById(R.id.brand_ib);
		adapter = new GoodsScreeningBrandAdapter(this, brands);
		brandeLV.setAdapter(adapter);
		// Single choice mode lets setItemChecked mark the selected brand.
		brandeLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		findViewById(R.id.brand_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 全部品牌: drops the brand filter.
		View.OnClickListener all = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.remove("brand_id");
				edit.remove("brand_name");
				// commit completes before reloadCaller, since the reloaded list reads brand_id
				// back from the preferences.
				edit.commit();
				finish();
				reloadCaller();
			}
		};
		((LinearLayout) findViewById(R.id.brand_linear)).setOnClickListener(all);
		allMark.setOnClickListener(all);
		brandeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseBrandBean bean = brands.get(position);
				edit.putString("brand_id", bean.brand_id);
				edit.putString("brand_name", bean.brand_name);
				edit.commit();
				finish();
				reloadCaller();
			}
		});
		show();
		brandList();
	}

	/** The list screen reloads its first page with the stored brand (after finish(), so no loading dialog goes onto this closing screen). */
	private void reloadCaller() {
		if (info.equals("store")) {
			if (PersonStoreRight.Instance != null) {
				PersonStoreRight.Instance.changeValue();
			}
		} else if (info.equals("caipuku")) {
			if (CaiPuKuRightFragment.Instance != null) {
				CaiPuKuRightFragment.Instance.changeValue();
			}
		} else if (Classificationgoods.instance != null) {
			Classificationgoods.instance.changeList();
		}
	}

	/** category/brands: the brands of the goods in the caller's category and search. */
	private void brandList() {
		String cid = "", keywords = "";
		// Only the goods list sends its category and search word; "store" and "caipuku" ask with
		// both empty.
		if (info.equals("goods")) {
			cid = getIntent().getStringExtra("id") == null ? "" : getIntent().getStringExtra("id");
			keywords = sp.getString("searchName", "");
		}
		String url;
		try {
			// Each value is URL-encoded for the query string, and the stored brand id is sent as
			// well; the reply's selected field names the chosen brand.
			url = AddressData.URLhead + "index.php?c=category&a=brands&cid=" + URLEncoder.encode(cid, "UTF-8")
					+ "&keywords=" + URLEncoder.encode(keywords, "UTF-8")
					+ "&brand=" + URLEncoder.encode(sp.getString("brand_id", ""), "UTF-8")
					+ "&cityid=" + prefCityId.getString("CityId", "0");
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// The list is rebuilt from scratch on each reply; a parse error keeps the
						// brands read before it.
						brands.clear();
						int chosen = -1;
						try {
							if (!response.getString("data").equals("null")) {
								JSONArray data = response.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									ChooseBrandBean bean = new ChooseBrandBean();
									bean.brand_id = data.getJSONObject(i).getString("brand_id");
									bean.brand_name = data.getJSONObject(i).getString("brand_name");
									bean.goods_num = data.getJSONObject(i).getString("goods_num");
									bean.selected = data.getJSONObject(i).getString("selected");
									// If several brands come with selected "1", the last one is
									// checked.
									if (bean.selected.equals("1")) {
										chosen = i;
									}
									brands.add(bean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (brands.isEmpty()) {
							Toast.makeText(GoodsScreeningBrand.this, "暂无品牌", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
						if (chosen >= 0) {
							brandeLV.setItemChecked(chosen, true);
						}
						// The mark on 全部品牌 shows while no brand is chosen.
						allMark.setVisibility(chosen >= 0 ? View.INVISIBLE : View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(GoodsScreeningBrand.this, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("GoodsScreeningBrand");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps a late reply from filling the list of this finished screen.
		Myapplication.getHttpQueues().cancelAll("GoodsScreeningBrand");
		super.onDestroy();
	}
}
