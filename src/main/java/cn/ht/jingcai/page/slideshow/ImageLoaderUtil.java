package cn.ht.jingcai.page.slideshow;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * 网络图片加载: loads a picture URL into an ImageView through RequestManager's ImageLoader.
 */
public class ImageLoaderUtil {

	// The last URL asked for each view. A recycled list row may be rebound before an older
	// answer arrives; such a stale answer is dropped.
	private static final Map<ImageView, String> lastUrl = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageLoaderUtil() {
	}

	/**
	 * Shows defaultImageResId at once, then the picture when it arrives, or errorImageResId when
	 * it fails or the URL is empty. A resource id of 0 leaves the view as it is. maxWidth and
	 * maxHeight scale the picture down (0 keeps its size). Call on the main thread.
	 */
	public static void getImage(Context context, final ImageView imageView, final String url,
			int defaultImageResId, final int errorImageResId, int maxWidth, int maxHeight) {
		if (imageView == null) {
			return;
		}
		if (url == null || url.trim().length() == 0 || url.equals("null")) {
			lastUrl.remove(imageView);
			if (errorImageResId != 0) {
				imageView.setImageResource(errorImageResId);
			}
			return;
		}
		RequestManager.init(context);
		lastUrl.put(imageView, url);
		if (defaultImageResId != 0) {
			imageView.setImageResource(defaultImageResId);
		}
		RequestManager.getImageLoader().get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null && url.equals(lastUrl.get(imageView))) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0 && url.equals(lastUrl.get(imageView))) {
					imageView.setImageResource(errorImageResId);
				}
			}
		}, maxWidth, maxHeight);
	}
}
