/*
 * Opens a screen titled 用户协议 that renders the bundled Guarantee.html in a WebView, with a back
 * button that finishes the activity.
 */
package cn.ht.jingcai.page.worker;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.BaseActivity;

public class WorkerWeb extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guarantee);
		WebView webView = (WebView) findViewById(R.id.guaranteeWeb);
		TextView uc_titleId = (TextView) findViewById(R.id.uc_logintitle);
		ImageButton backId = (ImageButton) findViewById(R.id.guarantee_backbtn);
		uc_titleId.setText("用户协议");
		backId.setOnClickListener(new View.OnClickListener() {// 退出按钮
					@Override
					public void onClick(View v) {
						WorkerWeb.this.finish();
					}
				});
		webView.loadUrl("file:///android_asset/Guarantee.html");
	}

	/**
	 * Destroys the WebView before super.onDestroy, looking it up again by id because no field
	 * keeps a reference to it.
	 */
	@Override
	protected void onDestroy() {
		((WebView) findViewById(R.id.guaranteeWeb)).destroy();
		super.onDestroy();
	}
}
