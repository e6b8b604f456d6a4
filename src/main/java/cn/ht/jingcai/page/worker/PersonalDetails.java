/*
 * Shows one worker's profile. init binds the views, reads the worker id and three pass-through
 * extras from the Intent, and reads the city, worker flag and user id from the "User"
 * SharedPreferences; choose then wires the three tab buttons. onCreate posts message 1 from a pool
 * thread, so mHandler runs AllInfoMethod on the main thread. Its Volley response fills the name,
 * rating and years, and starts a second pool task that downloads the avatar with returnBitMap and
 * posts message 2 to display it. Until that response arrives, shenhe is empty and is treated like
 * any value other than "3".
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * name 是指人名
 * pingfen表示评分
 * date_num表示年限 在AllInfoMethod()内请求接口赋值
 * logo表示头像
 * shenhe用于区别是否审核通过
 */
public class PersonalDetails extends BaseActivity {

    /**
     * Holds the most recently created instance; onCreate sets it and nothing here clears it.
     */
    public static PersonalDetails instance = null;
    /**
     * Layout params of the tab underline: init makes them a third of the screen wide and 3 pixels
     * high, and the tab listener only changes the left margin.
     */
    private LinearLayout.LayoutParams params;
    private int screenW;
    private Button bt1,bt2,bt3;
    private View pd_view,f1,f2,f3;
    private TextView pd_name,pd_tel,pd_year;
    private RatingBar pd_good;
    private ImageView pd_handimg;
    private TextView pdeditinfo,personal_dt2;
    private LinearLayout personal_dtext1,personal_dtext2;
    private ImageButton ib;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * gongcheng, fuwu and typeid come from the launching Intent and are only forwarded, unchanged,
     * to WShopMsgActivity.
     */
    private String gongcheng;
    private String fuwu;
    private String typeid;
    /**
     * The avatar task assigns this on a pool thread before it sends message 2, and mHandler reads
     * it when handling that message.
     */
    Bitmap bitmap;
    String issfid = "";//是否为师傅
    String sfid = "";
    String userId="";
    String name = "";
    String tel ="";
    String pingfen= "";
    String date_num = "";
    String logo = "";
    /**
     * Filled from the detail response. "3" blocks the service record list and opens the editor
     * with from=shenhe; any other value, including the initial empty string, does not.
     */
    String shenhe = "";
    /**
     * This default lasts only until init overwrites it with the stored wcityId, which itself falls
     * back to "0".
     */
    String cityID ="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_details);
        AppClose.getInstance().addActivity(this);
        instance = this;
        // init must run before choose, because choose attaches listeners to bt1, bt2 and bt3,
        // which stay null until init looks them up.
        init();
        choose();

