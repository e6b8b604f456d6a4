/*
 * Shows one worker's order list from the server, filtered by one of four tabs whose code is kept
 * in info. onCreate calls init to bind views and read the intent and preferences, then sends
 * message 1 from a pool thread so mHandler runs ListMethod on the main thread. Tab clicks and
 * pull-to-refresh (message 2) also end in ListMethod, which sends a Volley GET; its response
 * rebuilds morderListBean and showListView either creates the adapter or hands it the new list.
 * Tapping a row opens MorderDetailActivity for that order, and onDestroy cancels any request still
 * pending under this activity's tag.
 */
package cn.ht.jingcai.page.worker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class MorderListActivity extends BaseActivity implements LoadListView.ILoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list for the adapter; it is null until the first successful response, replaced by a
     * new list on each response, and set to null again in onDestroy.
     */
    private List<SRDBean> morderListBean;
    private SRDAdapter morderListAdapter;
    private ImageButton mol_back;
    private TextView mol_title, couponsitem_datum, couponsitem_accounts, couponsitem_attr, couponsitem_record;
    private View couponsitem_datumView, couponsitem_accountsView, couponsitem_recordView, couponsitem_attrView;
    private SwipeRefreshLayout molview;
    private LoadListView mollist;
    private SharedPreferences sp;
    /**
     * Worker id read in init from the "User" preferences key "uc_sfid"; it stays empty if the key
     * is absent and is still sent as shifu_id.
     */
    private String sfid = "";
    /**
     * Filter code sent as the info parameter: "0" by default, replaced by the intent extra "info",
     * then by tab clicks with "0" to "3"; onResponse also compares against it to drop stale
     * replies.
     */
    private String info = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.morderlist);
        AppClose.getInstance().addActivity(this);
        init();
        // The message hop delivers the first ListMethod call on the main thread, and only after
        // onCreate has returned, because the main looper is busy until then.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
        mollist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes morderListBean directly, so the tapped row's rec_id goes to
                // the detail screen as a string, together with type "1".
                intent.putExtra("rec_id", morderListBean.get(position).rec_id.toString());
                intent.putExtra("type", "1");
                intent.setClass(MorderListActivity.this, MorderDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the list URL from sfid and info, for example sfid "7" and info "2" give
     * "...?c=shifu&a=shifu_order_list&shifu_id=7&info=2", shows the progress dialog and queues the
     * request; every path through the callbacks dismisses that dialog again.
     */
    protected void ListMethod() {
        BaseActivity.show();
        String url = AddressData.URLhead + "?c=shifu&a=shifu_order_list&shifu_id=" + sfid + "&info=" + info;
        // Captures the tab code at send time so the callback can tell whether the tab has changed
        // since.
        final String reqInfo = info;
        System.out.println("服务记录url:" + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A reply for a tab that is no longer selected is discarded. For example, tab "1"
                // is sent, then tab "3" is clicked; the "1" reply arrives while info is "3" and is
                // ignored, so only the "3" reply fills the list.
                if (!reqInfo.equals(info)) {
                    BaseActivity.dismiss();
                    return;
                }
                // A fresh list is built on every reply, so the adapter receives a new reference
                // through onDateChange rather than seeing an in-place edit.
                morderListBean = new ArrayList<SRDBean>();
                try {
                    // getString turns a JSON null into the text "null", so both a JSON null and
                    // the literal string "null" in data count as no orders.
                    if (!(response.getString("data")).equals("null")) {
                        JSONArray array = response.getJSONArray("data");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            SRDBean detailBean = new SRDBean();
                            // Each field is read with getString, so a missing key throws. The
                            // catch below then keeps the rows parsed so far, and they are still
                            // shown.
                            detailBean.rec_id = array.getJSONObject(i).getString("rec_id");
                            detailBean.order_sn = array.getJSONObject(i).getString("order_sn");
                            detailBean.user_name = array.getJSONObject(i).getString("user_name");
                            detailBean.address = array.getJSONObject(i).getString("user_address");
                            detailBean.total = array.getJSONObject(i).getString("shifu_price");
                            detailBean.order_status = array.getJSONObject(i).getString("order_status");
                            detailBean.goods_number = array.getJSONObject(i).getString("goods_number");
                            morderListBean.add(detailBean);
                        }
                    } else {
                        morderListBean.clear();

                        // The empty list still reaches showListView after this toast, so rows from
                        // the previous tab are cleared from the screen.
                        Toast.makeText(MorderListActivity.this, "暂无数据",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseActivity.dismiss();
                }
                // This runs after both the normal path and the catch, so a parse failure still
                // dismisses the dialog and shows whatever was parsed.
                BaseActivity.dismiss();
                showListView();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and adapter are left untouched, so the previous rows
                // stay on screen.
                BaseActivity.dismiss();
                Toast.makeText(MorderListActivity.this,
                        "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        // This tag matches the cancelAll call in onDestroy.
        request.setTag("MorderListActivity");
        Myapplication.getHttpQueues().add(request);
    }

    // 1: initial load, 2: pull-to-refresh
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ListMethod();
                    break;
                case 2:
                    ListMethod();
                    // The spinner stops as soon as the request is queued, not when its reply
                    // arrives.
                    molview.setRefreshing(false);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The first call registers this activity as the load listener and creates the adapter with
     * mode 3; every later call only pushes the new list into the existing adapter.
     */
    private void showListView() {
        if (morderListAdapter == null && mollist != null) {
            mollist.setInterface(this);
            morderListAdapter = new SRDAdapter(this, morderListBean, 3);
            if (mollist != null) {
                mollist.setAdapter(null);
                mollist.setAdapter(morderListAdapter);
            }
        } else if (morderListAdapter != null) {
            morderListAdapter.onDateChange(morderListBean);
        }
    }

    /**
     * Binds the views, sets the swipe colours, reads the title and info extras and the worker id,
     * and wires the back button and the four tabs.
     */
    private void init() {
        mol_back = (ImageButton) findViewById(R.id.mol_back);
        mol_title = (TextView) findViewById(R.id.mol_title);
        molview = (SwipeRefreshLayout) findViewById(R.id.molview);
        mollist = (LoadListView) findViewById(R.id.mollist);
        molview.setOnRefreshListener(this);
        molview.setProgressBackgroundColorSchemeResource(R.color.group_true);
        molview.setColorSchemeResources(R.color.blue, R.color.groupt,
                R.color.groupt, R.color.groupt);
        couponsitem_attr = (TextView) findViewById(R.id.ucnew_couponsitem_attr);
        couponsitem_datum = (TextView) findViewById(R.id.ucnew_couponsitem_datum);
        couponsitem_record = (TextView) findViewById(R.id.ucnew_couponsitem_record);
        couponsitem_accounts = (TextView) findViewById(R.id.ucnew_couponsitem_accounts);
        couponsitem_attrView = findViewById(R.id.ucnew_couponsitem_attrView);
        couponsitem_datumView = findViewById(R.id.ucnew_couponsitem_datumView);
        couponsitem_recordView = findViewById(R.id.ucnew_couponsitem_recordView);
        couponsitem_accountsView = findViewById(R.id.ucnew_couponsitem_accountsView);
        // The service record entries (SROrderListActivity) name the list and its months.
        if (getIntent().getStringExtra("title") != null) mol_title.setText(getIntent().getStringExtra("title"));
        if (getIntent().getStringExtra("info") != null) info = getIntent().getStringExtra("info");
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        sfid = sp.getString("uc_sfid", "");
        mol_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MorderListActivity.this.finish();
            }
        });
        // The four tab handlers share one pattern: give their own tab the accent colour and show
        // its indicator, grey out and hide the other three, set info and reload. The codes are
        // attr "0", datum "1", record "2" and accounts "3".
        couponsitem_attr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
                couponsitem_attrView.setVisibility(View.VISIBLE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.GONE);
                info = "0";
                ListMethod();
            }
        });
        couponsitem_datum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.VISIBLE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.GONE);
                info = "1";
                ListMethod();
            }
        });
        couponsitem_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.VISIBLE);
                couponsitem_accountsView.setVisibility(View.GONE);
                info = "2";
                ListMethod();
            }
        });
        couponsitem_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.VISIBLE);
                info = "3";
                ListMethod();
            }
        });
    }

    @Override
    public void onLoad() {
        // A local Handler that shadows the mHandler field; it only delays the runnable.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (morderListBean != null) {
                    mollist.over(true);
                    mollist.loadComplete();
                }

            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms on a pool thread, then sends message 2 so the reload and the spinner reset
        // run on the main thread.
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

    @Override
    public void onDestroy() {
        try {
            // The NullPointerException catch covers leaving the screen before any reply has set
            // morderListBean.
            morderListBean.clear();
            morderListBean = null;
            morderListAdapter = null;
        } catch (NullPointerException e) {
        }
        // Cancelling by tag stops the pending request's callbacks from running against this
        // finished activity.
        Myapplication.getHttpQueues().cancelAll("MorderListActivity");
        super.onDestroy();
    }

}
