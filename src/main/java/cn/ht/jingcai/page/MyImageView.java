package cn.ht.jingcai.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The small "-" and "+" buttons beside a quantity. An ImageView that fades while it is pressed,
 * so a tap on the tiny picture can be seen.
 */
public class MyImageView extends ImageView {

	private static final float PRESSED_ALPHA = 0.5f;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
	}
}
