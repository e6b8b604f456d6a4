/*
 * Shows a user's coupons in a list in one of two modes fixed by the type field. Type 1 uses the
 * uc_couponsitem layout for red packets (红包) with use and share buttons; any other type uses
 * uc_couponsitem2 for gift vouchers with a use button. getView builds or recycles a row, fills its
 * texts from an UcCouponsBean and picks the visible status views from the bean's status string.
 * The use buttons write the coupon's supplier id into the shared static AddressData.Store_id and
 * open PersonalStoreActivity, while the share button builds a link and hands it to ShareUtil.
 * onDateChange swaps the list, user and mode and then refreshes the list view.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.page.Bean.UcCouponsBean;
import cn.ht.jingcai.page.PersonalStoreActivity;
import cn.ht.jingcai.page.usercenter.ShareUtil;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UcCouponsBean> mlist;
	private Context mContext;
	private String uid;
	private String uName;
	/**
	 * type decides both which layout a new row inflates and which branch getView binds: 1 selects
	 * the red-packet layout and every other value selects the gift layout.
	 */
	private int type;

	public CouponsAdapter(Context context, List<UcCouponsBean> mlist,
			String uid, String userName, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mlist = mlist;
		this.uid = uid;
		this.uName = userName;
		this.type = type;
	}

	/**
	 * Leaves uid and uName null; onDateChange can set them later.
	 */
	public CouponsAdapter(Context context, List<UcCouponsBean> mlist, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mlist = mlist;
		this.type = type;
	}

	/**
	 * Replaces all four values together and then calls notifyDataSetChanged, so the attached list
	 * view asks for its rows again.
	 */
	public void onDateChange(List<UcCouponsBean> mlist, String uid,
			String userName, int type) {
		this.mlist = mlist;
		this.uid = uid;
		this.uName = userName;
		this.type = type;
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
		return position;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only the views of the chosen layout are looked up, so the holder fields of the other
			// layout stay null. A recycled row keeps the fields found when it was first inflated,
			// under the type that was current then.
			if (type == 1) {
				convertView = mInflater.inflate(R.layout.uc_couponsitem, null);
				holder.coupons_sn = (TextView) convertView
						.findViewById(R.id.coupons_sn);// 红包序列号
				holder.coupons_money = (TextView) convertView
						.findViewById(R.id.coupons_money);// 红包金额
				holder.coupons_name = (TextView) convertView
						.findViewById(R.id.coupons_name);// 红包名称
				holder.coupons_min = (TextView) convertView
						.findViewById(R.id.coupons_min);// 起付金额
				holder.coupons_date = (TextView) convertView
						.findViewById(R.id.coupons_date);// 截止时间
				holder.coupons_source = (TextView) convertView
						.findViewById(R.id.coupons_source);// 红包来源
				holder.coupons_share = (TextView) convertView
						.findViewById(R.id.coupons_share);// 转发分享
				holder.coupons_share_s = (TextView) convertView
						.findViewById(R.id.coupons_share_s);// 已转赠
				holder.coupons_gouse = (TextView) convertView
						.findViewById(R.id.coupons_gouse);// 去使用
				holder.coupons_use = (TextView) convertView
						.findViewById(R.id.coupons_use);// 已使用
				holder.coupons_guoqi = (TextView) convertView
						.findViewById(R.id.coupons_guoqi);// 过期
			} else {
				convertView = mInflater.inflate(R.layout.uc_couponsitem2, null);
				holder.gift_giftNum = (TextView) convertView
						.findViewById(R.id.gift_giftNum);// 赠品数量
				holder.gift_giftName = (TextView) convertView
						.findViewById(R.id.gift_giftName);// 赠品名称
				holder.gift_coupons_id = (TextView) convertView
						.findViewById(R.id.gift_coupons_id);// 赠品号
				holder.gift_gift_stemp = (TextView) convertView
						.findViewById(R.id.gift_gift_stemp);// 使用条件
				// The gift layout's end-date view is stored in coupons_date, and its expired label
				// in coupons_guoqi. Both binding branches can therefore use those two fields.
				holder.coupons_date = (TextView) convertView
						.findViewById(R.id.gift_endDate);// 截止时间
				holder.gift_goUse = (TextView) convertView
						.findViewById(R.id.gift_goUse);// 去使用
				holder.gift_use = (TextView) convertView
						.findViewById(R.id.gift_use);// 已使用
				holder.coupons_guoqi = (TextView) convertView
						.findViewById(R.id.gift_guoqi);// 过期
				holder.gift_shopName = (TextView) convertView
						.findViewById(R.id.gift_shopName);// 商店名称
				holder.gift_act_name = (TextView) convertView
						.findViewById(R.id.gift_act_name);// 发放方式
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The bean is final so the click listeners created below can capture this row's bean.
		final UcCouponsBean bean = mlist.get(position);
		if (type == 1) {
			holder.coupons_sn.setText("红包序列号：" + bean.bonus_sn);
			holder.coupons_money.setText(bean.type_money);
			holder.coupons_name.setText("红包名称：" + bean.type_name);
			holder.coupons_min.setText(bean.user_amount_name);
			holder.coupons_date.setText("截止时间：" + bean.use_enddate);
			holder.coupons_source.setText(bean.bonus_source);
			// Status decides visibility: "未使用" shows the use and share buttons, "已使用" shows only
			// the used label, "已转赠" shows only the transferred label, and any other string shows
			// only the expired label. Every view is set in each branch, so a recycled row keeps
			// nothing from its last item.
			if (bean.status.equals("未使用")) {
				holder.coupons_gouse.setVisibility(View.VISIBLE);
				holder.coupons_share.setVisibility(View.VISIBLE);
				holder.coupons_use.setVisibility(View.GONE);
				holder.coupons_guoqi.setVisibility(View.GONE);
				holder.coupons_share_s.setVisibility(View.GONE);
			} else if (bean.status.equals("已使用")) {
				holder.coupons_gouse.setVisibility(View.GONE);
				holder.coupons_share.setVisibility(View.GONE);
				holder.coupons_use.setVisibility(View.VISIBLE);
				holder.coupons_guoqi.setVisibility(View.GONE);
				holder.coupons_share_s.setVisibility(View.GONE);
			} else if (bean.status.equals("已转赠")) {
				holder.coupons_gouse.setVisibility(View.GONE);
				holder.coupons_share.setVisibility(View.GONE);
				holder.coupons_share_s.setVisibility(View.VISIBLE);
				holder.coupons_use.setVisibility(View.GONE);
				holder.coupons_guoqi.setVisibility(View.GONE);
			} else {
				holder.coupons_gouse.setVisibility(View.GONE);
				holder.coupons_share.setVisibility(View.GONE);
				holder.coupons_use.setVisibility(View.GONE);
				holder.coupons_share_s.setVisibility(View.GONE);
				holder.coupons_guoqi.setVisibility(View.VISIBLE);
			}

			// Listeners are set again on every bind, so a recycled row's buttons act on its
			// current bean. Store_id is assigned before startActivity, so it already holds this
			// coupon's supplier id when the activity is launched.
			holder.coupons_gouse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					AddressData.Store_id = bean.supplier_id;
					intent.setClass(mContext, PersonalStoreActivity.class);
					mContext.startActivity(intent);
				}
			});
			holder.coupons_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the share link from AddressData.URLheadInfo plus a fixed query. With
					// uid "42" and bonus_id "7" it ends in "&user_id=42&bouns_id=7". The share
					// title puts uName in front of a fixed phrase, and the coupon image goes along
					// with it.
					String url = AddressData.URLheadInfo
							+ "index.php?m=default&c=user&a=login&type=1&user_id="
							+ uid + "&bouns_id=" + bean.bonus_id;
					ShareUtil share = new ShareUtil(mContext, uName
							+ "转赠给你一个红包", "点击领取现金红包！", url, bean.bouns_img, 1);
					share.share();
				}
			});
		} else {
			// gift_num and goods_type are joined with no separator, e.g. "2" and "x" give "2x".
			holder.gift_giftNum.setText(bean.gift_num + bean.goods_type);
			holder.gift_giftName.setText(bean.gift_name);
			holder.gift_coupons_id.setText("赠品劵序号：" + bean.coupons_id);
			holder.gift_gift_stemp.setText("使用条件：" + bean.gift_stemp);
			holder.coupons_date.setText("截止时间：" + bean.use_enddate);
			holder.gift_shopName.setText(bean.suppliers_name);
			holder.gift_act_name.setText("发放方式：" + bean.act_name);

			// Unlike the red-packet branch, any status other than "未使用" or "已使用" shows the expired
			// label, including "已转赠".
			if (bean.status.equals("未使用")) {
				holder.gift_goUse.setVisibility(View.VISIBLE);
				holder.gift_use.setVisibility(View.GONE);
				holder.coupons_guoqi.setVisibility(View.GONE);
			} else if (bean.status.equals("已使用")) {
				holder.gift_goUse.setVisibility(View.GONE);
				holder.gift_use.setVisibility(View.VISIBLE);
				holder.coupons_guoqi.setVisibility(View.GONE);
			} else {
				holder.gift_goUse.setVisibility(View.GONE);
				holder.gift_use.setVisibility(View.GONE);
				holder.coupons_guoqi.setVisibility(View.VISIBLE);
			}

			holder.gift_goUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					AddressData.Store_id = bean.supplier_id;
					intent.setClass(mContext, PersonalStoreActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView coupons_sn;// 红包序列号
		public TextView coupons_money;// 红包金额
		public TextView coupons_name;// 红包名称
		public TextView coupons_min;// 起付金额
		public TextView coupons_date;// 截止时间
		public TextView coupons_source;// 红包来源
		public TextView coupons_gouse;// 去使用
		public TextView coupons_use;// 已使用
		public TextView coupons_guoqi;// 过期
		public TextView coupons_share;
		public TextView coupons_share_s;

		public TextView gift_giftNum;// 赠品数量
		public TextView gift_giftName;// 赠品名称
		public TextView gift_coupons_id;// 赠品号
		public TextView gift_gift_stemp;// 使用条件
		public TextView gift_goUse;// 去使用
		public TextView gift_use;// 已使用
		public TextView gift_shopName;// 商店名称
		public TextView gift_act_name;// 发放方式
	}
}
