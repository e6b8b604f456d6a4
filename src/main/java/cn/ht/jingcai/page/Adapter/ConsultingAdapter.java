/*
 * Shows ConsultingBean titles in a list, one TextView per row from the consulting_list layout,
 * reusing rows through a ViewHolder stored in the view tag.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ConsultingBean;

import java.util.List;

public class ConsultingAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ConsultingBean> mlist;

    public ConsultingAdapter(Context context, List<ConsultingBean> list) {
        mInflater = LayoutInflater.from(context);
        mlist = list;
    }
    
    /**
     * Stores the given list reference and redraws; getCount reads it directly, so it must not be
     * null.
     */
    public void onChage(List<ConsultingBean> list) {
        mlist = list;
        notifyDataSetChanged();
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
        // Ids equal positions, so they shift when the list is replaced.
        return position;
    }
    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a new row is inflated and looked up; a recycled one gets its holder back from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.consulting_list, null);
            viewHolder.consultingTitle = (TextView) convertView.findViewById(R.id.consulting_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ConsultingBean bean = mlist.get(position);

        viewHolder.consultingTitle.setText(bean.title);
        return convertView;
    }

    static class ViewHolder {
        public TextView consultingTitle;
    }
}
