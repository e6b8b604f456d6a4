package cn.ht.jingcai.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.ht.jingcai.R;

/**
 * Opens the URL passed in the "showWebUrl" extra in a WebView with pinch zoom and a wide,
 * overview-mode viewport, so a large image or page first fits the screen. On destroy it clears the
 * app's cache through DataCleanManager and destroys the WebView.
 */
public class ShowPictureActivity extends BaseActivity {

	private WebView showWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showpicture);


		showWeb=(WebView)findViewById(R.id.showWeb);
		String showWebUrl=getIntent().getStringExtra("showWebUrl");
		showWeb.loadUrl(showWebUrl);

		showWeb.getSettings().setSupportZoom(true);

		showWeb.getSettings().setBuiltInZoomControls(true);
		showWeb.getSettings().setUseWideViewPort(true);
		showWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		showWeb.getSettings().setLoadWithOverviewMode(true);

	}

	@Override
	protected void onDestroy() {
		// The cache is cleared on every exit, so a reopened picture is loaded again from the
		// network.
		DataCleanManager.clearAllCache(this);
		showWeb.setVisibility(View.GONE);
		showWeb.destroy();
		super.onDestroy();
	}

}
