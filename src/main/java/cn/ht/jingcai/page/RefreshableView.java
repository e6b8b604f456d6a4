/*
 * Turns a vertical layout into a pull-to-refresh container. A header is inflated at index 0 and
 * kept hidden above the top by a negative top margin, and touch handling moves that margin while
 * the content below is dragged down from its top. The status field drives both the gesture and
 * updateHeaderView, which sets the header's text, arrow and spinner. Releasing past the header's
 * height animates it to margin 0, then hands onRefresh to a new thread. finishRefreshing posts
 * back to the main thread, saves the time under a key suffixed with the id, and animates the
 * header away.
 */
package cn.ht.jingcai.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ht.jingcai.R;

/**
 * 下拉刷新控件: a vertical LinearLayout whose (single) child is a list or scroll view. Pulling
 * the child down from its top shows the pull_to_refresh header; letting go past the header
 * height calls PullToRefreshListener.onRefresh on a worker thread. The listener ends the
 * refresh with finishRefreshing(), from any thread. The last refresh time is kept per id.
 */
public class RefreshableView extends LinearLayout {

	/**
	 * The four states of the gesture; REFRESH_FINISHED is also the idle state the view starts in.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * Preference key prefix with the id from setOnRefreshListener appended, so the default id -1
	 * gives the key "updated_at-1", shared by every view that has no listener set.
	 */
	private static final String UPDATED_AT = "updated_at";
	/**
	 * Millisecond spans for the "updated ... ago" text; a month is taken as 30 days and a year as
	 * 12 such months, which is 360 days.
	 */
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_MONTH = 30 * ONE_DAY;
	private static final long ONE_YEAR = 12 * ONE_MONTH;

	/**
	 * Lets finishRefreshing be called from the worker thread that runs onRefresh, while every
	 * header change still happens on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SharedPreferences preferences;
	private final View header;
	private final ProgressBar progressBar;
	private final ImageView arrow;
	private final TextView description;
	private final TextView updateAt;
	/**
	 * Minimum downward travel in pixels before a move is taken from the child as a pull.
	 */
	private final int touchSlop;

