/*
 * Loads a payment page into a WebView after filling it with stored order data. onCreate reads
 * zyPlain and zySignature from the "User" preferences. When zyPlain is non-empty, paygo fetches
 * the page with jsoup on a new thread and sets the Plain and Signature values and the goodsid and
 * money texts. The finished document is kept in a field and handed to the main-thread handler
 * through a message with what 1. The handler renders it with the page URL as base, so relative
 * links resolve against that URL.
 */
package cn.ht.jingcai.page;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;

public class PayZhongYuan extends BaseActivity {
	private WebView							web;
	/**
	 * Created during activity construction, so it runs on the main thread's looper, where the
	 * WebView is touched.
	 */
	Handler									handler	= new Handler() {
														@Override
														public void handleMessage(Message msg) {
															if (msg.what == 1) {
																web.loadDataWithBaseURL(AddressData.URLheadInfo + "zhongyuan.htm", document.toString(),
																		"text/html", "utf-8", null);
															}
															super.handleMessage(msg);
														}
													};
	private SharedPreferences				sp;
	private android.content.SharedPreferences.Editor edit;
	private Document						document;
	String									plain, signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_zy);
		AppClose.getInstance().addActivity(this);
		sp = this.getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		plain = sp.getString("zyPlain", "");
		signature = sp.getString("zySignature", "");
		web = (WebView) findViewById(R.id.zyWeb);
		ImageButton zyBackbtn = (ImageButton) findViewById(R.id.zy_backbtn);
		zyBackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayZhongYuan.this.finish();
			}
		});
		web.getSettings().setJavaScriptEnabled(true);
		// An empty zyPlain stops here with a toast, and no request is made.
		if (sp.getString("zyPlain", "").equals("")) {
			Toast.makeText(getApplicationContext(), "数据丢失，支付失败！", 500).show();
		} else {
			paygo();
		}

	}

	private void paygo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String wxsn = sp.getString("wxsn", "");
					// Strips only one leading zero: "0123" becomes "123", while "00123" becomes
					// "0123".
					if (wxsn.indexOf("0") == 0) {
						wxsn = wxsn.substring(1, wxsn.length());
					}
					// Blocking fetch with a 6000 ms timeout; a timeout surfaces as an IOException,
					// handled below.
					document = Jsoup.connect(AddressData.URLheadInfo + "zhongyuan.htm").timeout(6000).get();
					document.getElementById("Plain").val(plain);
					document.getElementById("Signature").val(signature);
					document.getElementById("goodsid").text(wxsn);
					document.getElementById("money").text("￥" + sp.getString("wxp", "") + "元");
					// XHTML escaping takes effect when the handler serialises the page with
					// document.toString().
					document.outputSettings().escapeMode(Entities.EscapeMode.xhtml);

					// The document field is read only after this message reaches the handler, once
					// every edit above is done.
					MyThreadPool.submit(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					});
				}
				catch (IOException e) {
					e.printStackTrace();
					// The toast is posted through the handler so it is shown from the main looper,
					// not from this worker thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
