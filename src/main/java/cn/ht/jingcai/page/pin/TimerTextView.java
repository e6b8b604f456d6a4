package cn.ht.jingcai.page.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时TextView: shows the time left until an end time ("yyyy-MM-dd HH:mm:ss", the form
 * DateTimeUtil reads) as "剩余:1天2时3分4秒", once a second after beginRun(), and "已结束" when
 * the time is up. An end time that does not parse is shown as it is.
 */
public class TimerTextView extends TextView implements Runnable {

	private String endTime;
	private boolean run;

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the end time and shows the time left at once. */
	public void setTimes(String endTime) {
		this.endTime = endTime;
		showLeft();
	}

	// Shows the time left; returns false when there is nothing more to count.
	private boolean showLeft() {
		String now = DateTimeUtil.getCurrentTime();
		Long left = DateTimeUtil.convertDateToMsec(now, endTime);
		if (left == null) {
			setText(endTime == null ? "" : endTime);
			return false;
		}
		if (left <= 0) {
			setText("已结束");
			return false;
		}
		setText("剩余:" + DateTimeUtil.getRemainTime(now, endTime));
		return true;
	}

	public boolean isRun() {
		return run;
	}

	/** Starts counting down, one step a second. */
	public void beginRun() {
		removeCallbacks(this);
		run = true;
		run();
	}

	@Override
	public void run() {
		if (!run) {
			return;
		}
		if (!showLeft()) {
			run = false;
			return;
		}
		postDelayed(this, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A view taken off screen stops counting; isRun() then tells the adapter to start it again.
		removeCallbacks(this);
		run = false;
		super.onDetachedFromWindow();
	}
}