	private PullToRefreshListener mListener;
	private int mId = -1;
	/**
	 * The negative header height, set on first layout; it is the top margin that hides the header
	 * exactly, and the target of every hide animation.
	 */
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Raw screen Y of the last down event; pull distances are measured from it.
	 */
	private float yDown;
	/**
	 * False until the header height is known; both touch methods ignore events until then.
	 */
	private boolean loadOnce;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Inflated with this view as parent only to get LinearLayout params, then added first, so
		// the content child ends up at index 1.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		description = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updateAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Shows the time for the default id -1 at once; setOnRefreshListener reads it again for
		// the real id.
		refreshUpdatedAtValue();
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Hides the header above the top once its height is known.
		if (!loadOnce && header.getHeight() > 0) {
			loadOnce = true;
			// For example, a 60 px header gets margin -60, which puts its bottom edge at the
			// view's top so the content starts at the top.
			hideHeaderHeight = -header.getHeight();
			setHeaderTopMargin(hideHeaderHeight);
		}
	}

	/**
	 * @param id keeps this view's last refresh time apart from other RefreshableViews
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
		// Read again now that the key includes the real id.
		refreshUpdatedAtValue();
	}

	/** 刷新完成: stores the refresh time and hides the header. */
	public void finishRefreshing() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				currentStatus = STATUS_REFRESH_FINISHED;
				// Written synchronously before updateHeaderView, which reads it back through
				// refreshUpdatedAtValue, so the label shows this refresh's time.
				preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
				updateHeaderView();
				animateHeaderTo(hideHeaderHeight, null);
			}
		});
	}

	private View target() {
		// The content is the child added after the header, at index 1; with none there is nothing
		// to scroll.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	// True when the content is at its top, so a downward drag pulls the header.
	private boolean contentAtTop() {
		View target = target();
		if (target == null) {
			// Nothing to scroll, so any downward drag pulls the header.
			return true;
		}
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			View first = list.getChildAt(0);
			// An empty list counts as at its top; otherwise the first item must be the adapter's
			// first and not scrolled above the top padding.
			return first == null
					|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		// Other views are at their top when they cannot scroll up any further.
		return !target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, the header stays put and touches go to the child.
		if (!loadOnce || currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture only for a downward move past the slop while the content is at its
			// top; upward moves and drags in the middle of a list stay with the child.
			return ev.getRawY() - yDown > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!loadOnce || currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			yDown = ev.getRawY();
			// Claims the gesture when no child took the down event, so the moves that follow
			// arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (ev.getRawY() - yDown);
			// Dragging back above the start point leaves the header hidden, not pushed further up.
			if (distance < 0) {
				distance = 0;
			}
			// The header follows at half the finger's speed.
			int topMargin = distance / 2 + hideHeaderHeight;
			// With a 60 px header (hideHeaderHeight -60), a 100 px drag gives margin -10, still a
			// pull, and a 140 px drag gives 10, a release; the header is fully shown at a 120 px
			// drag.
			currentStatus = topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			setHeaderTopMargin(topMargin);
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like a release, so a cancelled pull past the threshold still
			// starts a refresh.
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				// A short pull only slides the header back; REFRESH_FINISHED lets the next pull
				// start fresh.
				currentStatus = STATUS_REFRESH_FINISHED;
				animateHeaderTo(hideHeaderHeight, null);
			}
			return true;
		}
		return false;
	}

	private void startRefreshing() {
		currentStatus = STATUS_REFRESHING;
		updateHeaderView();
		// The header settles fully shown at margin 0 before the listener runs.
		animateHeaderTo(0, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mListener == null) {
					// With no listener the refresh ends at once, and a refresh time is still
					// saved.
					finishRefreshing();
					return;
				}
				// Captured so that a later setOnRefreshListener does not change which listener
				// this refresh calls.
				final PullToRefreshListener listener = mListener;
				// onRefresh may block, so it runs off the main thread; it must end with
				// finishRefreshing or the view stays in REFRESHING and ignores touches.
				new Thread(new Runnable() {
					@Override
					public void run() {
						listener.onRefresh();
					}
				}).start();
			}
		});
	}

	private void animateHeaderTo(int topMargin, AnimatorListenerAdapter end) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// Animates from the current margin over 200 ms, so it works from any drag position.
		ValueAnimator animator = ValueAnimator.ofInt(lp.topMargin, topMargin);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderTopMargin((Integer) animation.getAnimatedValue());
			}
		});
		if (end != null) {
			animator.addListener(end);
		}
		animator.start();
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = topMargin;
		// Setting the params again asks for a new layout; changing topMargin alone would not move
		// the header.
		header.setLayoutParams(lp);
	}

	private void updateHeaderView() {
		switch (currentStatus) {
		case STATUS_PULL_TO_REFRESH:
			description.setText("下拉可以刷新");
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_RELEASE_TO_REFRESH:
			description.setText("释放立即刷新");
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(180);
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_REFRESHING:
			description.setText("正在刷新...");
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		// REFRESH_FINISHED shows the same text and arrow as a fresh pull, ready for the next one.
		default:
			arrow.setVisibility(View.VISIBLE);
			arrow.setRotation(0);
			progressBar.setVisibility(View.GONE);
			description.setText("下拉可以刷新");
			break;
		}
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		// -1 means no time has been saved for this id.
		long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
		long timePassed = System.currentTimeMillis() - lastUpdateTime;
		String value;
		if (lastUpdateTime == -1) {
			value = "暂未更新过";
		} else if (timePassed < 0) {
			// A saved time later than the current clock.
			value = "时间有问题";
		} else if (timePassed < ONE_MINUTE) {
			value = getResources().getString(R.string.updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			// Whole units, rounded down: 150 minutes is under ONE_DAY and shows 2小时, and 59 s
			// falls into the just-now text.
			value = getResources().getString(R.string.updated_at, (timePassed / ONE_MINUTE) + "分钟");
		} else if (timePassed < ONE_DAY) {
			value = getResources().getString(R.string.updated_at, (timePassed / ONE_HOUR) + "小时");
		} else if (timePassed < ONE_MONTH) {
			value = getResources().getString(R.string.updated_at, (timePassed / ONE_DAY) + "天");
		} else if (timePassed < ONE_YEAR) {
			value = getResources().getString(R.string.updated_at, (timePassed / ONE_MONTH) + "个月");
		} else {
			value = getResources().getString(R.string.updated_at, (timePassed / ONE_YEAR) + "年");
		}
		updateAt.setText(value);
	}

	/** 下拉刷新的监听器. onRefresh runs on a worker thread, not the main thread. */
	public interface PullToRefreshListener {
		void onRefresh();
	}
}
