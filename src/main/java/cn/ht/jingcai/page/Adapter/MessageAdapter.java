/*
 * Renders MessageBean rows into uc_messagecenteritem list items, with the layout chosen per
 * adapter instance by the type passed to the constructor. Item views are inflated only when the
 * list has none to recycle, and their text views are cached in a ViewHolder kept as the view's
 * tag. Type 1 fills title, category, time, content and a labelled reply; every other type
 * collapses the category row and puts the time in the reply line.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter{

    private List<MessageBean> mlist;
    private LayoutInflater mInflater;
	/**
	 * Fixed for the adapter's lifetime and only compared with 1, so every row uses the same layout
	 * branch.
	 */
	private int type;	

    public MessageAdapter(Context context , List<MessageBean> datalist, int type ){
        this.mInflater = LayoutInflater.from(context);
        this.mlist = datalist;
        this.type = type;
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

    @SuppressLint({ "InflateParams", "ViewHolder" }) @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflation and view lookup happen only for fresh rows; recycled rows take their holder
        // back from the tag.
        if(null==convertView){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.uc_messagecenteritem,null );

    		holder.msg_type = (TextView) convertView.findViewById(R.id.msg_type);
    		holder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
    		holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
    		holder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
    		holder.re_msg_content = (TextView) convertView.findViewById(R.id.re_msg_content);
    		holder.msg_typeLL = (LinearLayout) convertView.findViewById(R.id.msg_typeLL);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        MessageBean mb = mlist.get(position);
		// In type 1 the category gets a full-width colon appended and the reply text is prefixed
		// with "回复：", so a reply "ok" shows as "回复：ok".
		if(type==1){
			holder.msg_type.setText(mb.msg_type + "：");//消息类型
			holder.msg_title.setText(mb.msg_title);//消息标题
			holder.msg_time.setText(mb.msg_time);//消息时间
			holder.msg_content.setText(mb.msg_content);//消息内容
			holder.re_msg_content.setText("回复："+mb.re_msg_content);
		}else{
			// other types hide the type row and show the time in the reply line
			holder.msg_typeLL.setVisibility(View.GONE);
			holder.msg_content.setText(mb.msg_content);//消息内容
			holder.re_msg_content.setText(mb.msg_time);
		}
        return convertView;
    }
    
    /**
     * 消息
     */
    static class ViewHolder{
    	public TextView msg_type;//消息类型
    	public TextView msg_title;//消息标题
    	public TextView msg_time;//消息时间
    	public TextView msg_content;//消息内容
    	public TextView re_msg_content;//回复内容

    	/**
    	 * The row wrapping msg_type; it is the only view whose visibility this adapter changes.
    	 */
    	public LinearLayout msg_typeLL;
    }
    
}
