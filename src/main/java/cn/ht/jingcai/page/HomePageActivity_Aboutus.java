/*
 * Fetches one article from index/article by a type that subclasses override, along with the layout
 * and view ids, and shows its HTML content in a WebView. A title given by the caller wins;
 * otherwise the article's own title is shown.
 */
package cn.ht.jingcai.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们: one of the shop's info pages (index/article, "type" aboutus), shown in a WebView. The
 * caller may name the page ("title"). The other info pages of the home page (新手指南, 质保条款,
 * 退换货) extend it with their own layout, ids and article type.
 */
public class HomePageActivity_Aboutus extends BaseActivity {
	private WebView web;
	private TextView title;

	/**
	 * onCreate calls these hooks, so a subclass only returns its own layout, view ids and type.
	 */
	protected int layout() {
		return R.layout.aboutus;
	}

	protected int webId() {
		return R.id.aboutusWeb;
	}

	protected int backId() {
		return R.id.aboutus_backbtn;
	}

	protected int titleId() {
		return R.id.aboutus;
	}

	/** The page's type at index/article. */
	protected String type() {
		return "aboutus";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		AppClose.getInstance().addActivity(this);
		web = (WebView) findViewById(webId());
		title = (TextView) findViewById(titleId());
		String given = getIntent().getStringExtra("title");
		if (given != null) {
			title.setText(given);
		}
		findViewById(backId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		show();
		// useTitle is true only without a caller title, so the article's title never replaces a
		// given one.
		article(given == null);
	}

	private void article(final boolean useTitle) {
		String url = AddressData.URLhead + "index.php?c=index&a=article&type=" + type();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							// Any errcode other than "0" shows the server's errorMessage and
							// leaves the page blank.
							if (!response.getString("errcode").equals("0")) {
								Toast.makeText(HomePageActivity_Aboutus.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject data = response.getJSONObject("data");
							if (useTitle) {
								title.setText(data.getString("title"));
							}
							// URLheadInfo is the base URL, so relative image and link paths in the
							// article resolve against it.
							web.loadDataWithBaseURL(AddressData.URLheadInfo, data.getString("content"), "text/html", "utf-8", null);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(HomePageActivity_Aboutus.this, toa, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(HomePageActivity_Aboutus.this, "提示：网络数据请求超时啦！", Toast.LENGTH_SHORT).show();
					}
				});
		// Every info page uses the tag "article", and onDestroy cancels by it.
		request.setTag("article");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("article");
		// The WebView is destroyed after cancelling, since a late reply would call
		// loadDataWithBaseURL on it.
		web.destroy();
		super.onDestroy();
	}
}
