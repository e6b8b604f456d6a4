package cn.ht.jingcai.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ht.jingcai.R;

/**
 * A vertical LinearLayout that builds one child per adapter position instead of recycling views,
 * so every row is always laid out. Each row is a vertical wrapper holding the adapter's view
 * followed by a divider image. A click on the adapter's view reports the wrapper, its index and
 * adapter.getItem to the listener set through setOnItemClickListener. The listener is looked up at
 * click time, so it can be set before or after the adapter.
 */
public class SpAccountListview2 extends LinearLayout {
	private BaseAdapter adapter;
	private MyOnItemClickListener onItemClickListener;

	public void notifyChange() {
		int index = this.getChildCount();
		LinearLayout.LayoutParams pa = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (adapter != null) {
			// Only positions past the current child count are built. With 3 rows and an adapter
			// count of 5, rows 3 and 4 are added. Existing rows are never rebuilt or removed, so
			// changed or removed items need setAdapter to take effect.
			while (index < adapter.getCount()) {
				// 使用个线性布局包住item，方便加分割线
				final LinearLayout layout = new LinearLayout(getContext());
				layout.setLayoutParams(pa);
				layout.setOrientation(LinearLayout.VERTICAL);
				// 加item上面onclick事件，方便加item监听事件
				final View view = adapter.getView(index, null, null);
				// A final copy of the loop index, so each click listener reports its own row.
				final int index2 = index;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (SpAccountListview2.this.onItemClickListener != null) {
							onItemClickListener.onItemClick(
									SpAccountListview2.this, layout, index2,
									adapter.getItem(index2));
						}
					}
				});
				ImageView qg = new ImageView(getContext());
				qg.setBackgroundResource(R.drawable.a1);
				qg.setLayoutParams(pa);
				layout.addView(view);
				layout.addView(qg);
				// Inserting at index keeps the children in the same order as the adapter
				// positions.
				addView(layout, index);
				index++;
			}
		}
	}

	public SpAccountListview2(Context context) {
		super(context);
		initAttr(null);
	}

	public SpAccountListview2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	public void initAttr(AttributeSet attrs) {
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// The rows of an earlier adapter are dropped, then all rows are built at once.
		removeAllViews();
		notifyChange();
	}

	public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public static interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int index, Object obj);
	}
}
