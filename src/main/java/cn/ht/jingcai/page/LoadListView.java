package cn.ht.jingcai.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ht.jingcai.R;

/**
 * 分页加载的ListView: when the user scrolls to the last row and lets go, the footer shows
 * "正在加载..." and ILoadListener.onLoad asks for the next page; the caller answers with
 * loadComplete(). over(true) says there is no further page: the footer then reads
 * "没有更多了" and onLoad is no longer called, until over(false).
 * ILoadListenerChange hears whether the list is at rest (true) or moving (false).
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	private ProgressBar footerProgress;
	private TextView footerText;
	private int totalItemCount;
	private int lastVisibleItem;
	private boolean isLoading;
	private boolean over;
	private ILoadListener iLoadListener;
	private ILoadListenerChange iLoadListenerChange;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.footer_layout, this, false);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		showFooter(false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	// The footer row stays in the list; with both children gone it has no height.
	private void showFooter(boolean loading) {
		if (loading) {
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载...");
			footerText.setVisibility(View.VISIBLE);
		} else if (over) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText("没有更多了");
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean idle = scrollState == SCROLL_STATE_IDLE;
		if (iLoadListenerChange != null) {
			iLoadListenerChange.onLoadChange(idle);
		}
		// The footer counts as a row, so the last row is in view when both counts meet.
		if (idle && totalItemCount > 1 && lastVisibleItem >= totalItemCount && !isLoading && !over) {
			isLoading = true;
			showFooter(true);
			if (iLoadListener != null) {
				iLoadListener.onLoad();
			}
		}
	}

	/** 加载完毕: hides the loading footer, so the next scroll to the end may load again. */
	public void loadComplete() {
		isLoading = false;
		showFooter(false);
	}

	/** 是否已到最后一页 */
	public void over(boolean over) {
		this.over = over;
		if (!isLoading) {
			showFooter(false);
		}
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	public void setInterface2(ILoadListenerChange iLoadListenerChange) {
		this.iLoadListenerChange = iLoadListenerChange;
	}

	/** 加载更多数据的回调接口 */
	public interface ILoadListener {
		void onLoad();
	}

	/** Told true when the list comes to rest and false when it starts moving. */
	public interface ILoadListenerChange {
		void onLoadChange(boolean bl);
	}
}
