/*
 * Lists the user's collected recipes that match the saved search keyword, one server page at a
 * time, and opens the tapped recipe in CaiPuCreateShouBianActivity. showList posts only user_id,
 * page and keywords to the search_collect_goods endpoint; its response handler appends a
 * CollectionBean for each entry of collect_goods to the list field and hands the list to
 * showListView. Reaching the end of the list calls onLoad, which moves to the next page until
 * pagecount is reached. The search button commits a new keyword and restarts from page 1, and
 * onDestroy cancels requests tagged "avcGet".
 */
package cn.ht.jingcai.page.caipu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.RefreshableView;
import cn.ht.jingcai.page.RefreshableView.PullToRefreshListener;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏菜谱搜索的List页面
 */
public class CaiPuSearchCoActivity extends BaseActivity implements
        LoadListView.ILoadListener, OnClickListener {
    // 收藏页面
    public static CaiPuSearchCoActivity instance = null;
    private LoadListView lv;
    // 返回
    private ImageView classficationgoods_back;
    // 搜索输入框、搜索按钮
    private AutoCompleteTextView classificationgoods_Auto;
    private TextView classificationgoods_Button;
    // 顶部的按钮
    private LinearLayout screening, sales, price;// 筛选 销量排序 价格排序
    private ImageButton clafButton;
    /**
     * Collects beans from every page fetched since the screen opened or the last search. The
     * adapter and the click handler both use this same list object.
     */
    List<CollectionBean> list = new ArrayList<CollectionBean>();
    private String sort = "shop_price";// 排序方式 销量，价格
    private String order = "ASC";// 排序方向
    private String brand = "0";// 品牌
    private String id;
    private String ui; // 用户user_id
    boolean Bsales = false;
    private SharedPreferences sp; // 读取user_id
    private SharedPreferences.Editor edit;
    private Myapplication myapp;
    private int num = 0, num2 = 0;
    /**
     * The page number sent to the server. It goes up before each further request and back down on
     * a network error, never below 1.
     */
    private int page = 1;
    private boolean over;
    private int loadNum;
    private int nowpage;
    /**
     * Comes from the last successful response and stays 0 until one arrives, which makes
     * getLoadData report the list as finished.
     */
    private int pagecount;
    // 当前全局城市ID
    SharedPreferences prefCityId;
    String cityID = "0";
    CaiPuCollectAdapter classificationGoodsBeanAdapter;

    private RefreshableView searchSV;
    JSONArray ja;

    /**
     * 创建页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classificationgoods);
        LayoutInflater inflater = this.getLayoutInflater();
        View view_paging = inflater.inflate(R.layout.paging, null);
        AppClose.getInstance().addActivity(this);
        // Static reference to the live screen; onDestroy in this class does not reset it.
        instance = this;
        myapp = (Myapplication) getApplication();
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();
        prefCityId = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        cityID = prefCityId.getString("CityId", "0");
        ui = sp.getString("user_id", "");
        initId();
        // Queues the first page straight away; the results arrive later through the Volley
        // listener.
        showList();
        if (searchSV != null) {
            searchSV.setOnRefreshListener(new PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // The delay blocks the refresh callback's thread. showList only queues the
                        // request, so finishRefreshing runs before the new data arrives.
                        Thread.sleep(1500);
                        over = false;
                        if (lv != null) {
                            showList();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    searchSV.finishRefreshing();
                }
            }, 0);
        }
    }

    private void initId() {
        ((TextView) findViewById(R.id.choice_title)).setText("菜谱选择");
        lv = (LoadListView) findViewById(R.id.goods_Lv);
        classficationgoods_back = (ImageView) findViewById(R.id.classficationgoods_back);
        screening = (LinearLayout) findViewById(R.id.classificationgoods_screening);
        sales = (LinearLayout) findViewById(R.id.classificationgoods_sales);
        price = (LinearLayout) findViewById(R.id.classificationgoods_price);
        LinearLayout tianjianCaipu = (LinearLayout) findViewById(R.id.tianjian_caipu);
        clafButton=(ImageButton) findViewById(R.id.clafButton);
        // The classificationgoods layout is shared with other screens; this one hides clafButton
        // and the tianjian_caipu row.
        clafButton.setVisibility(View.GONE);
        tianjianCaipu.setVisibility(View.GONE);
        classificationgoods_Auto = (AutoCompleteTextView) findViewById(R.id.classificationgoods_Auto);
        classificationgoods_Button = (TextView) findViewById(R.id.classificationgoods_Button);
        classficationgoods_back.setOnClickListener(this);
        classificationgoods_Button.setOnClickListener(this);
    }

    public void showList() {
        String url = AddressData.URLhead + "?c=Recipes&a=search_collect_goods";
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("user_id", ui);
        postData.put("page", page);
        // The keyword comes from the "User" preferences that onClick commits, not from the text
        // box, so it outlives the screen.
        postData.put("keywords", sp.getString("searchName", ""));
        JSONObject jsonObject = new JSONObject(postData);
        System.out.println("url:" + url);
        System.out.println("post:" + jsonObject);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = arg0.getJSONObject("data");
                            // A JSON null collect_goods comes back from getString as the text
                            // "null". That case only shows a toast, and showListView still runs
                            // below.
                            if (jsonObject.getString("collect_goods").equals("null") || jsonObject.getString("collect_goods") == null) {
                                // 为空时提示
                                Toast.makeText(CaiPuSearchCoActivity.this, "无此内容", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray js = jsonObject.getJSONArray("collect_goods");
                                String typeString = jsonObject.getString("pagecount");
                                pagecount = Integer.valueOf(typeString);
                                // If any key is missing from an element, a JSONException ends the
                                // loop; beans already added stay in list, but showListView is
                                // skipped for this response.
                                for (int i = 0; i < js.length(); i++) {
                                    CollectionBean bean = new CollectionBean();
                                    bean.goods_id = js.getJSONObject(i).getString("goods_id");
                                    bean.goods_name = js.getJSONObject(i).getString("goods_name");
                                    bean.goods_thumb = js.getJSONObject(i).getString("goods_thumb");
                                    bean.shop_price = js.getJSONObject(i).getString("shop_price");
                                    bean.is_on_price = js.getJSONObject(i).getString("is_on_price");
                                    // The response is not read for isagency, isverifystatus or
                                    // isapplyagency; all three are set to "0" for every bean.
                                    bean.isagency = "0";
                                    bean.isverifystatus = "0";
                                    bean.isapplyagency = "0";
                                    bean.supplier_name = js.getJSONObject(i).getString("supplier_name");
                                    list.add(bean);
                                }
                            }
                            // This runs even when nothing new was added, so the first response
                            // always creates the adapter.
                            showListView(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // 网络请求出错时提示并退回页码
                if (page > 1) {
                    page = page - 1;
                }
                Toast.makeText(CaiPuSearchCoActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The same tag as the recipe search screen; a cancelAll("avcGet") from either screen also
        // drops the other's queued requests.
        jsonObjectRequest.setTag("avcGet");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }

    /**
     * 列表加载数据方法
     */
    private void showListView(List<CollectionBean> list) {
        if (classificationGoodsBeanAdapter == null) {
            lv.setInterface(this);
            // The adapter is built over the list field itself, so beans appended later reach it
            // without a new adapter.
            classificationGoodsBeanAdapter = new CaiPuCollectAdapter(this, this.list);
            if (lv != null) {
                lv.setAdapter(null);
                lv.setAdapter(classificationGoodsBeanAdapter);
                showListTo();
            }
        } else {
            // Later calls only pass the list to the adapter's onDateChange.
            classificationGoodsBeanAdapter.onDateChange(list);
        }
    }

    // Load More方法
    private void getLoadData() {
        // For example, with pagecount 2: page 1 becomes 2 with one request, and the next call sets
        // over instead.
        if (page >= pagecount) {
            over = true;
        } else {
            page = page + 1;
            showList();
        }
    }

    @Override
    public void onLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy sets list to null, so this check stops a runnable that fires after the
                // screen is gone.
                if (list != null) {
                    getLoadData();
                    lv.over(over);
                    // Redraws with the beans already held; the newly requested page is appended
                    // when its response arrives.
                    showListView(list);
                    lv.loadComplete();
                    classificationGoodsBeanAdapter.onDateChange(list);
                }
            }
        }, 1500);

    }

    // 进入列表页需要执行的方法 列表点击事件
    private void showListTo() {
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // position indexes directly into list, so row n opens list.get(n).goods_id.
                intent.putExtra("good_ID", list.get(position).goods_id);
                intent.putExtra("jiafeiType", "1");
                intent.putExtra("daibianji", "");
                intent.putExtra("DAIBIAN", "0");
                intent.putExtra("ifshoucang", "");
                intent.putExtra("ShouBian", "1");
                intent.setClass(CaiPuSearchCoActivity.this,
                        CaiPuCreateShouBianActivity.class);
                startActivity(intent);
            }
        });
    }

    // Button点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classficationgoods_back:
                this.finish();
                break;
            case R.id.classificationgoods_Button:
                String start = classificationgoods_Auto.getText().toString();
                // An empty box is ignored, and the current results stay on screen.
                if (!start.equals("")) {
                    edit.putString("searchName", start);
                    // The keyword is committed synchronously before showList reads searchName
                    // back.
                    edit.commit();
                    // A new search starts again from page 1 instead of appending to the old results.
                    list.clear();
                    page = 1;
                    over = false;
                    showList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Must run while lv is still set; it is cleared a few lines below.
        releaseImageViews();
        // Cancelled Volley requests deliver no callbacks afterwards, so neither listener touches
        // the cleared fields.
        Myapplication.getHttpQueues().cancelAll("avcGet");
        classificationGoodsBeanAdapter = null;
        edit = null;
        list = null;
        clafButton = null;
        classficationgoods_back = null;
        lv = null;
        System.gc();
        super.onDestroy();

    }

    /**
     * 释放指定的ImageView占用的内存
     */
    private void releaseImageView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // 解除Drawable对View的引用
            d.setCallback(null);
        }
    }

    /**
     * 释放占用的内存
     */
    private void releaseImageViews() {
        if (null != lv) {
            // getChildCount covers only the row views currently attached to the list.
            int lvCount = lv.getChildCount();
            findView(lv, lvCount);
        }
    }

    /**
     * 查找ListView里面控件为ImageView的View
     */
    private void findView(ListView listView, int viewCount) {
        for (int i = 0; i < viewCount - 1; i++) {
            // 不用到这个ImageView的时候就调用releaseImageView释放它
            releaseImageView((ImageView) listView.getChildAt(i).findViewById(R.id.classificationgoodsImage));
        }
    }
}
