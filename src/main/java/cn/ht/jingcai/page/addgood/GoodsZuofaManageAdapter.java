/*
 * Draws each GoodZuoLiaoBean as a numbered step row with picture, description, cost and
 * preparation time. It keeps the caller's list object itself, so the caller refills that list and
 * calls setChanges to redraw. getView reuses rows through a ViewHolder and loads each picture
 * through ImageUtil, with a placeholder shown until the load finishes.
 */
package cn.ht.jingcai.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

/**
 * Cooking steps of a dish, numbered in list order: the step's picture, its description, its cost
 * and its preparation time (the zuofa* fields of each bean). Type "zfshow" is the read-only list
 * of the dish page.
 */
public class GoodsZuofaManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GoodZuoLiaoBean> mlist;
	private String type;

	public GoodsZuofaManageAdapter(Context context, List<GoodZuoLiaoBean> list, String type) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.type = type;
	}

	/**
	 * Keeps the given list itself and redraws.
	 */
	public void setChanges(List<GoodZuoLiaoBean> list, String type) {
		this.mlist = list;
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when rows before it are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per new row and kept in the holder; recycled rows reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_goods_zuofa_manage_item, null);
			holder.tag = (TextView) convertView.findViewById(R.id.qditem_tag);
			holder.image = (ImageView) convertView.findViewById(R.id.qditem_image);
			holder.name = (TextView) convertView.findViewById(R.id.qditem_name);
			holder.chengben = (TextView) convertView.findViewById(R.id.qditem_chengben);
			holder.readytime = (TextView) convertView.findViewById(R.id.qditem_readytime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodZuoLiaoBean bean = mlist.get(position);
		// The label is position + 1, so the first row reads 步骤1.
		holder.tag.setText("步骤" + (position + 1));
		holder.name.setText(text(bean.zuofaname));
		holder.chengben.setText("制作成本：" + text(bean.zuofachengben));
		holder.readytime.setText("准备时间：" + text(bean.zuofareadytime));

		// A step without a picture shows none.
		String url = text(bean.zuofaimage);
		// A recycled row may still hold the last row's picture and tag, so both are cleared before
		// the view is hidden.
		if (url.equals("")) {
			holder.image.setTag(null);
			holder.image.setImageDrawable(null);
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageResource(R.drawable.ic_launcher);
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			// The layout's width and height are passed as the wanted size; a 0 in either skips the
			// load and leaves the placeholder.
			if (lp.width != 0 && lp.height != 0) {
				// The tag holds this row's URL before the load starts.
				holder.image.setTag(url);
				ImageUtil.img.imgBitmap(holder.image, url, lp.width, lp.height,
						new ImageLoaderImg.imageInterface() {
							@Override
							public void imageload(Bitmap bitmap) {
								// A failed load (null bitmap) falls back to the placeholder.
								if (bitmap != null) {
									holder.image.setImageBitmap(bitmap);
								} else {
									holder.image.setImageResource(R.drawable.ic_launcher);
								}
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * Turns null and the JSON text "null" into "", so the labels never print null.
	 */
	private static String text(String s) {
		return s == null || s.equals("null") ? "" : s;
	}

	static class ViewHolder {
		public TextView tag, name, chengben, readytime;
		public ImageView image;
	}
}
