package cn.ht.jingcai.page.worker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Picture helpers for the photos a worker uploads.
 */
public class Bimp {

	private Bimp() {
	}

	/**
	 * Draws image scaled into a new x by y bitmap whose corners are rounded with the given
	 * radius (0 gives square corners). The source bitmap is left as it is.
	 */
	public static Bitmap createFramedPhoto(int x, int y, Bitmap image, float outerRadiusRat) {
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		if (image == null) {
			return output;
		}
		Canvas canvas = new Canvas(output);
		RectF outer = new RectF(0, 0, x, y);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		// The rounded shape first, then the picture drawn only where the shape is.
		canvas.drawRoundRect(outer, outerRadiusRat, outerRadiusRat, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
		canvas.drawBitmap(image, src, outer, paint);
		return output;
	}
}
