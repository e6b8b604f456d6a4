/*
 * Builds a date-and-time picker entirely in code: a title bar above a row of wheels, each filled
 * from a string array whose index maps straight to a value (year index plus firstYear, month and
 * day index plus one, hour and minute as they are). The year and month wheels share one listener
 * that calls updateDays, so the day list is rebuilt to the chosen month's length and the chosen
 * day is clamped to fit. Callers set the title and listeners after construction. 确定 reads the
 * wheels' current indexes only at click time and formats them with zero padding, and setting the
 * date-only listener also hides the hour and minute wheels.
 */
package cn.ht.jingcai.page.timeUtil;

import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.wheel.widget.OnWheelChangedListener;
import cn.ht.jingcai.wheel.widget.WheelView;
import cn.ht.jingcai.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 日期时间选择器: a title bar (取消 / title / 确定) over five wheels: year, month, day, hour and
 * minute, set to now at first. 确定 hands the choice to OnListenerOKClick as
 * "yyyy-MM-dd HH:mm" and to OnListenerOK2Click as "yyyy-MM-dd"; with an OK2 listener set, the
 * hour and minute wheels are hidden. The day wheel follows the chosen month's length.
 */
public class DataWheelView extends LinearLayout {

	public interface OnListenerOKClick {
		void selectData(String text);
	}

	public interface OnListenerOK2Click {
		void select2Data(String selectData);
	}

	public interface OnListenerCancleClick {
		void selectDataCancle();
	}

	/**
	 * The year wheel covers this many years before and after the current year, 21 entries in all,
	 * with index 10 standing for the current year.
	 */
	private static final int YEARS_AROUND = 10;

	private final TextView titleText;
	private final WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	/**
	 * The year at index 0 of the year wheel; year index i always means firstYear + i, both in
	 * updateDays and in the 确定 handler.
	 */
	private final int firstYear;
	private OnListenerOKClick okListener;
	private OnListenerOK2Click ok2Listener;
	private OnListenerCancleClick cancleListener;

	public DataWheelView(Context context) {
		this(context, null);
	}

	public DataWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 12 dp converted to pixels for this screen; it pads the bar texts on all sides and the
		// wheel row on the left and right.
		int pad = dp(12);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setOrientation(HORIZONTAL);
		titleBar.setBackgroundColor(Color.parseColor("#f2f2f2"));
		TextView cancle = barText(context, "取消", Color.parseColor("#666666"), pad);
		titleText = barText(context, "", Color.parseColor("#333333"), pad);
		titleText.setGravity(Gravity.CENTER);
		TextView ok = barText(context, "确定", Color.parseColor("#ff6666"), pad);
		titleBar.addView(cancle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 gives the title all the space left between 取消 and 确定, and CENTER
		// keeps its text in the middle of that space.
		titleBar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(ok, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(HORIZONTAL);
		wheels.setPadding(pad, 0, pad, 0);
		addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Calendar now = Calendar.getInstance();
		firstYear = now.get(Calendar.YEAR) - YEARS_AROUND;
		String[] years = new String[YEARS_AROUND * 2 + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (firstYear + i) + "年";
		}
		// Index YEARS_AROUND selects the current year; the weight of 1.3 gives the year wheel a
		// wider slot than the other wheels, whose weight is 1.
		yearWheel = addWheel(wheels, years, YEARS_AROUND, 1.3f);
		// Calendar.MONTH is zero-based, so it can be used directly as the index of the
		// "01月".."12月" array.
		monthWheel = addWheel(wheels, numbers(1, 12, "月"), now.get(Calendar.MONTH), 1);
		dayWheel = addWheel(wheels, numbers(1, 31, "日"), 0, 1);
		hourWheel = addWheel(wheels, numbers(0, 23, "时"), now.get(Calendar.HOUR_OF_DAY), 1);
		minuteWheel = addWheel(wheels, numbers(0, 59, "分"), now.get(Calendar.MINUTE), 1);
		// updateDays reads the year and month wheels and replaces the day adapter, so it must run
		// after both wheels exist; today's day is selected only afterwards, against the trimmed
		// list.
		updateDays();
		dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);

		OnWheelChangedListener monthChange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Attached to the year wheel as well as the month wheel, because February's length depends
		// on the year.
		yearWheel.addChangingListener(monthChange);
		monthWheel.addChangingListener(monthChange);

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleListener != null) {
					cancleListener.selectDataCancle();
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: year index 10, month index 1 and day index 27 give firstYear + 10
				// padded to four digits, then "-02-28".
				String date = String.format(Locale.CHINA, "%04d-%02d-%02d", firstYear + yearWheel.getCurrentItem(),
						monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
				// Both listeners may be set at once; each gets its own string, the first with "
				// HH:mm" appended from the hour and minute indexes.
				if (okListener != null) {
					okListener.selectData(date + String.format(Locale.CHINA, " %02d:%02d",
							hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
				}
				if (ok2Listener != null) {
					ok2Listener.select2Data(date);
				}
			}
		});
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private static TextView barText(Context context, String text, int color, int pad) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(16);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/**
	 * numbers(1, 12, "月") gives "01月" to "12月"; a value v lands at index v - from, which is why
	 * day and month indexes are shifted by one when read.
	 */
	private static String[] numbers(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.format(Locale.CHINA, "%02d", i) + unit;
		}
		return items;
	}

	/**
	 * Each wheel shows five rows at a time, and its share of the row's width comes from weight,
	 * since the layout width is 0.
	 */
	private WheelView addWheel(LinearLayout parent, String[] items, int current, float weight) {
		WheelView wheel = new WheelView(getContext());
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
		wheel.setVisibleItems(5);
		wheel.setCurrentItem(current);
		parent.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	// Gives the day wheel as many days as the chosen month has.
	private void updateDays() {
		// clear() resets every field, so no leftover time of day or date can shift the month being
		// measured.
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 is set so the month never rolls over; the month index is zero-based like
		// Calendar's own month field.
		c.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day when it fits, else moves it to the last day; e.g. index 30 (the
		// 31st) moved to a 28-day February becomes index 27, shown as 28日.
		int keep = Math.min(dayWheel.getCurrentItem(), days - 1);
		dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), numbers(1, days, "日")));
		dayWheel.setCurrentItem(keep);
	}

	public void setTitleName(String name) {
		titleText.setText(name);
	}

	public void setListenerOKClick(OnListenerOKClick listener) {
		okListener = listener;
	}

	/** For a date only: the hour and minute wheels are hidden. */
	public void setListenerOK2Click(OnListenerOK2Click listener) {
		ok2Listener = listener;
		// A null listener shows the hour and minute wheels again.
		int visibility = listener == null ? View.VISIBLE : View.GONE;
		hourWheel.setVisibility(visibility);
		minuteWheel.setVisibility(visibility);
	}

	public void setListenerCancleClick(OnListenerCancleClick listener) {
		cancleListener = listener;
	}
}
