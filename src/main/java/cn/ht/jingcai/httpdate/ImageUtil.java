package cn.ht.jingcai.httpdate;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import cn.ht.jingcai.page.ImageLoaderImg;

/**
 * Loads pictures by URL for list rows and banners: a memory cache in front of Volley's queue
 * (whose own disk cache keeps the downloaded files). The picture is handed to the caller's
 * callback, which puts it into the ImageView; a null bitmap means the load failed.
 */
public class ImageUtil {

	public static final ImageUtil img = new ImageUtil();

	private static final Object REQUEST_TAG = ImageUtil.class;

	private final LruCache<String, Bitmap> memoryCache;

	private ImageUtil() {
		// An eighth of the heap, counted in kilobytes.
		int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/** Loads url at most width x height (layout sizes; 0 or less means no limit) for iv. */
	public void imgBitmap(final ImageView iv, String url, int width, int height,
			final ImageLoaderImg.imageInterface callBack) {
		load(iv, url, width, height, new Delivery() {
			@Override
			public void deliver(Bitmap bitmap) {
				callBack.imageload(bitmap);
			}
		});
	}

	/** Like imgBitmap, with the ImageView handed back to the callback. */
	public void imgBitmap2(final ImageView iv, String url, int width, int height,
			final ImageLoaderImg.imageInterface2 callBack) {
		load(iv, url, width, height, new Delivery() {
			@Override
			public void deliver(Bitmap bitmap) {
				callBack.imageload2(iv, bitmap);
			}
		});
	}

	/** Frees the pictures held in memory; they come back from the disk cache when asked again. */
	public void fluchCache() {
		memoryCache.evictAll();
	}

	/** Stops the loads still under way and frees the memory cache. */
	public void close() {
		if (Myapplication.getHttpQueues() != null) {
			Myapplication.getHttpQueues().cancelAll(REQUEST_TAG);
		}
		memoryCache.evictAll();
	}

	private interface Delivery {
		void deliver(Bitmap bitmap);
	}

	private void load(final ImageView iv, final String url, int width, int height, final Delivery delivery) {
		if (url == null || url.trim().length() == 0) {
			delivery.deliver(null);
			return;
		}
		final String fullUrl = absolute(url.trim());
		final int maxW = width > 0 ? width : 0;
		final int maxH = height > 0 ? height : 0;
		final String key = fullUrl + "#" + maxW + "x" + maxH;

		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			// A row bound again with the picture it already shows needs nothing; delivering
			// it again would make adapters that refresh in the callback rebind without end.
			if (!shows(iv, cached)) {
				delivery.deliver(cached);
			}
			return;
		}
		if (Myapplication.getHttpQueues() == null) {
			delivery.deliver(null);
			return;
		}
		ImageRequest request = new ImageRequest(fullUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				if (stillWanted(iv, url)) {
					delivery.deliver(bitmap);
				}
			}
		}, maxW, maxH, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (stillWanted(iv, url)) {
					delivery.deliver(null);
				}
			}
		});
		request.setTag(REQUEST_TAG);
		Myapplication.getHttpQueues().add(request);
	}

	/** Callers tag the view with the URL; a recycled row tagged with another URL drops the answer. */
	private static boolean stillWanted(ImageView iv, String url) {
		if (iv == null) {
			return true;
		}
		Object tag = iv.getTag();
		return !(tag instanceof String) || tag.equals(url);
	}

	private static boolean shows(ImageView iv, Bitmap bitmap) {
		if (iv == null) {
			return false;
		}
		Drawable d = iv.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bitmap;
	}

	/** Server paths without a host are taken relative to the shop server. */
	private static String absolute(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		while (url.startsWith("/")) {
			url = url.substring(1);
		}
		return AddressData.URLhead + url;
	}
}
