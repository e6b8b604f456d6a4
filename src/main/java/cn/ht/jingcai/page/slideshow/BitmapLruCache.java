package cn.ht.jingcai.page.slideshow;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * 图片内存缓存: the memory cache behind RequestManager's ImageLoader. It holds up to an eighth of
 * the heap, counted in bitmap bytes. One instance serves the whole app.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

	private static BitmapLruCache instance;

	private BitmapLruCache(int maxBytes) {
		super(maxBytes);
	}

	/** The shared cache, created on first use. */
	public static synchronized BitmapLruCache getInstance() {
		if (instance == null) {
			int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
			instance = new BitmapLruCache(maxBytes);
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			put(url, bitmap);
		}
	}

	/** 释放缓存: drops every cached bitmap (the cache itself stays usable). */
	public static synchronized void close() {
		if (instance != null) {
			instance.evictAll();
		}
	}
}
