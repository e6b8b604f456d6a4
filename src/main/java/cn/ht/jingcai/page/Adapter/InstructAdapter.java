/*
 * Binds a list of InstructBean rows with one of four layouts chosen by type: instruction records
 * (1), a category name (2), comments with time and rating (3) and search results (4). typeshow
 * matters only for type 1, where it decides which person labels the name lines show. onChage
 * replaces list, type and typeshow together and redraws. type must stay within 1 to 4, because it
 * picks both the layout and the view type.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.InstructBean;

import java.util.List;

public class InstructAdapter extends BaseAdapter
{

  private List<InstructBean> mlist;
  private LayoutInflater mInflater;
  /**
   * 1 to 4; picks the layout in getView and, minus one, the view type.
   */
  private int type;
  /**
   * Read only for type 1: "obtain", "hadsend" or "lookban"; any other value leaves the name line
   * without text.
   */
  private String typeshow;
  
  public InstructAdapter(Context context, List<InstructBean> mlist,int type,String typeshow)
  {
    this.mInflater = LayoutInflater.from(context);
    this.mlist = mlist;
    this.type=type;
    this.typeshow=typeshow;
  }

  
  /**
   * The layout is chosen when a row is inflated; each type is its own view type, so a list never
   * hands a row of the old type back after a change.
   */
  public void onChage(List<InstructBean> mlist,int type,String typeshow)
  {
    this.mlist = mlist;
    this.type=type;
    this.typeshow=typeshow;
    notifyDataSetChanged();
  }

  
  public int getCount()
  {
    return this.mlist.size();
  }

  
  public Object getItem(int position)
  {
    return this.mlist.get(position);
  }

  
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public int getViewTypeCount()
  {
    // Fixed at four to match the four type values; getItemViewType maps types 1 to 4 onto 0 to 3.
    return 4;
  }

  @Override
  public int getItemViewType(int position)
  {
    // Every row reports the same view type, since a single type covers the whole list at a time.
    return type - 1;
  }

  
  @SuppressLint({ "ViewHolder", "InflateParams" })
@Override
  public View getView(int position, View view, ViewGroup parent)
  {
	  ViewHolder holder = null;
    if (view == null)
    {
      holder = new ViewHolder();
      // Only the views of the chosen layout are looked up, and the holder's other fields stay
      // null; binding below therefore must run with the same type that inflated the row.
      if(type==1){
    	  view = this.mInflater.inflate(R.layout.item_get_order, null);
    	  holder.name=(TextView)view.findViewById(R.id.tv_name);
    	  holder.date=(TextView)view.findViewById(R.id.tv_date);
    	  holder.context=(TextView)view.findViewById(R.id.tv_context);
    	  holder.date_jiezhi=(TextView)view.findViewById(R.id.tv_date_jiezhi);
    	  holder.state=(TextView)view.findViewById(R.id.tv_state);
    	  holder.zhixingren=(TextView)view.findViewById(R.id.lookban_zhixingren);
      }
      if(type==2){
    	  view = this.mInflater.inflate(R.layout.item_person, null);
    	  holder.name=(TextView)view.findViewById(R.id.person_position);
      }
      if (type==3) {
    	  view = this.mInflater.inflate(R.layout.dailymanage_comment_item, null);
    	  holder.comment_name = (TextView) view.findViewById(R.id.dailymanage_comment_item_name);
    	  holder.comment_time = (TextView) view.findViewById(R.id.dailymanage_comment_item_time);
    	  holder.comment_content = (TextView) view.findViewById(R.id.dailymanage_comment_item_content);
    	  holder.comment_rating = (TextView) view.findViewById(R.id.dailymanage_comment_item_rating);
    	  holder.comment_ratingLayout = (LinearLayout) view.findViewById(R.id.dailymanage_comment_item_ratingLayout);
      }
      if (type==4) {
    	  view = this.mInflater.inflate(R.layout.item_search, null);
    	  holder.pic_search=(ImageView)view.findViewById(R.id.pinglun_pic);
    	  holder.name_search=(TextView)view.findViewById(R.id.pinglun_name);
    	  holder.date_search=(TextView)view.findViewById(R.id.pinglun_date);
    	  holder.banli_search=(TextView)view.findViewById(R.id.pinglun_datecreate);
    	  holder.context_search=(TextView)view.findViewById(R.id.pinglun_context);
      }
      view.setTag(holder);
    }
    else
    {
    	holder = (ViewHolder)view.getTag();
    }
    InstructBean bean = mlist.get(position);
    if(type==1){
		// "obtain" labels the name as the issuer and "hadsend" as the executor. "lookban" shows
		// the issuer in the name line and the executor in the extra zhixingren line, which it
		// makes visible.
		if("obtain".equals(typeshow)){
	    	  holder.name.setText("发令人："+bean.user_name);
	    }
	    if ("hadsend".equals(typeshow)) {
	    	 holder.name.setText("执行人："+bean.user_name);
		}
	    if ("lookban".equals(typeshow)) {
	    	 holder.zhixingren.setVisibility(View.VISIBLE);
	    	 holder.name.setText("发令人："+bean.user_name);
			 holder.zhixingren.setText("执行人："+bean.instruction_user_name);
		}
	    // Content and both times are set for every type 1 row, whatever typeshow is.
	    holder.context.setText("指令内容："+bean.instruction_con);
	    holder.date.setText(bean.add_time);
    	holder.date_jiezhi.setText(bean.by_the_time);
    	holder.state.setText(bean.status);
    }
    if(type==2){
    	  holder.name.setText(bean.cat_name);
    }
    if (type==3) {
		holder.comment_name.setText(bean.pinglun_name);
		holder.comment_content.setText(bean.commentaries);
		holder.comment_time.setText(bean.add_time);
		holder.comment_rating.setText(bean.fractions);
	}
    if (type==4) {
		holder.name_search.setText(bean.user_name);
		holder.date_search.setText(bean.add_time);
		holder.banli_search.setText(bean.status);
		holder.context_search.setText(bean.instruction_con);
		
	}
    return view;
  }

  /**
   * Holds view references for all four layouts; a row fills only the group that belongs to its
   * type.
   */
  static class ViewHolder
  {
	public TextView name,date,state,context,date_jiezhi,zhixingren;//指令
	public LinearLayout comment_ratingLayout;
	public TextView comment_name,comment_time,comment_content,comment_rating;//评论
	public ImageView pic_search;
	public TextView name_search,date_search,banli_search,context_search;
  }
}
