/*
 * Shows one editable price row per ClassificationGoodsBean, with the rank name as a label and
 * user_price as the starting text. Edits are copied into the bean's rank_num, and the bean's
 * rank_id is added to User_goodManageEdit.instance.mSetNum. A text watcher is attached only when
 * the field gains focus, and it is detached on every rebind. This keeps the setText done while
 * binding from being recorded as an edit, and stops a recycled field from writing into the
 * previous row's bean.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.usercenter.User_goodManageEdit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User_goodManageEditAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ClassificationGoodsBean> mlist;
	private Map<Integer, Integer> mapNum;
	private Context mContext;

	@SuppressLint("UseSparseArrays")
	public User_goodManageEditAdapter(Context context, List<ClassificationGoodsBean> mlist) {
		mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		mContext = context;
		mapNum = new HashMap<Integer, Integer>();
	}
	/**
	 * Swaps in a new list and redraws. The list is kept as passed, so later changes to it show up
	 * on the next redraw.
	 */
	public void onDateChange(List<ClassificationGoodsBean> data){
		this.mlist = data;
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

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_goodmanage_edit_item, null);
			viewHolder.TextName = (TextView) convertView.findViewById(R.id.goodManageEditItem_tv);	
			viewHolder.editNum = (EditText) convertView.findViewById(R.id.goodsMEditItem_goodNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ClassificationGoodsBean OC = mlist.get(position);
		
		viewHolder.TextName.setText(OC.rank_name+" 一");
		// The old watcher must be removed before setText below. Otherwise, binding this row's
		// price would fire the watcher of the bean the recycled view last showed and overwrite
		// that bean's rank_num.
		if (viewHolder.watcher != null) {
			viewHolder.editNum.removeTextChangedListener(viewHolder.watcher);
			viewHolder.watcher = null;
		}
		viewHolder.editNum.setText(OC.user_price);
		// The focus listener is replaced on each bind so its watcher captures this position's
		// bean.
		viewHolder.editNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Removing the earlier watcher first keeps at most one watcher on the field
					// when it gains focus again.
					if (viewHolder.watcher != null) {
						viewHolder.editNum.removeTextChangedListener(viewHolder.watcher);
					}
					viewHolder.watcher = new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
														
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							// The edit goes into rank_num, while user_price keeps the value loaded
							// at bind time.
							OC.rank_num = s.toString();
							User_goodManageEdit.instance.mSetNum.add(OC.rank_id);
							System.out.println(s.toString()+">>>..>>"+OC.rank_id);
						}
					};
					viewHolder.editNum.addTextChangedListener(viewHolder.watcher);
				}
			}
		});
		return convertView;
	}

	/**
	 * The watcher is kept here so the next bind can find and detach it.
	 */
	static class ViewHolder {
		public TextView TextName;
		public EditText editNum;
		public TextWatcher watcher;
	}
}
