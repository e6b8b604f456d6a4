package cn.ht.jingcai.page;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout for a page holding a ViewPager (the home slide show): once a drag turns
 * out to be more sideways than downward, the rest of the gesture is left to the children, so
 * swiping the slides does not start a refresh.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

	private final int touchSlop;
	private float startX, startY;
	private boolean draggingSideways;

	public VpSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			draggingSideways = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (draggingSideways) {
				return false;
			}
			float dx = Math.abs(ev.getX() - startX);
			float dy = Math.abs(ev.getY() - startY);
			if (dx > touchSlop && dx > dy) {
				draggingSideways = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			draggingSideways = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
