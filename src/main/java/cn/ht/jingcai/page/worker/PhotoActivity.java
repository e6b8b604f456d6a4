/*
 * Full-screen pager over one of five shared static bitmap lists, chosen by the "sID" extra and
 * opened at the "ID" position. Each bitmap becomes a black-backed ImageView in listViews, which
 * MyPageAdapter serves by position. close detaches the adapter and empties the lists.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	public static PhotoActivity instance = null;
	/**
	 * These lists are static, so their contents last for the life of the process until close or
	 * other code clears them.
	 */
	public static List<Bitmap> bitmap1 = new ArrayList<Bitmap>();
	public static List<Bitmap> bitmap2 = new ArrayList<Bitmap>();
	public static List<Bitmap> bitmap3 = new ArrayList<Bitmap>();
	public static List<Bitmap> bitmap4 = new ArrayList<Bitmap>();
	public static List<Bitmap> bitmap5 = new ArrayList<Bitmap>();
	/**
	 * After onCreate this is an alias of the chosen static list, not a copy, so clearing it clears
	 * that list.
	 */
	public List<Bitmap> bitmap = new ArrayList<Bitmap>();
	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		AppClose.getInstance().addActivity(this);
		instance = this;
		/**传递图片ID**/
		Intent intent = getIntent();
		int ID = intent.getIntExtra("ID", 0);
		int sID = intent.getIntExtra("sID", 0);
		/**更换需要缩放显示的图片集合**/
		if(sID==1){
			bitmap = bitmap1;
		}else if(sID==2){
			bitmap = bitmap2;
		}else if(sID==3){
			bitmap = bitmap3;
		}else if(sID==5){
			bitmap = bitmap5;
		}else{
			bitmap = bitmap4;
		}
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		// With an empty list no views are built, listViews stays null and the adapter reports zero
		// pages.
		for (int i = 0; i < bitmap.size(); i++) {
			initListViews(bitmap.get(i));
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// ID is a zero-based page index; the pager clamps a value beyond the last page to the last
		// page.
		pager.setCurrentItem(ID);
	}

	/**
	 * 加载所有图片
	 **/
	private void initListViews(Bitmap bitmap) {
		// The list is created lazily, so it stays null when there is nothing to show.
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);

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
	 * 关闭页面
	 * */
	public void close() {
		// Detaches the adapter before dropping the references, then empties the chosen list and
		// bitmap1 to bitmap4.
		if (listViews != null)
			listViews = null;
		if (pager != null) {
			pager.setAdapter(null);
			pager = null;
		}
		adapter = null;
		bitmap.clear();
		bitmap1.clear();
		bitmap2.clear();
		bitmap3.clear();
		bitmap4.clear();
	}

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

		/**
		 * Positions run from 0 to size-1, so arg1 % size equals arg1; with size 0 no page is
		 * requested.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		/**
		 * The view is added at index 0. An exception from addView, such as the child already
		 * having a parent, is ignored, and the same view is still returned as the page key.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Pages are keyed by the view itself, which is what instantiateItem returns.
		 */
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

	}
}
