/*
 * Full-screen pager of web pages. The "picture" string list extra supplies the URLs, each URL
 * loads into its own zoomable WebView, and the pager opens at the "ID" position. MyPageAdapter
 * serves these views by position, and onDestroy detaches and destroys every WebView.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {

	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;
	public List<String> pic;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		AppClose.getInstance().addActivity(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		// The next line replaces this with the extra's own list.
		pic = new ArrayList<String>();
		Intent intent = getIntent();
		pic = intent.getStringArrayListExtra("picture");
		int ID = intent.getIntExtra("ID", 0);
		// Every URL starts loading here at once, not when its page is first shown.
		for (int i = 0; i < pic.size(); i++) {
			initListViews(pic.get(i));
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(ID);
	}

	@Override
	protected void onDestroy() {
		// Each view is removed from its parent before destroy, because a WebView still attached to
		// a window should not be destroyed. The cast holds because initListViews adds only
		// WebViews.
		if (listViews != null) {
			for (View v : listViews) {
				if (v.getParent() != null)
					((ViewGroup) v.getParent()).removeView(v);
				((WebView) v).destroy();
			}
		}
		super.onDestroy();
	}

	private void initListViews(String url) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		WebView webView = new WebView(this);
		// Each page has a fixed width of 400 pixels and fills the parent's height.
		webView.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.FILL_PARENT));
		webView.loadUrl(url);
		webView.getSettings().setSupportZoom(true);  
		//设置此属性，可任意比例缩放。 
		webView.getSettings().setBuiltInZoomControls(true); 
		// A wide viewport together with overview mode loads the page zoomed out to fit its width.
		webView.getSettings().setUseWideViewPort(true);  
	    //设置此属性，缩放页面适合屏幕大小，使用适合页面  
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        webView.getSettings().setLoadWithOverviewMode(true);  
        
		listViews.add(webView);

	}

	/**
	 * ViewPager监听器
	 * */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	};

	/**
	 * 页面adapter
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		private int size;

		/**
		 * size is fixed here, so later changes to the list go unseen unless setListViews is
		 * called.
		 */
		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		/**
		 * The view is added at index 0, any addView failure is ignored, and the view is still
		 * returned as the page key.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		/**
		 * POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

	}
}
