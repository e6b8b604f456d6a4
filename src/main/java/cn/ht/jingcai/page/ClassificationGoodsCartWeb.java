/*
 * Shows one goods item's web page full screen: onCreate reads the "goodsId" intent extra, appends
 * it to the goods page address and loads it in a WebView. It then sets up JavaScript,
 * wide-viewport, overview and zoom options, and picks a default zoom level from the screen
 * density. The close button finishes the activity, and onDestroy releases the WebView before the
 * base class tears down.
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;

@SuppressLint("NewApi")
public class ClassificationGoodsCartWeb extends BaseActivity {

	private WebView webView;
	/**
	 * Ends with "id=" so the goods id can be appended directly in onCreate.
	 */
	private String url = AddressData.URLhead+"index.php?c=goods&a=goods&id=";
	private String id;
	private ImageButton clawebb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classificationgoodscart_3_2);
		AppClose.getInstance().addActivity(this);
		webView = (WebView)findViewById(R.id.webView1);
		clawebb = (ImageButton)findViewById(R.id.clawebb);
		id = getIntent().getStringExtra("goodsId");
		// For a goodsId of "57", the loaded address ends in
		// "index.php?c=goods&a=goods&id=57&info=1"; a missing extra appends the text "null".
		url = url+id+"&info=1";
		System.out.println(url);
		webView.loadUrl(url);
		// These settings are applied after loadUrl has already been called on the same WebView.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int dpi = metrics.densityDpi;
		// Densities not matched by the switch keep this MEDIUM default.
		ZoomDensity zoom = ZoomDensity.MEDIUM;
		System.out.println(dpi+"**----****");
		// Low density zooms CLOSE, medium stays MEDIUM, and high density plus the two literal dpi
		// values zoom FAR.
		switch (dpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			zoom = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoom = ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_LOW:
			zoom = ZoomDensity.CLOSE;
			break;
		case 320:
			zoom = ZoomDensity.FAR;
			break;
		case 213:
			zoom = ZoomDensity.FAR;
			break;
		}
		System.out.println(zoom+"**--/////--****");
		settings.setDefaultZoom(zoom);


		clawebb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	protected void onDestroy() {
		// Destroyed before super.onDestroy so the WebView's resources are freed while the activity
		// still exists.
		webView.destroy();
		System.gc();
		super.onDestroy();
	}
	
	
	
}
