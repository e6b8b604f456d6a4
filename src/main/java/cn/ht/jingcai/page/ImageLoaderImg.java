package cn.ht.jingcai.page;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The callbacks of the picture loader (ImageUtil.img): a list row hands one in with the URL and
 * gets the bitmap back on the main thread, or null when the picture could not be loaded.
 */
public class ImageLoaderImg {

	/** Gets the loaded picture; the row keeps its own ImageView. */
	public interface imageInterface {
		void imageload(Bitmap bitmap);
	}

	/** Gets the loaded picture together with the ImageView it was asked for. */
	public interface imageInterface2 {
		void imageload2(ImageView imageView, Bitmap bitmap);
	}
}