        // The pool thread only sends message 1; the request is built on the main thread when
        // mHandler handles it, after onCreate has returned.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        pd_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only pre-fills the dialer with this number; the user still has to
                // place the call.
                Uri uri = Uri.parse("tel:0000-00000000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });

        pdeditinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent();
                intent.setClass(PersonalDetails.this, RegisterWorkerActivity.class);
                // A tap before the detail response arrives finds shenhe empty, so the editor opens
                // with from=pdeditinfo.
                if(shenhe.equals("3")){
                    intent.putExtra("from","shenhe");
                }else {
                    intent.putExtra("from", "pdeditinfo");
                }
                startActivity(intent);
            }
        });
        personal_dtext1.setOnClickListener(new View.OnClickListener() {//跳转购物车
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent();
                intent.setClass(PersonalDetails.this,WShopCartActivity.class);
                startActivity(intent);
            }
        });

        personal_dtext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The label text, set once in init from issfid, selects the branch: a worker
                // (issfid not "0") sees "我的服务记录" and gets the record list, and anyone else sees
                // "加入购物车" and gets WShopMsgActivity.
                if(personal_dt2.getText().toString().equals("我的服务记录"))
                {//服务记录,如果未审核通过不能查看
                    if(shenhe.equals("3")){
                        Toast.makeText(PersonalDetails.this,"审核还未通过哦，请耐心等待",Toast.LENGTH_LONG).show();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(PersonalDetails.this, MorderListActivity.class);
                        startActivity(intent);
                    }
                }
                else {
                    // Forwards the worker id, the stored user and city ids, and the three Intent
                    // extras this screen received.
                    Intent intent=new Intent();
                    intent.putExtra("shifu_id", sfid);
                    intent.putExtra("user_id",userId);
                    intent.putExtra("cityID",cityID);
                    intent.putExtra("gongcheng", gongcheng);
                    intent.putExtra("fuwu", fuwu);
                    intent.putExtra("typeid", typeid);
                    System.out.println(gongcheng+">>>>2222>>>gongchenggongchenggongcheng>>>");
                    intent.setClass(PersonalDetails.this,WShopMsgActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * This Handler is created as a field initializer while the activity is built on the main
     * thread, so it is bound to the main looper and both cases run where views may be touched.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AllInfoMethod();//在此之前参数已经从上一解面传递过来
                    break;
                case 2:
                    // returnBitMap gives null on a malformed URL, an I/O error or undecodable
                    // data; in that case the current image stays as it is.
                    if(bitmap!=null){
                        pd_handimg.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //网络请求
    public void AllInfoMethod(){
        // sfid is the "sfid" Intent extra read in init, so this method must not run before init.
        String strUrl= AddressData.URLhead+"?c=shifu&a=shifu_detail&shifu_id&shifu_id="+sfid;
        System.out.println("师傅详情url："+strUrl);
        // Volley delivers both listeners on the main thread, which is why onResponse updates the
        // views directly.
        JsonObjectRequest jr = new JsonObjectRequest(Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // Every value comes from data.shifu, and getString throws on a missing key.
                    // For example, a response lacking "date_num" keeps the name, tel and pingfen
                    // already assigned, but skips the rating, the text views and the avatar
                    // download.
                    name = arg0.getJSONObject("data").getJSONObject("shifu").getString("shifu_name");
                    tel = arg0.getJSONObject("data").getJSONObject("shifu").getString("tel");
                    pingfen = arg0.getJSONObject("data").getJSONObject("shifu").getString("pingfen");
                    date_num = arg0.getJSONObject("data").getJSONObject("shifu").getString("date_num");
                    logo = arg0.getJSONObject("data").getJSONObject("shifu").getString("user_head");
                    shenhe = arg0.getJSONObject("data").getJSONObject("shifu").getString("shenhe");
                    // Numeric pingfen sets the stars, for example "4.5" shows 4.5 stars; other text shows none.
                    try {
                        float pj = Float.parseFloat(pingfen);
                        pd_good.setRating(pj);
                    } catch (NumberFormatException e) {
                        pd_good.setRating(0);
                    }
                    pd_name.setText(name);
                    pd_tel.setText("4000000000");
                    // For example, date_num "5" is shown as "5年".
                    pd_year.setText(date_num+"年");

                    // The download runs on a pool thread because returnBitMap opens a network
                    // connection, which Android rejects on the main thread; the message is sent
                    // only after bitmap has been assigned.
                    MyThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 2;
                            bitmap =returnBitMap(logo);
                            mHandler.sendMessage(message);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any Volley error, not only a timeout, shows this toast, and the profile fields
                // keep their previous values.
                Toast.makeText(PersonalDetails.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
            }
        });
        // The tag lets the shared queue cancel this request with cancelAll("PdAllInfoMethod").
        jr.setTag("PdAllInfoMethod");
        Myapplication.getHttpQueues().add(jr);
    }

    /**
     * Blocking download that returns the decoded bitmap, or null when the URL is malformed, the
     * connection fails or BitmapFactory cannot decode the bytes; it must be called off the main
     * thread.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream and the connection are released on every path, including after a failed
            // decode.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
    /**
     * 选择
     * **/
    private void choose() {
        // All three tab buttons share one listener, which picks the action by view id.
        bt1.setOnClickListener(listener);
        bt2.setOnClickListener(listener);
        bt3.setOnClickListener(listener);
    }
    /**
     * Shows exactly one of the three panels and highlights its button. It slides the underline by
     * setting the left margin to the tab index times a third of the screen width, so with screenW
     * 1080 the margins are 0, 360 and 720.
     */
    private View.OnClickListener listener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pd_tx1:
                    f1.setVisibility(View.VISIBLE);
                    f2.setVisibility(View.GONE);
                    f3.setVisibility(View.GONE);
                    bt1.setTextColor(Color.parseColor("#0dace6"));
                    bt2.setTextColor(Color.parseColor("#333333"));
                    bt3.setTextColor(Color.parseColor("#333333"));
                    params.setMargins(0, 0, 0, 0);
                    pd_view.setLayoutParams(params);
                    break;
                case R.id.pd_tx2:
                    f2.setVisibility(View.VISIBLE);
                    f1.setVisibility(View.GONE);
                    f3.setVisibility(View.GONE);
                    bt1.setTextColor(Color.parseColor("#333333"));
                    bt2.setTextColor(Color.parseColor("#0dace6"));
                    bt3.setTextColor(Color.parseColor("#333333"));
                    // This is integer division: for screenW 1081, screenW / 3 is 360, so the
                    // underline sits at 360 here and at 720 on the third tab.
                    params.setMargins(screenW / 3, 0, 0, 0);
                    pd_view.setLayoutParams(params);
                    break;
                case R.id.pd_tx3:
                    f3.setVisibility(View.VISIBLE);
                    f2.setVisibility(View.GONE);
                    f1.setVisibility(View.GONE);
                    bt1.setTextColor(Color.parseColor("#333333"));
                    bt2.setTextColor(Color.parseColor("#333333"));
                    bt3.setTextColor(Color.parseColor("#0dace6"));
                    params.setMargins((screenW / 3) * 2, 0, 0, 0);
                    pd_view.setLayoutParams(params);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 下划线动画初始化
     */
    private void init() {
        // Looks up every view used elsewhere, sizes the underline, reads the Intent extras and
        // preferences, and sets the bottom action label. choose and the message 1 handling both
        // depend on this having run.
        ib = (ImageButton) findViewById(R.id.pd_back);
        pd_handimg = (ImageView) findViewById(R.id.pd_handimg);
        pdeditinfo = (TextView) findViewById(R.id.pdeditinfo);

        personal_dtext1 = (LinearLayout) findViewById(R.id.personal_dtext1);
        personal_dtext2 = (LinearLayout) findViewById(R.id.personal_dtext2);
        personal_dt2 = (TextView) findViewById(R.id.personal_dt2);

        pd_name = (TextView) findViewById(R.id.pd_name);
        pd_tel = (TextView) findViewById(R.id.pd_tel);
        pd_year = (TextView) findViewById(R.id.pd_year);
        pd_good = (RatingBar) findViewById(R.id.pd_good);

        bt1 = (Button) findViewById(R.id.pd_tx1);
        bt2 = (Button) findViewById(R.id.pd_tx2);
        bt3 = (Button) findViewById(R.id.pd_tx3);
        pd_view = findViewById(R.id.pd_view);
        f1 = findViewById(R.id.PresonalBasic);
        f2 = findViewById(R.id.PresonalPhoto);
        f3 = findViewById(R.id.PresonalComments);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width of the default display in pixels, used for the underline width and its margins.
        screenW = dm.widthPixels;
        // The 3 is the underline height in pixels, not dp.
        params = new LinearLayout.LayoutParams(screenW / 3, 3);
        pd_view.setLayoutParams(params);
        //接收数据
        Intent intent=getIntent();
        sfid = intent.getStringExtra("sfid");
        gongcheng = intent.getStringExtra("gongcheng");
        fuwu = intent.getStringExtra("fuwu");
        typeid = intent.getStringExtra("typeid");
        // Each key falls back to "0" when absent, so a user with no stored issfid is treated as a
        // non-worker.
        sp=getSharedPreferences("User", getApplicationContext().MODE_PRIVATE);
        edit=sp.edit();
        cityID=sp.getString("wcityId", "0");
        issfid=sp.getString("issfid", "0");
        userId = sp.getString("user_id","0");
        //师傅响应的显示,判断是否为普通页面或工作总页面
        if (issfid.equals("0")) {
            // Non-workers get the cart label and no edit entry; the personal_dtext2 listener later
            // compares the label text set here.
            personal_dt2.setText("加入购物车");
            pdeditinfo.setVisibility(View.GONE);
        }else{
            pdeditinfo.setVisibility(View.VISIBLE);
            personal_dt2.setText("我的服务记录");
        }

        ib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes only this screen; compare myExit.
                finish();
            }
        });
    }

    /**
     * Sends an "ExitApp" broadcast to any receivers registered for that action, then finishes this
     * activity through the superclass.
     */
    protected void myExit() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }
}
