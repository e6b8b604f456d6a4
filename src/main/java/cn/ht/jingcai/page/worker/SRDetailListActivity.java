/*
 * Shows one kind of the worker's records as a list fetched from the server, where the intent's
 * "info" extra picks both the record kind and which JSON fields are read. onCreate runs init to
 * read the intent and preferences, then sends message 1 to mHandler through the thread pool, and
 * the handler calls ListMethod on the main thread. ListMethod parses the response into a new
 * SRDBean list and hands it to showListView, which builds the adapter on its first call and
 * updates it on later calls. Pull-to-refresh sends message 2 after a 500 ms wait, which issues the
 * same request again and stops the spinner.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.LoadListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title 服务师收入、提现及订单记录列表
 */
public class SRDetailListActivity extends BaseActivity implements LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageButton sdl_back;
    private TextView sdl_title;
    private SwipeRefreshLayout sdl_view;
    private LoadListView sdl_list;

    private SharedPreferences sp;
    /**
     * Worker id read from the "uc_sfid" preference in init and sent as shifu_id.
     */
    String sfid = "";
    /**
     * Holds the last parsed "data" array; it is only read inside onResponse.
     */
    JSONArray object;
    /**
     * Replaced by a new list on every response and set to null in onDestroy; onLoad checks for
     * that null.
     */
    List<SRDBean> srdBean;
    /**
     * Created once by the first showListView call; later responses reach it through onDateChange.
     */
    SRDAdapter srdAdapter;
    /**
     * Record kind from the intent: "3" selects the withdrawal field set when parsing and adapter
     * mode 2, while other values use the order field set.
     */
    String info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.srdetaillist);
        AppClose.getInstance().addActivity(this);
        // The dialog shown here is dismissed by either the response listener or the error listener
        // in ListMethod.
        BaseActivity.show(); //显示提示框
        // init must run before the first request, because the URL is built from sfid, info and sp.
        init();

        // The load goes through the pool to mHandler as message 1, so ListMethod and its Volley
        // callbacks start from the main thread.
        MyThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Builds a GET URL from sfid, info and the stored user_id, then adds the request to the shared
     * Volley queue. Each response replaces srdBean with a freshly parsed list rather than
     * appending to it.
     */
    protected void ListMethod() {
        String url = AddressData.URLhead + "?c=shifu&a=shifu_shouru&shifu_id=" + sfid + "&info=" + info + "&user_id=" + sp.getString("user_id", "");
        System.out.println("收益记录列表：" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        srdBean = new ArrayList<SRDBean>();
                        try {
                            // Checks for the string "null", which covers both a literal "null" and
                            // a JSON null, because getString turns JSON null into "null".
                            if (!jsonObject.getString("data").equals("null")) {
                                object = jsonObject.getJSONArray("data");
                                int len = object.length();
                                for (int i = 0; i < len; i++) {
                                    SRDBean item = new SRDBean();
                                    // For withdrawals, amount goes into total and is_paid into
                                    // shifu_status, so both record kinds fill the same bean fields
                                    // for the adapter.
                                    if (info.equals("3")) {
                                        item.total = object.getJSONObject(i).getString("amount");
                                        item.shifu_status = object.getJSONObject(i).getString("is_paid");
                                        item.payment = object.getJSONObject(i).getString("payment");
                                        item.payment_num = object.getJSONObject(i).getString("payment_num");
                                        item.user_name = object.getJSONObject(i).getString("user_name");
                                        item.add_time = object.getJSONObject(i).getString("add_time");
                                    } else {
                                        item.order_sn = object.getJSONObject(i).getString("order_sn");
                                        item.user_name = object.getJSONObject(i).getString("user_name");
                                        item.address = object.getJSONObject(i).getString("user_address");
                                        item.total = object.getJSONObject(i).getString("total");
                                        item.goods_number = object.getJSONObject(i).getString("goods_number");
                                        item.add_time = object.getJSONObject(i).getString("add_time");
                                        item.shifu_status = object.getJSONObject(i).getString("shifu_status");
                                    }

                                    srdBean.add(item); //增加数据
                                }
                            } else {
                                // The list is already new and empty, but showListView still runs
                                // afterward, so an older list on screen is replaced by an empty
                                // one.
                                srdBean.clear();
                                Toast.makeText(SRDetailListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BaseActivity.dismiss();//关闭提示框
                        }
                        // Runs after both success and a caught exception, so the dialog is always
                        // closed and the list is always updated once a response arrives.
                        BaseActivity.dismiss();//关闭提示框
                        showListView(srdBean);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BaseActivity.dismiss();//关闭提示框
                // On a network error srdBean and the list keep their earlier contents.
                Toast.makeText(SRDetailListActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets requests from this screen be cancelled as a group on the shared queue.
        jsonObjectRequest.setTag("SRDetailListActivity");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }

    /**
     * Maps info to the adapter mode: "1", "2" or any other value gives 1, and "3" gives 2. The
     * first call registers this activity as the load listener and creates the adapter; later calls
     * pass the new list to onDateChange.
     */
    private void showListView(List<SRDBean> srdBean) {
        int i = 1;
        if (info.equals("1")) i = 1;
        if (info.equals("2")) i = 1;
        if (info.equals("3")) i = 2;
        if (srdAdapter == null && sdl_list != null) {
            sdl_list.setInterface(this);
            srdAdapter = new SRDAdapter(this, srdBean, i);
            if (sdl_list != null) {
                sdl_list.setAdapter(null);
                sdl_list.setAdapter(srdAdapter);
            }
        } else if (srdAdapter != null) {
            srdAdapter.onDateChange(srdBean);
        }
    }

    @Override
    public void onLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (srdBean != null) {
                    sdl_list.over(true);
                    sdl_list.loadComplete();
                }
            }
        }, 1500);
    }

    /**
     * Binds the views, sets the refresh colors, and reads the title, info and sfid that ListMethod
     * depends on.
     */
    private void init() {
        sdl_back = (ImageButton) findViewById(R.id.sdl_back);
        sdl_title = (TextView) findViewById(R.id.sdl_title);
        sdl_view = (SwipeRefreshLayout) findViewById(R.id.sdl_view);
        sdl_list = (LoadListView) findViewById(R.id.sdl_list);

        sdl_view.setOnRefreshListener(this);
        sdl_view.setProgressBackgroundColorSchemeResource(R.color.group_true);
        sdl_view.setColorSchemeResources(R.color.blue, R.color.groupt, R.color.groupt, R.color.groupt);

        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        sdl_title.setText(title);
        info = intent.getStringExtra("info");
        sp = getSharedPreferences("User", MODE_PRIVATE);
        sfid = sp.getString("uc_sfid", "");

        sdl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onRefresh() {
        MyThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    mHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * Message 1 is the first load and message 2 a refresh; in a refresh the spinner stops as soon
     * as the request is queued, not when its response arrives.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ListMethod();
                    break;
                case 2: //刷新
                    ListMethod();
                    sdl_view.setRefreshing(false);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onDestroy() {
        // The catch covers srdBean still being null when the activity is destroyed before any
        // response arrived.
        try {
            srdBean.clear();
            srdBean = null;
            srdAdapter = null;
        } catch (NullPointerException e) {

        }
        super.onDestroy();
    }
}
