package cn.ht.jingcai.page.addgood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.caipu.CaiPuCreateActivity;
import cn.ht.jingcai.page.caipu.CaiPuCreateShouBianActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Member-rank prices of a goods or dish being edited. Each row has a check box, the rank name and
 * the price for that rank, which starts at the price the server proposes (user_price). A checked
 * rank's id goes into the editing screen's mSetNum, and the price typed for it into the bean's
 * rank_num; the screen sends both when it saves. Type "CAIPU" is CaiPuCreateActivity,
 * "SHOUBIANCAIPU" CaiPuCreateShouBianActivity.
 */
public class GoodsAddRankAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ClassificationGoodsBean> mlist;
	private String type;
	/** Used when the screen is none of the known ones. */
	private final Set<String> ownSet = new HashSet<String>();

	public GoodsAddRankAdapter(Context context, List<ClassificationGoodsBean> list, String type) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.type = type;
		this.mlist = list;
		syncChecked();
	}

	/**
	 * Takes a newly loaded rank list (the proposed prices follow the sell price) and redraws.
	 * Ranks already checked stay checked, with the new proposed price.
	 */
	public void onDateChange(List<ClassificationGoodsBean> list) {
		this.mlist = list;
		syncChecked();
		this.notifyDataSetChanged();
	}

	private void syncChecked() {
		if (mlist == null) {
			return;
		}
		Set<String> set = rankSet();
		for (ClassificationGoodsBean bean : mlist) {
			bean.isClick = bean.rank_id != null && set.contains(bean.rank_id);
			if (bean.isClick && bean.rank_num == null) {
				bean.rank_num = bean.user_price;
			}
		}
	}

	/** The set of checked rank ids that the editing screen sends. */
	private Set<String> rankSet() {
		if ("CAIPU".equals(type) && mContext instanceof CaiPuCreateActivity) {
			return ((CaiPuCreateActivity) mContext).mSetNum;
		}
		if ("SHOUBIANCAIPU".equals(type) && mContext instanceof CaiPuCreateShouBianActivity) {
			return ((CaiPuCreateShouBianActivity) mContext).mSetNum;
		}
		return ownSet;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goodsadd_attrs_add03, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.rankName = (TextView) convertView.findViewById(R.id.rank_name);
			holder.price = (EditText) convertView.findViewById(R.id.contentEdit);
			// One watcher and one listener per row; they act on whichever bean the row shows.
			holder.price.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (holder.bean != null && !holder.binding) {
						holder.bean.rank_num = s.toString().trim();
					}
				}
			});
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (holder.bean == null || holder.binding) {
						return;
					}
					ClassificationGoodsBean bean = holder.bean;
					bean.isClick = isChecked;
					if (isChecked) {
						if (bean.rank_num == null || bean.rank_num.equals("")) {
							bean.rank_num = holder.price.getText().toString().trim();
						}
						rankSet().add(bean.rank_id);
					} else {
						rankSet().remove(bean.rank_id);
					}
					holder.price.setEnabled(isChecked);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassificationGoodsBean bean = mlist.get(position);
		// Filling the views must not count as the user's input.
		holder.binding = true;
		holder.bean = bean;
		holder.rankName.setText(bean.rank_name);
		String price = bean.rank_num != null ? bean.rank_num : bean.user_price;
		holder.price.setText(price == null || price.equals("null") ? "" : price);
		holder.check.setChecked(bean.isClick);
		holder.price.setEnabled(bean.isClick);
		holder.binding = false;
		return convertView;
	}

	static class ViewHolder {
		public CheckBox check;
		public TextView rankName;
		public EditText price;
		public ClassificationGoodsBean bean;
		public boolean binding;
	}
}
