package cn.ht.jingcai.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows instead of scrolling, which lets it sit inside another
 * scrolling container.
 */
public class SpAccountListview extends ListView {
	public SpAccountListview(Context context) {
		super(context);
	}

	public SpAccountListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpAccountListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so MAX_VALUE >> 2 is the largest size
		// that fits. AT_MOST then lets the list measure the full height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
