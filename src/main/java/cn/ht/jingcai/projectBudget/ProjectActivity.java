/*
 * Shows the server's budget page in a WebView and turns each link tap in it into a native screen
 * launch. Links never navigate the WebView itself, and onDestroy detaches and destroys the
 * WebView.
 */
package cn.ht.jingcai.projectBudget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.p10projectBudget.P10_ProjectBudget;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

/**
 * Hosts the shop server's budget page (Project.html), whose link taps open the budget screens
 * instead of navigating the WebView.
 */
public class ProjectActivity extends BaseActivity {
	private LinearLayout proLL;
	private WebView pctaweb;
	private ImageButton pa_back;

	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.projectactivity);
		AppClose.getInstance().addActivity(this);
		proLL = (LinearLayout) findViewById(R.id.proLL);
		pa_back = (ImageButton) findViewById(R.id.pa_back);
		pctaweb = (WebView) findViewById(R.id.pctaweb);
		pctaweb.loadUrl(AddressData.URLheadInfo + "Project.html");
		// The suffix added to the default user agent lets the page tell that it is running inside
		// this app.
		pctaweb.getSettings().setUserAgentString(
				pctaweb.getSettings().getUserAgentString() + "appcode/htdz");
		pctaweb.getSettings().setJavaScriptEnabled(true);
		pctaweb.getSettings().setUseWideViewPort(true);
		pctaweb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		pctaweb.getSettings().setLoadWithOverviewMode(true);

		pctaweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				url.substring(22, url.length());
				Intent intent = new Intent();
				// Only this exact URL opens ProjectBudget; every other link opens
				// P10_ProjectBudget with goodsName set to "other".
				if (url.equals("http://app.example/left")) {
					intent.setClass(ProjectActivity.this,
							ProjectBudget.class);
				} else {
					intent.putExtra("goodsName", "other");
					intent.setClass(ProjectActivity.this,
							P10_ProjectBudget.class);
				}
				startActivity(intent);
				return true;
			}
		});
		pa_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProjectActivity.this.finish();
			}
		});
	}

	protected void onDestroy() {
		if (pa_back != null) {
			pa_back.setOnClickListener(null);
			pa_back = null;
		}
		if (pctaweb != null) {
			// Detaching the WebView from its parent before destroy keeps the layout from holding a
			// destroyed view.
			proLL.removeView(pctaweb);
			pctaweb.removeAllViews();
			pctaweb.destroy();
			pctaweb = null;
		}
		super.onDestroy();
	}
}
