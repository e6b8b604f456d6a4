/*
 * Lists saved plan records as CollectionBean rows in the uc_collectionplanitem layout, reusing
 * inflated rows through a ViewHolder stored in the view tag. Each bind fills the image, a combined
 * title and the plan's details, and wires the delete icon to a confirmation dialog. Confirming
 * sends a Volley GET to the delete_plan action for this user and plan. A successful response asks
 * UsedByGoods.instance to reload its plan list, and a failure leaves the list unchanged.
 */
package cn.ht.jingcai.page.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.ImageLoaderImg;
import cn.ht.jingcai.page.UsedByGoods;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

public class CollectionPlanAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CollectionBean> mlist;
    private Context mContext;
    /**
     * User id sent with each delete request, fixed at construction.
     */
    private String userId;
    public CollectionPlanAdapter(Context context, List<CollectionBean> list, String userId) {
        mInflater = LayoutInflater.from(context);
        mlist = list;
        mContext = context;
        this.userId = userId;
    }

    /**
     * Stores the given list reference and redraws; getCount reads it directly, so it must not be
     * null.
     */
    public void onDateChange(List<CollectionBean> list){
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
        return position;
    }
    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Lookups run only when a new row is inflated; a recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.uc_collectionplanitem, null);
           
            viewHolder.plan_delete = ((ImageView) convertView.findViewById(R.id.plan_allDelete));
            viewHolder.plan_img = ((ImageView) convertView.findViewById(R.id.plan_img));
            viewHolder.plan_titleSize = ((TextView) convertView
                    .findViewById(R.id.plan_titleSize));
            viewHolder.plan_explain = ((TextView) convertView
                    .findViewById(R.id.plan_explain));
            viewHolder.plan_environment = ((TextView) convertView
                    .findViewById(R.id.plan_environment));
            viewHolder.plan_Point = ((TextView) convertView
                    .findViewById(R.id.plan_Point));
            viewHolder.plan_installType = ((TextView) convertView
                    .findViewById(R.id.plan_installType));
            viewHolder.plan_box = ((TextView) convertView
                    .findViewById(R.id.plan_box));
            viewHolder.plan_machining = ((TextView) convertView
                    .findViewById(R.id.plan_machining));
            viewHolder.plan_grade = ((TextView) convertView
                    .findViewById(R.id.plan_grade));
            viewHolder.plan_length = ((TextView) convertView
                    .findViewById(R.id.plan_length));
            viewHolder.plan_height = ((TextView) convertView
                    .findViewById(R.id.plan_height));
            viewHolder.plan_landHeight = ((TextView) convertView
                    .findViewById(R.id.plan_landHeight));
            viewHolder.plan_allPrice = ((TextView) convertView
                    .findViewById(R.id.plan_allPrice));
            viewHolder.plan_allSize = ((TextView) convertView
                    .findViewById(R.id.plan_allSize));
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CollectionBean bean = mlist.get(position);
        
        String pic_url= bean.plan_img;
        // param and param1 come from the same view. A load needs a nonzero width and height and a
        // non-empty URL; otherwise the image view keeps whatever it last showed.
        ViewGroup.LayoutParams param =  viewHolder.plan_img.getLayoutParams();
        ViewGroup.LayoutParams param1 =  viewHolder.plan_img.getLayoutParams();
        if(param.width != 0 && param1.height != 0 && pic_url!=null && !pic_url.equals("")){
        viewHolder.plan_img.setTag(pic_url);
        ImageUtil.img.imgBitmap( viewHolder.plan_img, pic_url, param.width, param1.height,new ImageLoaderImg.imageInterface() {
            @Override
            public void imageload(Bitmap myBitmap) {
                if (myBitmap != null) {
                    viewHolder.plan_img.setImageBitmap(myBitmap);
                    notifyDataSetChanged();
                } else {
                    viewHolder.plan_img.setImageResource(R.drawable.ic_launcher);
                }
            }
        }); 
        }
        // The title joins environment and point with two spaces and appends screenColor only when
        // it is non-empty, giving "A  B  C" or "A  B".
        String title = bean.plan_environment+"  "+bean.plan_point;
        if (!bean.screenColor.equals("")) {
            title +="  "+bean.screenColor;
        }
        viewHolder.plan_titleSize.setText(title);
        viewHolder.plan_explain.setText(bean.plan_explain);
        viewHolder.plan_environment.setText(bean.plan_environment);
        viewHolder.plan_Point.setText(bean.plan_point);
        viewHolder.plan_installType.setText(bean.plan_installType);
        viewHolder.plan_box.setText(bean.plan_box);
        viewHolder.plan_machining.setText(bean.plan_machining);
        viewHolder.plan_grade.setText(bean.plan_grade);
        // Length and height get a label prefix, landHeight also gets an m suffix, and allprice
        // gets a total-amount label.
        viewHolder.plan_length.setText("屏长"+bean.plan_length);
        viewHolder.plan_height.setText("屏高"+bean.plan_height);
        viewHolder.plan_landHeight.setText("离地"+bean.plan_landHeight+"m");
        viewHolder.plan_allPrice.setText("合计总额："+bean.allprice);
        String bao = "工程面积(含包边)：";
        // A baobianor of "0" selects the area label that includes edging, and any other value
        // selects the one that excludes it. The initial value already equals the "0" label.
        if(bean.baobianor.equals("0")){
            bao = "工程面积(含包边)：";
        }else{
            bao = "工程面积(不含包边)：";
        }
        viewHolder.plan_allSize.setText(bao+bean.ptsize);
        // The listener captures this bind's bean, so a recycled row deletes the plan it now shows.
        viewHolder.plan_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                // With setCancelable(false), the dialog closes only through its two buttons.
                builder.setMessage("你要确定删除吗？")
                        .setCancelable(false)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // Both query values are URL-encoded, so any characters in the user
                               // id or plan number stay inside their own parameters.
                               String route = AddressData.URLhead+ "?c=susuan&a=delete_plan&user_id=" + Uri.encode(userId)+"&plan_num="+ Uri.encode(bean.plan_num);
                               JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, route, null, new Response.Listener<JSONObject>() {
                                   @Override
                                   public void onResponse(JSONObject response) {
                                      // The refresh is skipped when no UsedByGoods instance
                                      // exists, and the reply body is not read.
                                      if (UsedByGoods.instance != null) {
                                          UsedByGoods.instance.planCollection();
                                      }
                                   }
                               },new Response.ErrorListener() {
                                   @Override
                                   public void onErrorResponse(VolleyError error) {
                                   }
                               });

                               // The tag lets pending delete requests be cancelled together
                               // through the queue's cancelAll.
                               request.setTag("delete");
                               Myapplication.getHttpQueues().add(request);
                           }
                       })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // Cancel only closes the dialog; no request is sent.
                               dialog.cancel();
                           }
                       });
                 AlertDialog alert = builder.create();
                       alert.show(); 
            }
        });
        return convertView;
    }

    
    /**
     * Views of one row, looked up once per inflation.
     */
    static class ViewHolder {  
        public ImageView plan_delete;
        public ImageView plan_img;
        public TextView plan_titleSize,plan_explain,plan_environment,plan_Point,plan_installType;
        public TextView plan_box,plan_machining;
        public TextView plan_grade,plan_length,plan_height;
        public TextView plan_landHeight;
        public TextView plan_allPrice,plan_allSize;
     }  
}
