/*
 * Shows a paged list of recipe goods that it fetches from the server with Volley POST requests,
 * and lets the user sort the list, open a filter screen, load more pages and open a goods detail
 * screen. The host starts the first fetch by calling setText with a tag id. goods() appends each
 * page's items to the shared list, and showListView creates the adapter on the first result and
 * refreshes it after that. The fields page, pagecount and over control paging: onLoad moves to the
 * next page until the last one is reached. changeValue and the sort buttons clear the list and
 * refetch from page 1, but only after the adapter exists.
 */
package cn.ht.jingcai.page.caipu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ClassificationcontentAdapter;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.Bean.ClassificationcontentBean2a;
import cn.ht.jingcai.page.GoodsScreeningBrand;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.listVo.ClassificationcontentListVo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILoadListener so the list view can call onLoad when more rows are wanted.
 */
@SuppressLint("NewApi")
public class CaiPuKuRightFragment extends Fragment implements LoadListView.ILoadListener{
    private Context context;
    private static String url;
    /**
     * Set to the fragment whose view was created most recently, and cleared in onDestroy only if
     * it still points to that fragment.
     */
    public static  CaiPuKuRightFragment Instance;
    private LoadListView lv;//分页
    private ClassificationcontentAdapter classificationcontentAdapter;
    private List<ClassificationcontentBean2a> itemList;
    private ClassificationcontentListVo listReturn5;
    /*高亮控件*/
    private LinearLayout screening,sales,price,choiceLL;
    private SharedPreferences sp,prefCityId;
    private SharedPreferences.Editor edit;
    /**
     * Default city sent as cityid until setText reads CityId from the UserInfo preferences.
     */
    private String cityID="1255";
    /**
     * Sent as the request's "id"; set from the activity's "name" extra and replaced by setText.
     */
    private String gID="";//标签参数
    private String userID,sort="shop_price",order="ASC",brand="0";
    /**
     * One flag shared by the sales and price buttons, so the order alternates across both: a sales
     * click gives DESC and sets the flag, then a price click gives ASC and clears it.
     */
    private boolean Bsales=false;   //高亮
    /**
     * 1-based page number sent with each request; the error handler steps it back.
     */
    private int page=1;
    /**
     * Holds every page fetched so far and is the list the adapter displays; it is cleared only
     * when filters or the tag change.
     */
    public List<ClassificationGoodsBean> list=new ArrayList<ClassificationGoodsBean>();
    /**
     * Total page count from the last response; getLoadData compares page against it.
     */
    private int pagecount;
    /**
     * Becomes true once the last page has been requested, and blocks further loads until a reset.
     */
    private boolean over=false;
    private  CaiPuKuAdapter classificationGoodsBeanAdapter;
    private Dialog dialog;
    public boolean changeD = true;   //判断是否改变了列表上数据,改变为true;
    Myapplication myapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Shows the loading dialog before any request is made; a response, an error or setText(null)
     * dismisses it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView=inflater.inflate(R.layout.collartaskcontent_s,null);
        context= mainView.getContext();
        Instance=this;
        // Must run before show(), because dialog() is what creates the Dialog.
        dialog();
        dialog.show();
        myapp=(Myapplication)context.getApplicationContext();
        lv=(LoadListView)mainView.findViewById(R.id.listClass);
        screening=(LinearLayout)mainView.findViewById(R.id.classificationcontent_screening);
        sales=(LinearLayout)mainView.findViewById(R.id.classificationcontent_sales);
        price=(LinearLayout)mainView.findViewById(R.id.classificationcontent_price);
        choiceLL=(LinearLayout)mainView.findViewById(R.id.classificationcontent_choiceLL);
        choiceLL.setVisibility(View.GONE);
        //获取缓存分类id、userid、城市id、品牌id、商品属性id
        sp=getActivity().getSharedPreferences("User",Context.MODE_PRIVATE);
        //获取商品分类标签id
        Intent itent=getActivity().getIntent();
        String tagID=itent.getStringExtra("name");
        if(tagID!=null){
            gID=tagID;
        }
        //判断筛选条件
        Conditions();
        return mainView;
    }
    /**
     * Builds a non-cancelable loading dialog sized to a square one third of the screen width; for
     * example, 1080 px gives 360 x 360.
     */
    private void dialog(){

        View loadingView=LayoutInflater.from(context).inflate(R.layout.loading, null);
        dialog = new Dialog(context,R.style.MyLoading);
        dialog.setContentView(loadingView);
        dialog.setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height=lp.width = width/3;
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Cancels queued requests tagged "avcGetss" so Volley delivers no callbacks to this destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        //销毁

        Myapplication.getHttpQueues().cancelAll("avcGetss");
        // A newer fragment may already have replaced Instance, so it is cleared only when it still
        // refers to this one.
        if(Instance==this){
            Instance=null;
        }
        itemList=null;
        listReturn5=null;
        classificationcontentAdapter=null;
        lv=null;
        System.gc();
        super.onDestroy();
    }


    /**
     * Wires the three header buttons; the filter button leaves sort and order alone, and the other
     * two trigger a refetch through changeValue.
     */
    private void Conditions(){
        //筛选
        screening.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("info", "caipuku");
                intent.setClass(context, GoodsScreeningBrand.class);
                startActivity(intent);
            }
        });
        //销量
        sales.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Switching to sales keeps the shared toggle, so the order it gets depends on the
                // last sales or price click.
                sort="sales_volume";
                if(!Bsales){
                    order="DESC";
                    Bsales=true;
                }else{order="ASC";Bsales=false;}
                changeValue();
            }
        });
        price.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sort = "shop_price";
                if (!Bsales) {
                    order = "DESC";
                    Bsales = true;
                } else {
                    order = "ASC";
                    Bsales = false;
                }changeValue();
            }
        });
    }
    /**
     * Replaces the attrs value (first filled from cart_num) of the item at position and hands the
     * list back to the adapter; it does nothing until the first response has created the adapter,
     * and position must be a valid index.
     */
    public void changeNum(String attrs, int position){
        //更改商品数量
        if (classificationGoodsBeanAdapter != null) {
            list.get(position).attrs = attrs;
            classificationGoodsBeanAdapter.onDateChange(list, userID);

        }
    }
    /**
     * Reloads from page 1 with the brand and user currently stored in the "User" preferences. A
     * missing brand_id becomes "" here, whereas the field starts as "0". It has no effect before
     * the adapter exists.
     */
    public void changeValue(){
        //更改筛选条件
        if(classificationGoodsBeanAdapter!=null){
            brand=sp.getString("brand_id","");
            userID=sp.getString("user_id","");
            over=false;
            list.clear();
            page=1;
            classificationGoodsBeanAdapter.notifyDataSetChanged();
            goods();
        }
    }
    /**
     * Posts the current filter, sort and page as JSON and appends the returned goods to list, so
     * calling it with a higher page adds rows rather than replacing them.
     */
    public void goods() {
        //设置请求参数
        String  url=AddressData.URLhead+"index.php?c=Recipes&a=index";
        Map<String,Object> params=new HashMap<String, Object>();

        // userID stays null until changeValue or setText reads user_id.
        params.put("uid",userID);
        params.put("identity","0");
        params.put("id", gID);
        params.put("page", page);
        params.put("brand", brand);//品牌id
        params.put("price_max", "0");
        params.put("price_min", "0");
        params.put("keywords", "");
        params.put("filter_attr", "0");
        params.put("sort", sort);
        params.put("order", order);
        params.put("cityid",cityID);
        // Reads the "userID" key, which is separate from "user_id", and sends parent_user_id only
        // when that value is non-empty.
        if(!sp.getString("userID","").equals("")){
            params.put("parent_user_id", sp.getString("userID",""));
        }
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("商品列表post："+jsonObject);
        //设置回调请求
        JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject jo = response.getJSONObject("data");

                            // When the server sends goodslist as the string "null", nothing is
                            // added and a toast says there is no content, but the list view is
                            // still refreshed below.
                            if (!(jo.getString("goodslist").equals("null") || jo.getString("goodslist")==null)) {
                                JSONArray jsonArray = jo.getJSONArray("goodslist");
                                String pagecounts=jo.getString("pagecount");
                                // Taken from every non-empty response, so the limit follows the
                                // latest page fetched.
                                pagecount=Integer.valueOf(pagecounts);
                                int len=jsonArray.length();
                                for(int i=0;i<len;i++){
                                    ClassificationGoodsBean ll =new ClassificationGoodsBean();
                                    ll.supplier_num =jsonArray.getJSONObject(i).getString("supplier_num");
                                    ll.goods_id=jsonArray.getJSONObject(i).getString("goods_id");
                                    ll.goods_thumb=jsonArray.getJSONObject(i).getString("goods_thumb");
                                    ll.goods_img=jsonArray.getJSONObject(i).getString("goods_img");
                                    ll.name=jsonArray.getJSONObject(i).getString("name");
                                    ll.shop_price =jsonArray.getJSONObject(i).getString("shop_price");
                                    ll.market_price=jsonArray.getJSONObject(i).getString("market_price");
                                    String prprice=jsonArray.getJSONObject(i).getString("promote_price");
                                    // A promotional price that is empty or some form of zero is
                                    // stored as "", so it counts as having no promotion.
                                    if (prprice.equals("") || prprice.equals("￥0.00元") || prprice.equals("￥0元") || prprice.equals("0")){
                                        ll.promote_price=""; //折扣
                                    }else {
                                        ll.promote_price=prprice;
                                    }
                                    ll.yh=jsonArray.getJSONObject(i).getString("yh");
                                    ll.volume=jsonArray.getJSONObject(i).getString("volume");
                                    ll.favourable=jsonArray.getJSONObject(i).getString("favourable");
                                    ll.packages=jsonArray.getJSONObject(i).getString("packages");
                                    ll.bonus=jsonArray.getJSONObject(i).getString("bonus");
                                    ll.sales_count=String.valueOf(jsonArray.getJSONObject(i).getString("sales_count"));
                                    ll.suggested_price =jsonArray.getJSONObject(i).getString("suggested_price");//建议零售价分割数组
                                    ll.profit_price =jsonArray.getJSONObject(i).getString("profit_price");//批发价格
                                    ll.is_on_price =jsonArray.getJSONObject(i).getString("is_on_price");//价格上下浮动
                                    ll.isagency =jsonArray.getJSONObject(i).getString("isagency");  ///判断是否代理
                                    ll.isverifystatus =jsonArray.getJSONObject(i).getString("isverifystatus");  ///判断审核状态
                                    ll.isapplyagency =jsonArray.getJSONObject(i).getString("isapplyagency");///判断是否申请代理
                                    ll.supplier_name =jsonArray.getJSONObject(i).getString("supplier_name");
                                    // attrs starts as the cart quantity from the server; changeNum
                                    // overwrites it later.
                                    ll.attrs= jsonArray.getJSONObject(i).getString("cart_num").toString();
                                    // When goods_attr is not "null", the id of the first value of
                                    // each attribute is collected in order; two attributes give an
                                    // array with two ids, one per attribute.
                                    if(jsonArray.getJSONObject(i).getString("goods_attr").equals("null")){
                                        ll.attrId=null;
                                    }else {
                                        //获取属性id
                                        JSONArray attrs=jsonArray.getJSONObject(i).getJSONArray("goods_attr");
                                        StringBuilder sbr;
                                        sbr=new StringBuilder();
                                        JSONArray jsar=new JSONArray();
                                        for (int n=0;n<attrs.length();n++){
                                            String str = attrs.getJSONObject(n).getJSONArray("values").getJSONObject(0).getString("id");
                                            jsar.put(str);
                                        }
                                        ll.attrId=jsar;

                                    }
                                    // Appended, never replaced, so pages build up in list in the
                                    // order they arrive.
                                    list.add(ll);
                                }
                            } else {
                                Toast.makeText(context, "无此内容", Toast.LENGTH_SHORT).show();
                            }

                            System.out.println(list.size() + ">>>>>>>0.0.0.0>>.");
                            // The first successful response creates and attaches the adapter;
                            // later responses only refresh it.
                            showListView(list);
                            dialog.dismiss();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // getLoadData raised page before requesting, so a failed load-more steps
                        // it back and the same page is asked for again next time; page 1 is never
                        // lowered.
                        if(page > 1){
                            page--;
                        }
                        Toast.makeText(context, "提示：网络数据未能加载，请刷新重试。", Toast.LENGTH_SHORT).show();
                    }
                });
        // 添加HttpRequest标签
        rq.setTag("avcGetss");
        // 访问网络
        Myapplication.getHttpQueues().add(rq);
    }
    private List<String> array(String str){
        //数组组合排列
        String[] arr=str.split("\\|");
        String val="";
        for (int i=0;i<arr.length;i++){
            if(i==0){
                val+=arr[i].split(":")[1];
            }else{
                val+="=="+arr[i].split(":")[1];
            }
        }
        String[] arr1=val.split("==");
        List<List<String>> attrsList=new ArrayList<List<String>>();
        for(int j=0;j<arr1.length;j++){
            String[] arrValue=arr1[j].split(",");
            attrsList.add(Arrays.asList(arrValue));
        }
        System.out.println(attrsList);
        int len=1;
        for(int m=0;m<attrsList.size();m++){
            len*=attrsList.get(m).size();
        }
        String[] arrc=new String[len];
        int count=1;
        int j=0;
        for(int i=0;i<attrsList.size();i++){

            List<String> list1=attrsList.get(i);
            count*=list1.size();
            int zhen=len/count;//每组数组个数
            int pi=list1.size();
            int k=len/(pi*zhen);//每组总循环总次数
            int j1=0;
            for (int k1=0;k1<list1.size();k1++)
            {
                for (int k2=0;k2<k;k2++){
                    if(j1==list1.size()){
                        j1=0;
                    }
                    for (int k3=0;k3<zhen;k3++)
                    {
                        arrc[j]=(arrc[j]!=null?arrc[j]+",":"")+list1.get(j1);
                        j++;
                    }
                    j1++;
                }
            }
        }
        List<String> arrLs= Arrays.asList(arrc);
        return arrLs;
    }

    /**
     * Creates the adapter once, around the same list object, and attaches it together with the
     * load listener and the item click handler. If lv is already null, the adapter is created but
     * never attached, and later calls only refresh it.
     */
    private void showListView(List<ClassificationGoodsBean> list) {
        //判断第一次执行调用finde

        if (classificationGoodsBeanAdapter == null) {
            classificationGoodsBeanAdapter = new CaiPuKuAdapter(context, list, userID,"class",myapp);
            if (lv != null) {
                lv.setInterface(this);
                lv.setAdapter(classificationGoodsBeanAdapter);
                showListTo();
            }
        }else{
            classificationGoodsBeanAdapter.onDateChange(list, userID);
        }
    }
    /**
     * Stops at the last page: with pagecount 3 and page 3, over becomes true and no request is
     * made; with page 2, page becomes 3 and goods() runs.
     */
    private void getLoadData(){
        //重新加载数据
        if (page>=pagecount){
            over=true;
        }
        if(!over){
            page++;
            goods();
        }

    }
    /**
     * Waits 1.5 s before loading; the null checks skip the work if onDestroy has already cleared
     * lv.
     */
    @Override
	/**刷新加载*/
    public void onLoad() {
        // 利用 handler,更新ui
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //闭环判断
                if(lv==null || list==null)
                    return;

                // goods() is asynchronous, so the refresh below shows the current list, and the
                // new page arrives later through showListView.
                getLoadData();
                lv.over(over);
                lv.loadComplete();
                classificationGoodsBeanAdapter.onDateChange(list, userID);
            }
        }, 1500);
    }
    /**
     * The clicked position indexes list directly to choose which goods id is passed to the detail
     * screen.
     */
    private void showListTo(){
        //跳转商品详情
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent=new Intent();
                intent.putExtra("good_ID",list.get(position).goods_id);
                intent.putExtra("jiafeiType","1");
                intent.putExtra("daibianji","");
                intent.putExtra("DAIBIAN","1");
                intent.putExtra("ifshoucang","");
                intent.putExtra("ShouBian","1");

                intent.setClass(context, CaiPuCreateShouBianActivity.class);
                startActivity(intent);


            }
        });
    }
    /**
     * Called with a tag id to fetch that tag's goods. A null id dismisses the dialog and, if the
     * adapter exists, clears the list and resets paging without any request.
     */
    public void setText(String str,String type) {
        //父类传递参数调用text更改
        gID=str;
        System.out.println("--id"+str);
        if(str==null){
            dialog.dismiss();
            if(classificationGoodsBeanAdapter!=null){
                brand=sp.getString("brand_id","");
                userID=sp.getString("user_id","");
                over=false;
                list.clear();
                page=1;
                classificationGoodsBeanAdapter.notifyDataSetChanged();
            }
        }else{
            edit=sp.edit();
            userID=sp.getString("user_id","");
            prefCityId=getActivity().getSharedPreferences("UserInfo",context.MODE_PRIVATE);
            // CityId falls back to "0" when UserInfo has no stored city.
            cityID=prefCityId.getString("CityId","0");
            list.clear();
            page=1;
            over=false;
            changeD = true;
            // Removing the stored brand makes a later changeValue read it as empty, but this
            // request still sends the brand field's current value.
            edit.remove("brand_id");
            edit.remove("brand_name");
            edit.commit();
            goods();
        }
    }
}
