/*
 * onDraw turns the current drawable into a bitmap and wraps it in a BitmapShader. shaderMatrix
 * scales that shader to cover the circle fitted into the padded area, and the ring is drawn on
 * top. The bitmap and shader are rebuilt only when getDrawable returns a different object.
 */
package cn.ht.jingcai.page.worker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ht.jingcai.R;

/**
 * 圆形头像: an ImageView that draws its picture cropped to the centred circle, with an optional
 * ring (border_width, border_color from the CircleImageView attributes).
 */
public class CircleImg extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;
	private int borderColor = Color.WHITE;
	/**
	 * The drawable the current shader was built from, compared by identity in onDraw.
	 */
	private Drawable shaderSource;
	private Bitmap shaderBitmap;

	public CircleImg(Context context) {
		this(context, null);
	}

	public CircleImg(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without attributes the border stays 0 wide and white, so no ring is drawn.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
			borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
			borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Sizes below 2, such as the -1 reported by drawables without an intrinsic size, are
		// raised to 2 so createBitmap gets valid dimensions.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		if (shaderSource != drawable) {
			shaderSource = drawable;
			shaderBitmap = toBitmap(drawable);
			bitmapPaint.setShader(shaderBitmap == null ? null
					: new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		Bitmap bitmap = shaderBitmap;
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		// Centre-crop the bitmap onto the circle.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
		// The picture's circle shrinks by the border width, and the ring's stroke is centred half
		// a width inside the edge. With radius 50 and border 4, the picture reaches 46 and the
		// ring covers 46 to 50.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
