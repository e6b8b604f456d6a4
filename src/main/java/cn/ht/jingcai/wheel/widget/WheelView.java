package cn.ht.jingcai.wheel.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.ht.jingcai.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器: a vertical column of items with the current one in the middle band. It turns by
 * dragging, by flinging (it comes to rest on an item) and by tapping an item above or below the
 * band. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	// Pixels the items are drawn below their resting place (negative: above).
	private int offset;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final Scroller scroller;
	private final int touchSlop, minFling, maxFling;
	private VelocityTracker velocityTracker;
	private float downY, lastY;
	private boolean dragging, flinging;
	private int lastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		itemHeight = (int) (textSize * 2.5f);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
	}

	/** Sets the items; the current item index is kept (callers follow with setCurrentItem). */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		scroller.forceFinished(true);
		flinging = false;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to item index at once; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= itemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		flinging = false;
		offset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	/** How many items the wheel's height shows. */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	// Moves the items by dy pixels, stepping the current item as they pass the middle.
	private void doScroll(int dy) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		offset += dy;
		int item = Math.min(currentItem, count - 1);
		while (offset > itemHeight / 2 && item > 0) {
			item--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && item < count - 1) {
			item++;
			offset += itemHeight;
		}
		// Past either end the wheel gives way by one item at most.
		offset = Math.max(-itemHeight, Math.min(itemHeight, offset));
		changeCurrentItem(item);
		invalidate();
	}

	private boolean pastEnd() {
		return (currentItem <= 0 && offset > 0) || (currentItem >= itemsCount() - 1 && offset < 0);
	}

	// Brings the current item back to rest in the middle band.
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (flinging && pastEnd()) {
				scroller.forceFinished(true);
			}
			invalidate();
		} else if (flinging) {
			flinging = false;
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			flinging = false;
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved past the slop, the items follow it from where it went down.
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int dy = (int) (event.getY() - lastY);
				lastY += dy;
				doScroll(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFling) {
					flinging = true;
					lastScrollY = 0;
					scroller.fling(0, 0, 0, vy, 0, 0, -itemHeight * itemsCount(), itemHeight * itemsCount());
					invalidate();
				} else {
					justify();
				}
			} else {
				// A tap above or below the band turns the wheel to the tapped item.
				int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				int target = Math.max(0, Math.min(itemsCount() - 1, currentItem + steps));
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, (currentItem - target) * itemHeight - offset, 300);
				invalidate();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			justify();
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widest = 0;
		for (int i = 0; i < itemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				widest = Math.max(widest, (int) textPaint.measureText(text, 0, text.length()));
			}
		}
		int width = widest + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * Math.max(visibleItems, 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float textWidth = getWidth() - getPaddingLeft() - getPaddingRight() - itemHeight / 4f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0 || textWidth <= 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float halfHeight = Math.max(1, getHeight() / 2f);
		int reach = (int) (halfHeight / itemHeight) + 2;
		for (int i = currentItem - reach; i <= currentItem + reach; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float itemCenter = centerY + (i - currentItem) * itemHeight + offset;
			float distance = Math.abs(itemCenter - centerY);
			if (distance < itemHeight / 2f) {
				textPaint.setColor(Color.parseColor("#333333"));
			} else {
				// Items fade towards the top and bottom edges.
				int alpha = (int) (255 * Math.max(0.2f, 1f - distance / halfHeight));
				textPaint.setColor(Color.argb(alpha, 0x99, 0x99, 0x99));
			}
			CharSequence shown = TextUtils.ellipsize(text, textPaint, textWidth, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), centerX, itemCenter - (fm.ascent + fm.descent) / 2f,
					textPaint);
		}
	}
}
