package cn.ht.jingcai.page.slideshow;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 图片加载的请求队列: one Volley queue and one ImageLoader (backed by BitmapLruCache) for the
 * slide shows and ImageLoaderUtil. init may be called by every screen; only the first call
 * builds them.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private RequestManager() {
	}

	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			mImageLoader = new ImageLoader(mRequestQueue, BitmapLruCache.getInstance());
		}
	}

	public static ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			throw new IllegalStateException("RequestManager.init(context) has not been called");
		}
		return mImageLoader;
	}
}
