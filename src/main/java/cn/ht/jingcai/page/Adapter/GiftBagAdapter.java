/*
 * Drives an expandable list of gift packages: each GifBagVo is a group whose header shows the
 * activity name, package price, original subtotal, saving, count and act id, and each entry of its
 * goods_list is a child showing one goods item read by key. Neither getGroupView nor getChildView
 * reuses convertView; each call builds a fresh CustomImageButton2 through getTextView. Group
 * headers switch arrow image and text colour with the expanded state.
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

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.CustomImageButton2;
import cn.ht.jingcai.page.vo.GifBagVo;

import java.util.List;

public class GiftBagAdapter extends BaseExpandableListAdapter {
	private List<GifBagVo> mlist;
	private Context mContext;
	/**
	 * Written by getChildrenCount with the goods count of the group last queried, then read by
	 * getChildView to tell when childPosition is that group's last child.
	 */
	private int GifBagVoSize;
	/**
	 * Passed to getTextView for headers, but getTextView does not read its height argument, so
	 * rows size themselves by WRAP_CONTENT.
	 */
	public static int itemHeight = 220;
	/**
	 * Holds the child view built by the latest getChildView call; group headers use a local of the
	 * same name instead.
	 */
	private CustomImageButton2 imageButton;
	private String package_price,subtotal,saving;
	public GiftBagAdapter(Context context, List<GifBagVo> list) {
		LayoutInflater.from(context);
		this.mlist = list;
		mContext = context;
	}
	@Override
	public int getGroupCount() {
		return mlist.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each goods_list entry becomes one child, so an empty goods_list gives a group with no
		// children.
		GifBagVoSize = mlist.get(groupPosition).goods_list.size();
		return mlist.get(groupPosition).goods_list.size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlist.get(groupPosition).goods_list.get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 组信息
		CustomImageButton2 imageButton = getTextView(mContext,itemHeight);
		// Every value is converted with toString, so act_name, package_price, subtotal, saving,
		// count and act_id must all be non-null; a package_price of "99" shows as 套餐价：99.
		imageButton.setTextViewText(mlist.get(groupPosition).act_name.toString(),
									"套餐价："+mlist.get(groupPosition).package_price.toString(), 
									"原价："+mlist.get(groupPosition).subtotal.toString(),
									"立省："+mlist.get(groupPosition).saving.toString(),
									mlist.get(groupPosition).count.toString(),
									mlist.get(groupPosition).act_id.toString());
		imageButton.setTextSize(14);
		imageButton.setVisibility(true);// 让购买按钮显示或隐藏
		imageButton.setImage();
		imageButton.setBgResource(Color.parseColor("#f4f4f4")); // 设置背景颜色
		if (isExpanded){
			imageButton.setImageViewArrow(R.drawable.arrowdown); //设置图片资源
			imageButton.setTextColor(Color.parseColor("#5CACEE"),Color.parseColor("#5CACEE"),2);
		}else{
			imageButton.setImageViewArrow(R.drawable.arrow); //设置图片资源
			imageButton.setTextColor(Color.parseColor("#333333"),Color.parseColor("#333333"),2); // 设置字体颜色
		}
		return imageButton;
	}
	public static CustomImageButton2 getTextView(Context con, int itemHeight) {
		// Width fills the parent and height wraps content; AbsListView.LayoutParams is used
		// because the view becomes a direct row of the list.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// 设置规格,让获取的组件能够跟随父容器的大小(Listview)
		CustomImageButton2 textView = new CustomImageButton2(con,null);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT); //自定义组件居中，靠左
		return textView;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Example: once getChildrenCount has stored 3 for a group, childPosition 2 triggers
		// copying that group's price, subtotal and saving into the fields.
		if(childPosition == GifBagVoSize-1){
			package_price = mlist.get(groupPosition).package_price.toString();
			subtotal =  mlist.get(groupPosition).subtotal.toString();
			saving =  mlist.get(groupPosition).saving.toString();
		}
		// Like itemHeight, this value reaches getTextView but does not affect the row's size.
		int child_itemHeight = 240;
		// 设置子容器背景色和左边图标
		imageButton = getTextView(mContext,child_itemHeight);
		// Goods entries are read by key, and toString requires goods_thumb, goods_name,
		// rank_price, market_price, goods_attr_str and goods_number to be present and non-null in
		// each entry.
		String goods_thumb =  mlist.get(groupPosition).goods_list.get(childPosition).get("goods_thumb").toString();
		imageButton.setImageBitmapResource(goods_thumb,mContext); // 设置组件一打开时显示的图片
		imageButton.setTextViewText(mlist.get(groupPosition).goods_list.get(childPosition).get("goods_name").toString(), //商品名称
									mlist.get(groupPosition).goods_list.get(childPosition).get("rank_price").toString(), //商品价格
									mlist.get(groupPosition).goods_list.get(childPosition).get("market_price").toString(), // 删除线商品价格
									mlist.get(groupPosition).goods_list.get(childPosition).get("goods_attr_str").toString(), //商品属性字符串  goods_attr_str
									mlist.get(groupPosition).goods_list.get(childPosition).get("goods_number").toString(), //商品数量goods_number 
									""); //商品ID
		imageButton.setTextSize(13); //设置文字和价格大小
		imageButton.setBgResource(Color.parseColor("#ffffff")); // 设置背景颜色
		imageButton.setImageViewArrow(R.drawable.arrow); //设置图片资源
		imageButton.setImageViewArrowVisibility(false); // 隐藏向右的箭头
		imageButton.setTextColor(Color.parseColor("#666666"),Color.parseColor("#ff6600"),1); // 设置字体颜色
		return imageButton;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}
}
