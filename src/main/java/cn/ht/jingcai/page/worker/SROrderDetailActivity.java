/*
 * Fragment showing the worker's bill totals, with links to the record lists and a withdrawal
 * button. onCreateView inflates the layout, then init binds the views and reads sfid, and only
 * then OrderMethid requests three amounts and writes them into text views. Tapping a link opens
 * SRDetailListActivity with a title and info code. The button opens ToCashActivity with the
 * withdrawable amount as it is currently displayed.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.usercenter.ToCashActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title 服务师账单
 */
@SuppressLint("NewApi")
public class SROrderDetailActivity extends Fragment {
    private View view;
    /**
     * Taken from the inflated view and used for preferences, toasts and intents.
     */
    private Context context;

    private TextView srmysale;
    private TextView smyincome;
    private TextView smysale; //可提现金额
    private TextView linktext1;
    private TextView linktext2;
    private TextView linktext3;
    private Button uc_myorderBtn;

    private SharedPreferences sp;
    /**
     * Set from the "uc_sfid" preference in init and used as shifu_id in the request.
     */
    String sfid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sr_orderldetail, container, false);
        context = view.getContext(); //获取上下文
        init(); //初始化页面控件
        // Must come after init, because the URL uses sfid and the response writes into the views
        // init binds.
        OrderMethid();
        linktext1.setOnClickListener(listener);
        linktext2.setOnClickListener(listener);
        linktext3.setOnClickListener(listener);
        uc_myorderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id", "1");
                // Passes the text currently on screen, so a tap before the response arrives sends
                // the layout's initial text.
                intent.putExtra("amount", smysale.getText().toString());
                intent.setClass(context, ToCashActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Requests shifu_price for sfid and maps data.price to srmysale, data.shifu_price to smyincome
     * and data.yue to smysale. All three reads finish before any setText, so a missing key changes
     * none of the views.
     */
    private void OrderMethid() {

        String url = AddressData.URLhead + "?c=shifu&a=shifu_price&shifu_id=" + sfid;
        System.out.println("服务账单url:" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            String price = jsonObject.getJSONObject("data").getString("price");
                            String price1 = jsonObject.getJSONObject("data").getString("yue");
                            String price2 = jsonObject.getJSONObject("data").getString("shifu_price");
                            srmysale.setText(price);
                            smyincome.setText(price2);
                            smysale.setText(price1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // There is no retry, and the views keep their layout text.
                Toast.makeText(context, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setTag("SROrderDetailActivity665");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }

    /**
     * 初始化页面控件
     */
    private void init() {
        srmysale = (TextView) view.findViewById(R.id.srmysale);
        smyincome = (TextView) view.findViewById(R.id.smyincome);
        smysale = (TextView) view.findViewById(R.id.smysale);
        linktext1 = (TextView) view.findViewById(R.id.linktext1);
        linktext2 = (TextView) view.findViewById(R.id.linktext2);
        linktext3 = (TextView) view.findViewById(R.id.linktext3);
        uc_myorderBtn = (Button) view.findViewById(R.id.uc_myorderBtn);

        sp = context.getSharedPreferences("User", context.MODE_PRIVATE);
        sfid = sp.getString("uc_sfid", "");
    }

    /**
     * 重写点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.linktext1: //收入记录
                    intent.putExtra("title", "收入记录");
                    intent.putExtra("info", "1");
                    intent.setClass(context, SRDetailListActivity.class);
                    break;
                case R.id.linktext2: //提现记录
                    intent.putExtra("title", "提现记录");
                    intent.putExtra("info", "3");
                    intent.setClass(context, SRDetailListActivity.class);
                    break;
                case R.id.linktext3: //未完订单
                    intent.putExtra("title", "未完成订单");
                    intent.putExtra("info", "2");
                    intent.setClass(context, SRDetailListActivity.class);
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }
    };
}
