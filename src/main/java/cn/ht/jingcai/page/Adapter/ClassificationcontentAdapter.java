/*
 * Feeds an ExpandableListView with two-level categories: each group is a bean with goodsTypeName
 * and goodsTypeList, and each child is looked up by the keys "goodsTypeImgUrl" and
 * "goodsTypeName". Group and child rows are both new CustomImageButton instances itemHeight pixels
 * tall built by getTextView, and convertView is not reused. Child images load from a fixed base
 * URL followed by the entry's relative path. Groups change arrow and text colour with their
 * expansion state, while children use a white background, grey text and a hidden arrow.
 */
package cn.ht.jingcai.page.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ClassificationcontentBean2a;
import cn.ht.jingcai.page.CustomImageButton;

import java.util.List;

/**
 * 分类列表的适配器
 */
public class ClassificationcontentAdapter extends BaseExpandableListAdapter {

	/** item高度 */
	public static final int itemHeight = 120;
	private LayoutInflater mInflater;
	private List<ClassificationcontentBean2a> mlist;
	/**
	 * Holds only the most recent child view; each getChildView call overwrites it.
	 */
	CustomImageButton imageButton;
	Context mContext;

	public ClassificationcontentAdapter(Context mContext,
			List<ClassificationcontentBean2a> mlist) {
		this.mInflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		this.mContext=mContext;
	}

	/**
	 * Stores the caller's list reference itself and redraws the list.
	 */
	public void setChange(List<ClassificationcontentBean2a> mlist) {
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 获取二级
		return mlist.get(groupPosition).goodsTypeList.get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions within the group, and hasStableIds reports them as stable.
		return childPosition;
	}

	/**
	 * 用自定义组件CustomImageButton来展示数据
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String str = "";
		// A new view is built on every call, so scrolling creates fresh rows instead of recycling
		// convertView.
		imageButton = getTextView(mContext,itemHeight);
		str = "http://shop.example/mobile/"
				+ mlist.get(groupPosition).goodsTypeList.get(
						childPosition).get("goodsTypeImgUrl").toString();
		imageButton.setImageBitmapResource(str,mContext);
		imageButton.setTextViewText(mlist.get(groupPosition).goodsTypeList.get(
				childPosition).get("goodsTypeName").toString());      
		imageButton.setTextSize(13);
		imageButton.setBgResource(Color.parseColor("#ffffff"));
		imageButton.setImageViewArrow(R.drawable.arrow);
		imageButton.setImageViewArrowVisibility(false);
		imageButton.setTextColor(Color.parseColor("#666666"));
		return imageButton;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mlist.get(groupPosition).goodsTypeList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 获取一级
		return mlist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// 获取一级的id，这边就是一组，也就是一级的位置
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CustomImageButton view = getTextView(mContext,itemHeight);
		view.setTextViewText(mlist.get(groupPosition).goodsTypeName
				.toString());

		view.setTextSize(14);
		view.setBgResource(Color.parseColor("#f4f4f4"));

		// Expanded groups show the down arrow with red text; collapsed groups hide the arrow and
		// use dark grey text.
		if (isExpanded) {
			view.setImageViewArrow(R.drawable.arrowdown);
			view.setTextColor(Color.parseColor("#ca2418"));
		} else {
			view.setImageViewArrowVisibility(false);
			view.setTextColor(Color.parseColor("#333333"));
		}
		return view;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 一级的textview
	public TextView getGenericView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 100);
		TextView view =new TextView(mInflater.getContext());
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER_VERTICAL);
		return view;
	}

	// 生成列表项的CustomImageButton
	public static CustomImageButton getTextView(Context mparent,int height) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);

		CustomImageButton view = new CustomImageButton(mparent, null);
		view.setLayoutParams(lp);
		view.setGravity(Gravity.LEFT | Gravity.CENTER);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
