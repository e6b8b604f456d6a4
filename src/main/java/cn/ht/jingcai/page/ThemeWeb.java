package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;

/**
 * Shows a promotion theme page (主题活动) of the shop's web site. The banner that opens it puts the
 * page's address in "webIdT" and the title in "titleT".
 */
@SuppressLint("SetJavaScriptEnabled")
public class ThemeWeb extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.themewebview);
		AppClose.getInstance().addActivity(this);

		webView = (WebView) findViewById(R.id.mythemeWebView);
		TextView title = (TextView) findViewById(R.id.userwebtitle1);
		ImageButton back = (ImageButton) findViewById(R.id.userwebbtn);

		String titleT = getIntent().getStringExtra("titleT");
		title.setText(titleT == null || titleT.equals("") ? "主题活动" : titleT);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// Links of the theme page open here, not in a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		String url = pageUrl(getIntent().getStringExtra("webIdT"));
		if (url != null) {
			webView.loadUrl(url);
		}

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Full addresses are kept; a path is taken on the shop's web site. Null when there is none. */
	private static String pageUrl(String webIdT) {
		if (webIdT == null || webIdT.trim().equals("")) {
			return null;
		}
		String s = webIdT.trim();
		if (s.startsWith("http://") || s.startsWith("https://")) {
			return s;
		}
		while (s.startsWith("/")) {
			s = s.substring(1);
		}
		return AddressData.URLheadInfo + s;
	}

	/** Back goes through the pages opened in the theme first. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
