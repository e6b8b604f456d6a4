/*
 * An activity that shows a news article in a WebView. The URL is the "urls" extra if present;
 * otherwise it is built from "urlId" and the stored user_id. A pool thread fetches the page with
 * Jsoup, rewrites each img tag's src and size, and stores the HTML in newHtmlContent. It then
 * posts a message so the handler loads that HTML on the main thread. share_news shares the
 * category, title and URL.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.page.listVo.ConsultingToListVo;
import cn.ht.jingcai.page.usercenter.ShareUtil;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 资讯点开
 */
public class ConsultingTo extends BaseActivity {
	private ImageButton ibBack;//关闭按钮
	private WebView webview;
	private String url;
	private String web_title;
	private String cat_name;
	private Document doc;
	private String newHtmlContent;
	private ConsultingToListVo listReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		          requestWindowFeature(Window.FEATURE_NO_TITLE);
				   setContentView(R.layout.consulting_to);		   
				   AppClose.getInstance().addActivity(this);

		   //关闭
		    ibBack = (ImageButton) findViewById(R.id.consulting_back);
		    //webview
		    webview=(WebView)findViewById(R.id.consulting_web);
		    //获取传入的值
		    Intent intent= getIntent();
		    String stringExtra = intent.getStringExtra("urlId");
		    String stringExtra2 = intent.getStringExtra("urls");
		    web_title=intent.getStringExtra("web_title");
		    cat_name = intent.getStringExtra("cat_name");
		    if(stringExtra2!=null){
		    	url=stringExtra2;
		    	
		    }else{		
		    	url= AddressData.URLhead+"index.php?c=index&a=newsinfo&type=1&aid="+stringExtra+"&user_id="+sp.getString("user_id", "");
		    }
		    System.out.println("webview  url:"+url);
		    //加载网页
		    Consulting_To();
		    //关闭当前界面
			ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		  });
		   
	}
	
	//加载处理后的网页内容
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(webview != null){
				webview.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onDestroy() {
		// Cleared after destroy, so a late message does not reach the destroyed WebView.
		webview.destroy();
		webview = null;
		super.onDestroy();
	}
	//分享
	public void share_news(View view) {
		// Shares with the category name, article title, article URL and a fixed logo image URL.
		ShareUtil util = new ShareUtil(ConsultingTo.this, cat_name, web_title, url, AddressData.URLheadInfo+"mobile/static/i/logo_share.png", 0);
		util.share();
	}
    //网络请求头条资讯
	private void Consulting_To(){
		MyThreadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs on a pool thread because the fetch blocks; it times out after 6000 ms.
					// IOException is only printed, so the WebView stays blank.
					doc = Jsoup.connect(url).timeout(6000).get();
					Elements em=doc.getElementsByTag("img");;
						for (Element element : em) {
							String attr = element.attr("src");
							// A src without "4000" gets a fixed host prefix; a src containing it
							// is kept as it is.
							if(!attr.contains("4000")){							
								attr = "http://images.example"+attr;
								element.attr("src", attr);
							}							
							// Every image is stretched to the page width and keeps its aspect
							// ratio.
							element.attr("width", "100%").attr("height", "auto");
						}
						// Written on the pool thread and read by the handler only after the
						// message below.
						newHtmlContent = doc.toString();
						handler.sendEmptyMessage(0);
					
				} catch (IOException e) {
					e.printStackTrace();
				}catch (ExceptionInInitializerError e) {
					e.printStackTrace();
				}
			}
		});
	}
}
