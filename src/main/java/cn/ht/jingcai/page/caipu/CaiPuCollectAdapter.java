/*
 * Binds each CollectionBean to a uc_collectionitem_caipu row showing thumbnail, name, supplier and
 * price text. It keeps a reference to the list it is given, not a copy, so rows the activity
 * appends show up once onDateChange calls notifyDataSetChanged. Rows are recycled, with their
 * child views cached in a ViewHolder stored as the row's tag.
 */
package cn.ht.jingcai.page.caipu;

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
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.ImageLoaderImg;

import java.util.List;

public class CaiPuCollectAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CollectionBean> mlist;

	public CaiPuCollectAdapter(Context context, List<CollectionBean> list) {
		mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
	}

	/**
	 * Swaps in the given list reference and redraws every visible row.
	 */
	public void onDateChange(List<CollectionBean> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.uc_collectionitem_caipu, null);
			viewHolder.collectionImgId = (ImageView) convertView
					.findViewById(R.id.collectionImgId);
			viewHolder.collectionTextName = (TextView) convertView
					.findViewById(R.id.collectionTextName);
			viewHolder.collectionTextPrice = (TextView) convertView
					.findViewById(R.id.collectionTextPrice);
			viewHolder.collectionTextPerson = (TextView) convertView
					.findViewById(R.id.collectionTextPerson);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CollectionBean collectionBean = mlist.get(position);

		String path = collectionBean.goods_thumb;
		viewHolder.collectionImgId.setTag(collectionBean.goods_thumb);
		ViewGroup.LayoutParams layoutParams = viewHolder.collectionImgId
				.getLayoutParams();
		// The image is requested only when the view's layout width and height are both nonzero and
		// the path is non-null; otherwise no image is set, and a recycled row keeps the picture it
		// had.
		if (layoutParams.width != 0 && layoutParams.height != 0 && path != null) {
			viewHolder.collectionImgId.setTag(path);
			ImageUtil.img.imgBitmap(viewHolder.collectionImgId,path,layoutParams.width ,layoutParams.height ,
					new ImageLoaderImg.imageInterface() {
						@Override
						public void imageload(Bitmap bm) {
							// A null bitmap falls back to the launcher icon.
							if (bm != null) {
								viewHolder.collectionImgId.setImageBitmap(bm);
							} else {
								viewHolder.collectionImgId
										.setImageResource(R.drawable.ic_launcher);
							}
						}
					});

		}

		viewHolder.collectionTextName.setText(collectionBean.goods_name);
		viewHolder.collectionTextPerson
				.setText(collectionBean.supplier_name);
		//代理价 系统价
		if (collectionBean.is_on_price.equals("0")) {
			//先获取代理申请状态
			if (collectionBean.isagency.equals("0")) {
				//没有申请 ，则查看签约状态
				if (collectionBean.isverifystatus.equals("0")) {
					// The placeholder text is shown only when is_on_price, isagency and
					// isverifystatus are all "0"; for example, "0", "0", "1" shows shop_price.
					viewHolder.collectionTextPrice.setText("代理价签约后查看");
				}else {
					viewHolder.collectionTextPrice.setText(collectionBean.shop_price);
				}
			}else {
				//已经申请了代理价
				viewHolder.collectionTextPrice.setText(collectionBean.shop_price);
			}
		}else {
			// Any is_on_price other than "0" shows shop_price without looking at the agency
			// fields.
			viewHolder.collectionTextPrice.setText(collectionBean.shop_price);
		}

		return convertView;
	}

	/**
	 * Caches the four child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView collectionTextName;
		public TextView collectionTextPrice;
		public TextView collectionTextPerson;
		public ImageView collectionImgId;
	}
}
