/*
 * Shows the news items of the user's city and opens a tapped one in ConsultingTo, passing its id,
 * title and category name. newsList sends one GET built from the "CityId" and "user_id"
 * preferences of BaseActivity, with "0" when either is missing. The response rebuilds the news
 * list, and the click handler reads from that same list by row position. The request is tagged so
 * that onDestroy can cancel it, and Volley then does not deliver its callbacks.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ConsultingAdapter;
import cn.ht.jingcai.page.Bean.ConsultingBean;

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
 * 更多资讯: every news item of the city (the home page shows the first eight of the same list,
 * index/supplier_list "newslist"); a tap opens it in ConsultingTo.
 */
public class MoreInformation extends BaseActivity {
	private ListView newsList;
	private TextView emptyTv;
	private ConsultingAdapter adapter;
	/**
	 * Filled only by the response handler.
	 */
	private List<ConsultingBean> news = new ArrayList<ConsultingBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_information);
		AppClose.getInstance().addActivity(this);
		((TextView) findViewById(R.id.moreinfo2)).setText("行业资讯");
		newsList = (ListView) findViewById(R.id.moreinfo3);
		emptyTv = (TextView) findViewById(R.id.moreinfo4);
		findViewById(R.id.moreinfo1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ConsultingAdapter(this, news);
		newsList.setAdapter(adapter);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConsultingBean bean = news.get(position);
				Intent intent = new Intent();
				intent.putExtra("urlId", bean.id);
				intent.putExtra("web_title", bean.title);
				intent.putExtra("cat_name", bean.cat_name);
				intent.setClass(MoreInformation.this, ConsultingTo.class);
				startActivity(intent);
			}
		});
		// show() covers the load; both the success and the error path call dismiss().
		show();
		newsList();
	}

	private void newsList() {
		String url = AddressData.URLhead + "index.php?c=index&a=supplier_list&cityid="
				+ prefCityId.getString("CityId", "0") + "&uid=" + sp.getString("user_id", "0") + "&identity=0";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						// Cleared before parsing, so a reload never duplicates items. A response
						// that fails partway keeps only the items read before the failure.
						news.clear();
						try {
							JSONObject data = response.getJSONObject("data");
							// A JSON null "newslist" reads back as the text "null" through
							// getString. It is checked first because getJSONArray would throw on
							// it.
							if (!data.getString("newslist").equals("null")) {
								JSONArray list = data.getJSONArray("newslist");
								for (int i = 0; i < list.length(); i++) {
									ConsultingBean cb = new ConsultingBean();
									cb.id = list.getJSONObject(i).getString("id");
									cb.title = list.getJSONObject(i).getString("title");
									cb.cat_name = list.getJSONObject(i).getString("cat_name");
									news.add(cb);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The hint shows exactly when no item was read.
						emptyTv.setVisibility(news.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.onChage(news);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						// Every failure, whatever its cause, shows the empty hint and the timeout
						// toast; the list keeps its earlier content.
						emptyTv.setVisibility(View.VISIBLE);
						Toast.makeText(MoreInformation.this, "提示：网络数据请求超时啦！", Toast.LENGTH_SHORT).show();
					}
				});
		// onDestroy cancels by this tag.
		request.setTag("MoreInformation");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("MoreInformation");
		super.onDestroy();
	}
}
