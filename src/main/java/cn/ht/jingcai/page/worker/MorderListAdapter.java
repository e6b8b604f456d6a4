/*
 * Binds a list of MorderListBean rows to morderlist_item views, reusing row views through a
 * ViewHolder kept in each view's tag. onDateChange swaps in a new list and refreshes the ListView.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;

import java.util.List;

public class MorderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MorderListBean> mlist;
    private Context mContext;

    public MorderListAdapter(Context context,
                             List<MorderListBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist = list;
        mContext = context;
    }

    /**
     * Stores the caller's list reference without copying it; the list must not be null, because
     * getCount calls size on it.
     */
    public void onDateChange(List<MorderListBean> list) {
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
        // The row id is simply the position.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its six TextViews are looked up only when no recycled view is
        // offered; after that the holder in the tag spares the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.morderlist_item, null);
            holder.molitem_name = (TextView) convertView
                    .findViewById(R.id.molitem_name);
            holder.molitem_day = (TextView) convertView
                    .findViewById(R.id.molitem_day);
            holder.molitem_add = (TextView) convertView
                    .findViewById(R.id.molitem_add);
            holder.molitem_time = (TextView) convertView
                    .findViewById(R.id.molitem_time);
            holder.molitem_one = (TextView) convertView
                    .findViewById(R.id.molitem_one);
            holder.molitem_all = (TextView) convertView
                    .findViewById(R.id.molitem_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MorderListBean bean = mlist.get(position);
        holder.molitem_name.setText(bean.user_name);
        // Units are appended as literal text: goods_number "3" shows as "3天" and total "120" as
        // "120元", while goods_price is shown as it is.
        holder.molitem_day.setText(bean.goods_number +"天");
        holder.molitem_add.setText(bean.user_address);
        holder.molitem_time.setText(bean.add_time);
        holder.molitem_one.setText(bean.goods_price);
        holder.molitem_all.setText(bean.total + "元");
        return convertView;

    }

    static class ViewHolder {
        public TextView molitem_name, molitem_day, molitem_one, molitem_all,
                molitem_time, molitem_add;
    }

}
