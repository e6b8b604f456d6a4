package cn.ht.jingcai.page.slideshow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.ShowPictureActivity;

/**
 * 图片轮播 (goods pictures): initView builds a slide show from a JSON array of picture URLs. The
 * slides turn every timeDuration ms and pause while a finger is on them; dots show the current
 * slide. Touching a slide opens the picture in ShowPictureActivity. close() stops the turning.
 */
public class Advertisements2 {

	protected final Context context;
	private final boolean fitXY;
	private final LayoutInflater inflater;
	private final int timeDuration;
	private final int boardLayout, pagerId, itemFitXYLayout, itemFitCenterLayout;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ViewPager pager;
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private int count;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (pager != null && count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
				handler.postDelayed(this, timeDuration);
			}
		}
	};

	/**
	 * @param fitXY true stretches each picture over the slide, false fits it whole
	 * @param timeDuration time in ms each slide stays before the next one
	 */
	public Advertisements2(Context context, boolean fitXY, LayoutInflater inflater, int timeDuration) {
		this(context, fitXY, inflater, timeDuration, R.layout.advertisement_board2, R.id.vpAdvertise2,
				R.layout.advertisement_item_fitxy2, R.layout.advertisement_item_fitcenter2);
	}

	protected Advertisements2(Context context, boolean fitXY, LayoutInflater inflater, int timeDuration,
			int boardLayout, int pagerId, int itemFitXYLayout, int itemFitCenterLayout) {
		this.context = context;
		this.fitXY = fitXY;
		this.inflater = inflater;
		this.timeDuration = timeDuration > 0 ? timeDuration : 3000;
		this.boardLayout = boardLayout;
		this.pagerId = pagerId;
		this.itemFitXYLayout = itemFitXYLayout;
		this.itemFitCenterLayout = itemFitCenterLayout;
	}

	/** The picture URL of slide i: here the array holds the URLs themselves. */
	protected String imageUrlAt(JSONArray array, int i) {
		return array.optString(i, "");
	}

	/** Opens slide i's picture full screen. */
	protected void onSlideClick(JSONArray array, int i) {
		Intent intent = new Intent(context, ShowPictureActivity.class);
		intent.putExtra("showWebUrl", imageUrlAt(array, i));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Builds the slide show for the given pictures and starts turning it. Any show built before
	 * by this object is stopped. Returns the view to add to the screen.
	 */
	public View initView(final JSONArray advertiseArray) {
		close();
		View board = inflater.inflate(boardLayout, null);
		pager = (ViewPager) board.findViewById(pagerId);
		count = advertiseArray == null ? 0 : advertiseArray.length();

		final List<View> slides = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			ImageView iv = (ImageView) inflater.inflate(fitXY ? itemFitXYLayout : itemFitCenterLayout, pager, false);
			ImageLoaderUtil.getImage(context, iv, imageUrlAt(advertiseArray, i), R.drawable.ic_launcher,
					R.drawable.ic_launcher, 0, 0);
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSlideClick(advertiseArray, index);
				}
			});
			slides.add(iv);
		}

		// 指示点
		LinearLayout dotBar = new LinearLayout(context);
		dotBar.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < count && count > 1; i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.advertisement_board_dot, dotBar, false);
			dot.setImageResource(i == 0 ? R.drawable.point_yellow_lighted : R.drawable.point_yellow_normal);
			dotBar.addView(dot);
			dots.add(dot);
		}
		if (board instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
			((FrameLayout) board).addView(dotBar, lp);
		}

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return slides.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = slides.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(i == position ? R.drawable.point_yellow_lighted
							: R.drawable.point_yellow_normal);
				}
			}
		});
		// No turning while the user holds or drags a slide.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					handler.removeCallbacks(turn);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					handler.removeCallbacks(turn);
					handler.postDelayed(turn, timeDuration);
					break;
				}
				return false;
			}
		});
		handler.postDelayed(turn, timeDuration);
		return board;
	}

	/** Stops turning and lets go of the views built by initView. */
	public void close() {
		handler.removeCallbacks(turn);
		if (pager != null) {
			pager.setOnTouchListener(null);
			pager.setOnPageChangeListener(null);
			pager = null;
		}
		dots.clear();
		count = 0;
	}
}
