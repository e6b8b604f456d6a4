/*
 * onCreate calls show() and init(), then fires two independent GET requests that may finish in
 * either order. team_item fills the name and four totals, and teamList_item builds the sub-member
 * list. Every path of both requests (success, JSON parse failure and network error) ends in
 * dismiss(). Both URLs are built from the uid that init() reads from the intent, so init() must
 * run before either request.
 */
package cn.ht.jingcai.page.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.Distribution_TeamAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.Distribution_TeamBean;
import cn.ht.jingcai.page.DataCleanManager;
import cn.ht.jingcai.page.SpAccountListview;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one member's totals and the members below, fetched by the user id passed in the "uid"
 * extra.
 */
public class Distribution_TeamItem extends BaseActivity {
    private ImageButton team_item_back;
    private SpAccountListview lv;
    private TextView tv, tv1, tv2, tv3, tv4;
    /**
     * url is set by team_item only; teamList_item builds its own local url.
     */
    private String uid, url;
    /**
     * A new list is created for each list response and handed straight to a new adapter.
     */
    private List<Distribution_TeamBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.team_item);
        AppClose.getInstance().addActivity(this);
        show();
        init();
        team_item();
        teamList_item();
    }


    @Override
    protected void onDestroy() {
        DataCleanManager.clearAllCache(this);
        Myapplication.getHttpQueues().cancelAll("team_item");
        tv1 = null;
        tv2 = null;
        tv3 = null;
        tv4 = null;
        tv = null;
        team_item_back = null;
        System.gc();
        super.onDestroy();
    }

    private void init() {
        lv = (SpAccountListview) findViewById(R.id.uc_teamItemList);
        tv = (TextView) findViewById(R.id.team_item_tv);
        tv1 = (TextView) findViewById(R.id.team_item_TV1);
        tv2 = (TextView) findViewById(R.id.team_item_TV2);
        tv3 = (TextView) findViewById(R.id.team_item_TV3);
        tv4 = (TextView) findViewById(R.id.team_item_TV4);
        team_item_back = (ImageButton) findViewById(R.id.team_item_back);

        Intent intent = getIntent();
        // If the extra is absent, uid is null, and string concatenation then puts the text null
        // into both request URLs.
        uid = intent.getStringExtra("uid");

        team_item_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void team_item() { // 个人团队业绩信息
        // A GET with the id in the query string and no request body.
        url = AddressData.URLhead + "?c=user&a=team_detail&id="
                + uid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // A missing key throws, and the catch only calls dismiss(), so the text views
                    // keep their layout defaults.
                    JSONObject obj = arg0.getJSONObject("data");
                    tv.setText(obj.getString("username"));
                    tv1.setText(obj.getString("total_amount"));
                    tv2.setText(obj.getString("total_sale"));
                    tv3.setText(obj.getString("total_return_goods"));
                    tv4.setText(obj.getString("total_month_income"));
                    dismiss();
                } catch (JSONException e) {
                    dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismiss();
                arg0.printStackTrace();
            }
        });
        jsonObjectRequest.setTag("team_item");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }

    private void teamList_item() { // 次级团队列表

        // Uses the same team_list action as the team screen, but as a GET with uid in the query
        // string and no sign or key.
        String url = AddressData.URLhead + "?c=user&a=team_list&uid="
                + uid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                list = new ArrayList<Distribution_TeamBean>();
                try {
                    JSONObject obj = arg0.getJSONObject("data");
                    // When userlist is the text null, no adapter is set, so the list view stays
                    // empty.
                    if (!obj.getString("userlist").equals("null")) {
                        JSONArray array = obj.getJSONArray("userlist");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            Distribution_TeamBean item = new Distribution_TeamBean();
                            // Only four fields are read here; bumen and cat_name stay unset on
                            // these beans.
                            item.user_id = array.getJSONObject(i).getString("user_id");
                            item.user_name = array.getJSONObject(i).getString("user_name");
                            item.agentnum = array.getJSONObject(i).getString("agentnum");
                            item.amount = array.getJSONObject(i).getString("amount");
                            list.add(item);
                        }
                        // A fresh adapter with flag 1 replaces the previous one on every
                        // successful non-empty response.
                        lv.setAdapter(new Distribution_TeamAdapter(
                                Distribution_TeamItem.this, list, 1));
                    }
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismiss();
            }
        });
        // This request alone gets a 20000 ms initial timeout, with Volley's default retry count
        // and backoff multiplier. team_item keeps Volley's default policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each request has its own tag, so either can be cancelled by its tag alone.
        jsonObjectRequest.setTag("teamList_item");
        Myapplication.getHttpQueues().add(jsonObjectRequest);

    }

}
