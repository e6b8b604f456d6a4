/*
 * Shows a group-buy product detail screen: a picture slideshow, product and group-buy data,
 * selectable spec attributes with a quantity editor, and an HTML description, then lets the user
 * start a new group order or join an open one. onCreate calls init, which posts message 1 to the
 * handler; the handler then runs image, inGoods, inJsonGoods, call and webview, and their Volley
 * and Jsoup callbacks fill the views. The chosen spec value ids live in ja, rebuilt from ma, and
 * the quantity lives in number; allprict sends both to refresh price and stock, and buyGood sends
 * them to place the order. myGo and to_order decide whether buyGood opens a new group or joins an
 * existing one. onDestroy cancels the queued requests by their tags and drops the view and data
 * references.
 */
package cn.ht.jingcai.page.pin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AccountActivity;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsCartBean;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.FlowRadioGroup;
import cn.ht.jingcai.page.LoginActivity;
import cn.ht.jingcai.page.PersonalStoreActivity;
import cn.ht.jingcai.page.slideshow.Advertisements2;
import cn.ht.jingcai.page.slideshow.RequestManager;
import cn.ht.jingcai.page.usercenter.ShareUtil;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 商品详情页
 */

@SuppressLint({"HandlerLeak", "WorldReadableFiles", "ShowToast"})
public class PinGoodsInfoActivity extends BaseActivity {
    // pinGoodsCartTx starts a new group order and pinGoodsCartT opens the regular cart page; both
    // listeners are set in onCreate after init has looked these views up.
    private TextView pinGoodsCartT, pin_havenum, pin_lastnum;
    private ListView pin_lay2;
    private TextView pinGoodsCartTx;
    // Read from the "UserInfo" preferences key "CityId" in init, with "0" as the default, and
    // appended as the cityid query parameter to the request URLs.
    String cityID = "0";
    // One bean per spec attribute, rebuilt in the inJsonGoods response. It stays null until that
    // response arrives, and buyGood's attribute check only passes once it is set.
    private List<ClassificationGoodsCartBean> itemList;
    private LinearLayout pggooneBOneIV;
    private Toast toast;
    private WebView mWebView;
    private Myapplication myapp;
    // userId "0" means nobody is logged in, which sends buyGood and the share button to
    // LoginActivity. to_order holds the order_id of the last group row tapped and is sent when
    // joining that group.
    private String userId, supplier_id, bool, goods_name, to_order;
    private ShareUtil util;
    private LinearLayout CustomerService;
    // Both maps are keyed by attr_id: ma holds the chosen value id and maName holds its label.
    // Each selection change overwrites the key, so there is exactly one entry per attribute.
    private Map<String, String> ma, maName;
    // jo keeps the "data" object of the goods response; group_info is its nested group-buy object,
    // read only when that key is not the text "null".
    private JSONObject jo, jo1, group_info;
    // The field ja holds the selected spec value ids in ma's iteration order. allprict sends it as
    // "attr" and buyGood sends it as "spec"; it is null until inJsonGoods picks the defaults.
    private JSONArray ja, jaName;
    // Picture URLs collected by image() and handed to Advertisements2.initView to build the
    // slideshow.
    JSONArray advertiseArray = new JSONArray();
    Set<Entry<String, String>> allSet, allSetName;
    Iterator<Entry<String, String>> iter, iterName;
    Entry<String, String> me, meName;
    // Parsed description page, written on the background thread in webview().
    Document doc;
    private ImageView back, image, image1, image2, gshop;
    private LinearLayout cart, llAdvertiseBoard, tvFLL, tvFTimeLL;
    private FlowRadioGroup rga;
    private EditText edit;
    private LayoutInflater inflater;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tvF, tvFTime;
    private Advertisements2 Advertisements2;
    // number is the order quantity kept as text, starting at "1"; the quantity editor in count()
    // updates it and allprict and buyGood send it.
    private String id, url, number = "1";
    private SharedPreferences sp;
    SharedPreferences prefCityId;
    private SharedPreferences.Editor editot;
    private LinearLayout weblayout;
    // Starts true and is cleared on the first webview() call, so the description page is fetched
    // at most once per activity instance.
    private boolean tweb = true;
    int co = 0;
    // Only ever set to true after construction, so once one buyGood call passes the attribute
    // check, later calls skip it.
    Boolean b2 = false;
    // HTML produced by the Jsoup thread in webview() and read by the handler's case 2 on the main
    // thread.
    String newHtmlContent;

    // Countdown view given the group's end_time in inGoods and started there with beginRun().
    private TimerTextView pin_time;
    PinInfoAdapter pinInfoAdapter;
    List<PinInfoBean> pinInfoBean;

    // Sets up the screen, registers with AppClose, reads preferences through init, and wires the
    // three bottom buttons. All network loading is deferred to the handler message that init
    // posts.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pingoodsinfo);
        // Registering here lets AppClose.exit(), called from the home button, finish this activity
        // together with the others it tracks.
        AppClose.getInstance().addActivity(this);
        sp = getSharedPreferences("User", MODE_PRIVATE);
        editot = sp.edit();
        myapp = (Myapplication) this.getApplication();
        // Paired with the BaseActivity.dismiss() calls in the inGoods and inJsonGoods callbacks,
        // including their error paths.
        BaseActivity.show();
        // init must run before the listeners below, since it is what looks up pinGoodsCartTx,
        // pinGoodsCartT and pggooneBOneIV through findViewById.
        init();
        RequestManager.init(this);
        inflater = LayoutInflater.from(this);
        // This is built before the handler can run image(), because message 1 is handled on the
        // main thread only after onCreate returns, so image()'s callback finds Advertisements2
        // ready.
        Advertisements2 = new Advertisements2(this, true, inflater, 1000);

        // 购物车订单
        pinGoodsCartTx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // true marks a new group, so buyGood sends to_order "0" instead of an existing
                // group order id.
                myGo = true;
                buyGood();
            }
        });
        // 进入正式购物车页面
        pinGoodsCartT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart page gets the goods id plus the fixed "project" value "bluk".
                Intent intent = new Intent(getApplicationContext(), ClassificationGoodsCart.class);
                intent.putExtra("id", id);
                intent.putExtra("project", "bluk");
                startActivity(intent);
            }
        });
        // 回到首页
        pggooneBOneIV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Switches the shared tab host to its first tab and checks the matching radio
                // button, then closes the activities registered with AppClose, this one included.
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                AppClose.getInstance().exit();
            }
        });
    }

    // Fetches the Myapplication instance again before super.onResume() so that later uses of myapp
    // have a reference.
    @Override
    public void onResume() {
        if (myapp.equals("null") || null == myapp) {
            myapp = (Myapplication) this.getApplication();
        }
        super.onResume();
    }

    // Builds the description URL with info=1 and fetches it with Jsoup on a new thread with a 6000
    // ms timeout. Every img tag is forced to full width, the HTML is kept in newHtmlContent, and
    // message 2 makes the handler show it in a WebView added to weblayout.
    @SuppressLint("NewApi")
    private void webview() {
        if (tweb) {
            url = AddressData.URLhead + "index.php?c=goods&a=goods&id=" + id + "&info=1";
            // Built on the application context; it is only attached to weblayout later, in handler
            // case 2.
            mWebView = new WebView(getApplicationContext());
            tweb = false;
            new Thread() {
                public void run() {
                    try {
                        // Runs off the main thread because Android throws
                        // NetworkOnMainThreadException for network access there. A timeout or any
                        // other IOException is only printed, so message 2 is never sent and the
                        // description area stays empty.
                        doc = Jsoup.connect(url).timeout(6000).get();
                        Elements ele = doc.getElementsByTag("img");
                        // For example, an img tag with width="750" ends up with width="100%" and
                        // height="auto", so pictures scale to the WebView's width instead of
                        // overflowing it.
                        for (Element e : ele) {
                            e.attr("width", "100%").attr("height", "auto");
                        }
                        Log.v("jsoup", doc.toString());
                        newHtmlContent = doc.toString();
                        // The message goes to the handler, which runs on the main thread, where
                        // the WebView has to be touched.
                        MyThreadPool.submit(new Runnable() {
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                ;
            }.start();
        }
    }

    int i = 0;
    // false means join an existing group using to_order; the start-group button sets it to true
    // and the join row click sets it back to false.
    private boolean myGo = false;
    // Group-buy activity id from the intent extra "act_id", sent as the gid parameter to the
    // goods, price and buy endpoints and in the share link.
    String act_id = "";

    // Looks up the views, reads the city and user ids from preferences and the goods and activity
    // ids from the intent, then posts message 1 to start loading.
    private void init() {
        gshop = (ImageView) findViewById(R.id.pggshop);
        pin_step1 = (ImageView) findViewById(R.id.pin_step1);
        pin_step2 = (ImageView) findViewById(R.id.pin_step2);
        pin_step3 = (ImageView) findViewById(R.id.pin_step3);
        pin_step4 = (ImageView) findViewById(R.id.pin_step4);
        pin_lay1 = (LinearLayout) findViewById(R.id.pin_lay1);
        pin_lay2 = (ListView) findViewById(R.id.pin_lay2);
        pinGoodsCartTx = (TextView) findViewById(R.id.pinGoodsCartTx);
        pinGoodsCartT = (TextView) findViewById(R.id.pinGoodsCartT);
        pin_havenum = (TextView) findViewById(R.id.pin_havenum);
        pin_lastnum = (TextView) findViewById(R.id.pin_lastnum);
        pin_time = (TimerTextView) findViewById(R.id.pin_time);
        weblayout = (LinearLayout) findViewById(R.id.group_goodswebView1);
        back = (ImageView) findViewById(R.id.pingoods_back);
        pggooneBOneIV = (LinearLayout) findViewById(R.id.pggooneBOneIV);
        CustomerService = (LinearLayout) findViewById(R.id.pgCustomerService);
        cart = (LinearLayout) findViewById(R.id.pinGoodsCartBtn);
        llAdvertiseBoard = (LinearLayout) findViewById(R.id.pgllAdvertiseBoard);
        tv1 = (TextView) findViewById(R.id.pgclassificationgoodscartTV1);
        tv2 = (TextView) findViewById(R.id.pgclassificationgoodscartTV2);
        tv3 = (TextView) findViewById(R.id.pgclassificationgoodscartTV3);
        tv4 = (TextView) findViewById(R.id.pgclassificationgoodscartTV4);
        tv5 = (TextView) findViewById(R.id.pgclassificationgoodscartTV5);
        tv6 = (TextView) findViewById(R.id.pgclassificationgoodscartTV6);
        tvF = (TextView) findViewById(R.id.pgclassificationgoodscartTVf);
        tvFTime = (TextView) findViewById(R.id.pgclassificationgoodscartTVfTime);

        tvFLL = (LinearLayout) findViewById(R.id.pgclassificationgoodscartTVfLL);
        tvFTimeLL = (LinearLayout) findViewById(R.id.pgclassificationgoodscartTVfTimeLL);
        image = (ImageView) findViewById(R.id.pgclassificationgoodscartIV);
        prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
        cityID = prefCityId.getString("CityId", "0");
        // A missing "user_id" gives "0", the value buyGood and the share button treat as not
        // logged in.
        userId = sp.getString("user_id", "0");// 用户id
        Intent intent = this.getIntent();
        id = intent.getStringExtra("id"); // 商品的gid
        act_id = intent.getStringExtra("act_id");
        // The message is posted from a pool thread, but the handler is bound to the main looper,
        // so image(), inGoods() and the other loaders start on the main thread after onCreate
        // finishes.
        MyThreadPool.submit(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        // Closes only this screen, the same as the back key handled in onKeyDown.
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 释放内存
     */
    @Override
    protected void onDestroy() {
        // Cancelling by tag stops Volley from delivering responses for requests this activity
        // queued, whose callbacks would otherwise write into the views and fields nulled below.
        Myapplication.getHttpQueues().cancelAll("goodsPromote");
        Myapplication.getHttpQueues().cancelAll("imiage");
        Myapplication.getHttpQueues().cancelAll("collection2");
        Myapplication.getHttpQueues().cancelAll("collection");
        Myapplication.getHttpQueues().cancelAll("allprict");
        Myapplication.getHttpQueues().cancelAll("goodscart");
        Myapplication.getHttpQueues().cancelAll("inGoods");
        Myapplication.getHttpQueues().cancelAll("inJsonGoods");
        if (edit != null) {
            // Clears references held by the editor before dropping it; the TextWatcher added in
            // count() belongs to that editor.
            edit.addTextChangedListener(null);
            edit = null;
        }
        if (mWebView != null) {
            // Detaches child views and calls destroy() on the WebView before dropping the
            // reference, so it releases its rendering resources.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // The inGoods and allprict callbacks check these views for null before writing to them.
        tv1 = tv2 = tv3 = tv4 = tv5 = tv6 = tvFTime = tvF = null;
        if (tvFTimeLL != null) {
            tvFTimeLL.setVisibility(View.VISIBLE);
            tvFTimeLL = null;
        }
        if (tvFLL != null) {
            tvFLL.setVisibility(View.VISIBLE);
            tvFLL = null;
        }
        if (image != null) {
            image.setOnClickListener(null);
            image = null;
        }
        if (CustomerService != null) {
            CustomerService.setOnClickListener(null);
            CustomerService = null;
        }
        if (pin_lay2 != null) {
            pin_lay2.setVisibility(View.VISIBLE);
            pin_lay2.setOnItemClickListener(null);
            pin_lay2.setAdapter(null);
            pin_lay2 = null;
        }
        id = url = number = goods_name = null;
        if (itemList != null) {
            itemList.clear();
            itemList = null;
        }
        if (rga != null) {
            rga.setOnCheckedChangeListener(null);
            rga = null;
        }
        if (image1 != null) {
            image1.setOnClickListener(null);
            image1 = null;
        }
        if (image2 != null) {
            image2.setOnClickListener(null);
            image2 = null;
        }
        if (back != null) {
            back.setOnClickListener(null);
            back = null;
        }
        // close() is called on the slideshow before its container is emptied and released.
        if (Advertisements2 != null) {
            Advertisements2.close();
            Advertisements2 = null;
        }
        if (llAdvertiseBoard != null) {
            llAdvertiseBoard.removeAllViews();
            llAdvertiseBoard = null;
        }
        cityID = supplier_id = bool = null;
        ma = maName = null;
        jo = jo1 = null;
        ja = jaName = null;
        allSet = allSetName = null;
        iter = iterName = null;
        me = meName = null;
        // Removing all views also detaches the WebView added in handler case 2.
        if (weblayout != null) {
            weblayout.setVisibility(View.VISIBLE);
            weblayout.removeAllViews();
            weblayout = null;
        }
        advertiseArray = null;
        inflater = null;
        doc = null;
        gshop = null;
        if (gshop != null) {
            gshop.setVisibility(View.VISIBLE);
            gshop.setOnClickListener(null);
            gshop = null;
        }
        // Drops the fetched HTML; handler case 2 checks mWebView and weblayout, which are already
        // null at this point.
        newHtmlContent = null;
        setContentView(R.layout.a);
        super.onDestroy();
    }

    // Requests the goods picture list, appends each data[i].img_url to advertiseArray, and then
    // adds the slideshow built from that array to llAdvertiseBoard.
    private void image() {

        String filed = AddressData.URLhead + "index.php?c=goods&a=piclist&id=" + id + "&cityid=" + cityID;
        JsonObjectRequest jsonRequest1 = null;
        // 请求图片链接
        jsonRequest1 = new JsonObjectRequest(Method.GET, filed, null, new Listener<JSONObject>() {
            public void onResponse(JSONObject object) {
                JSONArray da;
                try {
                    // If "data" is not an array, getJSONArray throws, the exception is printed,
                    // and the slideshow is still added below with whatever advertiseArray already
                    // holds.
                    da = object.getJSONArray("data");
                    if (!object.getString("data").equals("null")) {// 详情为空跳过赋值
                        int result = da.length();
                        for (int i = 0; i < result; i++) {
                            advertiseArray.put(da.getJSONObject(i).getString("img_url"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both fields are nulled in onDestroy, so a late response skips adding the
                // slideshow.
                if (llAdvertiseBoard != null && Advertisements2 != null)
                    llAdvertiseBoard.addView(Advertisements2.initView(advertiseArray));
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here, and the slideshow area stays empty.
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        // The tag is what onDestroy uses to cancel this request.
        jsonRequest1.setTag("imiage");
        Myapplication.getHttpQueues().add(jsonRequest1);
    }

    // 商品信息板块
    private void inGoods() {
        // Tapping the picture opens the tip dialog; the empty second argument makes ShowWindow
        // hide the second message line.
        if (null != image) {
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowWindow("● 交货期是指 优品商城订单成立（收到定金或货款）后，一般不多于72个小时，具体以实际为准",
                            "");
                }
            });
        }

        // The goods request carries the user, the city and the group-buy activity (gid) so the
        // server can return group data for this activity.
        String filed = AddressData.URLhead + "index.php?c=goods&a=goods&id=" + id + "&uid=" + userId + "&cityid="
                + cityID + "&gid=" + act_id;
        System.out.println(filed);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, filed, null,
                new Listener<JSONObject>() {
                    public void onResponse(JSONObject object) {
                        // This local ja shadows the field, so the volume array read below never
                        // replaces the selected spec ids that allprict and buyGood send.
                        JSONArray ja;
                        try {
                            // Every getString here throws JSONException on a missing key, which
                            // jumps to the catch; that only dismisses, so the views after the
                            // failing key are left unset.
                            jo = object.getJSONObject("data");
                            supplier_id = jo.getString("supplier_id");// 商家id
                            goods_name = jo.getString("goods_name");// 商品名
                            String a1 = jo.getString("fahuodi");// 发货地
                            String a2 = jo.getString("jiaohuoshijian");// 交货时间
                            // The origin and delivery-time rows are shown and filled only when
                            // both fahuodi and jiaohuoshijian are non-empty; if either is empty,
                            // nothing is changed.
                            if (a1.equals("") || a2.equals("")) {
                            } else if (!a1.equals("") && !a2.equals("")) {
                                tvFLL.setVisibility(View.VISIBLE);
                                tvFTimeLL.setVisibility(View.VISIBLE);
                                tvF.setText(a1);
                                tvFTime.setText(a2);
                            }
                            // All six text views are checked because onDestroy nulls them, and a
                            // late response must not write to them.
                            if (tv1 != null && tv2 != null && tv3 != null && tv4 != null
                                    && tv5 != null && tv6 != null) {
                                tv1.setText(goods_name);
                                tv2.setText(jo.getString("shop_price_formated"));// 商品价格
                                tv4.setText(jo.getString("sales_count"));// 销量
                                tv5.setText(jo.getString("goods_number"));// 库存
                                // Any stored user_grade other than "0" shows the grade followed by
                                // the members-only label.
                                if (!sp.getString("user_grade", "0").equals("0")) {// 特惠商品显示
                                    tv6.setText(sp.getString("user_grade", "") + "会员专享");
                                }
                            }
                            jo.getString("goods_img");
                            if (!sp.getString("user_id", "").equals("")) {
                                if (!jo.getString("volume").equals("null")) {
                                    TextView ptv = new TextView(getBaseContext());
                                    ptv.setText("批量优惠价：");
                                    ptv.setTextColor(Color.parseColor("#4cc8fb"));
                                    ja = jo.getJSONArray("volume");
                                    for (int i = 0; i < ja.length(); i++) {
                                        TextView tv = new TextView(getBaseContext());
                                        tv.setText(
                                                "数量满" + ja.getJSONObject(i).getString("volume_number") + ",单价¥"
                                                        + ja.getJSONObject(i).getString("volume_price") + "元");
                                        tv.setTextColor(Color.parseColor("#4cc8fb"));
                                    }
                                }
                            }
                            // supplier_id "0" means there is no shop to open, so the shop button
                            // is hidden; any other id shows it and opens PersonalStoreActivity.
                            if (supplier_id.equals("0")) {
                                gshop.setVisibility(View.GONE);// 0没有店铺的进入，隐藏按钮
                            } else {
                                gshop.setVisibility(View.VISIBLE);// 有店铺的进入
                                gshop.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // The shop id travels through the "User" preferences
                                        // and AddressData.Store_id (which the store page reads
                                        // first) rather than the intent.
                                        editot.putString("shopSid", supplier_id);// 店铺id
                                        editot.commit();
                                        AddressData.Store_id = supplier_id;
                                        intent.setClass(PinGoodsInfoActivity.this,
                                                PersonalStoreActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // group_info comes back as the text "null" when there is no group buy,
                            // and then none of the group views are touched.
                            if (!jo.getString("group_info").equals("null")) {
                                if (pin_lay2 != null) {
                                    // 参加团购
                                    group_info = jo.getJSONObject("group_info");
                                    // limited_num becomes maxNum, the per-order cap that count()
                                    // enforces, and the group price overwrites the regular price
                                    // shown in tv2.
                                    maxNum = group_info.getString("limited_num");
                                    tv2.setText(group_info.getString("formated_cur_price"));
                                    // end_time is handed to the countdown as text, and the
                                    // countdown starts at once.
                                    pin_time.setTimes(group_info.getString("end_time")); // 倒计时
                                    pin_time.beginRun();
                                    groupBuyList = new ArrayList<PinInfoBean>();
                                    // An empty join_group string hides the list; otherwise each
                                    // open group order becomes a PinInfoBean with its order_id,
                                    // order_sn and surplus (remaining seats).
                                    if (group_info.getString("join_group").equals("")) {
                                        pin_lay2.setVisibility(View.GONE);
                                    } else {
                                        pin_lay2.setVisibility(View.VISIBLE);
                                        JSONArray ja2 = group_info.getJSONArray("join_group");
                                        for (int i = 0; i < ja2.length(); i++) {
                                            PinInfoBean pib = new PinInfoBean();
                                            pib.order_id = ja2.getJSONObject(i).getString("order_id");
                                            pib.order_sn = ja2.getJSONObject(i).getString("order_sn");
                                            pib.surplus = ja2.getJSONObject(i).getString("surplus");
                                            groupBuyList.add(pib);
                                        }
                                        // The adapter shares groupBuyList with the row click
                                        // listener set in joinGo, so a tapped position points to
                                        // the same bean in both.
                                        groupAdapter = new GroupAdapter(PinGoodsInfoActivity.this,
                                                groupBuyList);
                                        pin_lay2.setAdapter(groupAdapter);
                                        joinGo();
                                    }
                                }
                            }
                            // Closes what BaseActivity.show() opened in onCreate once the goods
                            // data has been applied.
                            BaseActivity.dismiss();
                        } catch (JSONException e) {
                            BaseActivity.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error it still dismisses and tells the user to go back and reload.
            public void onErrorResponse(VolleyError arg0) {
                BaseActivity.dismiss();
                Toast.makeText(PinGoodsInfoActivity.this, "网络信号不好哦，商品信息数据加载失败..返回重新加载！", Toast.LENGTH_LONG).show();
            }
        });
        jsonRequest.setTag("inGoods");
        Myapplication.getHttpQueues().add(jsonRequest);
    }

    // maxNum is parsed with Integer.valueOf in count(). Until inGoods sets it from limited_num it
    // is "0", so any quantity typed or added counts as over the limit.
    private String maxNum = "0", minNum = "0";
    private GroupAdapter groupAdapter;
    // Holds the open group orders from join_group and is shared by GroupAdapter and the joinGo
    // click listener.
    List<PinInfoBean> groupBuyList;

    // Listens for taps on a group row. The tapped row's order_id is always stored in to_order (the
    // share link uses it), but buyGood runs only when that group still has seats (surplus > 0),
    // with myGo false so the order joins that group.
    private void joinGo() {
        if (pin_lay2 != null) {
            pin_lay2.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    to_order = groupBuyList.get(arg2).order_id;
                    // surplus arrives as text; a value of "0" or below makes the tap do nothing
                    // except update to_order.
                    if (Integer.valueOf(groupBuyList.get(arg2).surplus) > 0) {
                        myGo = false;
                        buyGood();
                    }
                }
            });
        }
    }

    // Shows a tip dialog with a fixed title and up to two message lines; an empty b hides the
    // second line.
    private void ShowWindow(String a, String b) {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        // show() comes before getWindow().setContentView so the custom layout replaces the content
        // the dialog creates when it is first shown.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_main_info);

        TextView titleTextView = (TextView) window.findViewById(R.id.tv_dialog_title);
        titleTextView.setText("小贴士：");
        TextView msgTextView = (TextView) window.findViewById(R.id.tv_dialog_message1);
        TextView msgTextView2 = (TextView) window.findViewById(R.id.tv_dialog_message2);
        msgTextView.setText(a);
        if (b.equals("")) {
            msgTextView2.setVisibility(View.GONE);
        } else {
            msgTextView2.setText(b);
            msgTextView2.setVisibility(View.VISIBLE);
        }
    }

    // POSTs the current user, goods id, selected spec ids (ja), quantity and activity id to the
    // price endpoint, then writes the returned price into tv2 and, when productinfo is present,
    // its product_number stock into tv5. Each spec change and each quantity change calls it.
    private void allprict() {
        String filed = AddressData.URLhead + "index.php?c=goods&a=price&uid=" + userId + "&cityid=" + cityID;
        jo1 = new JSONObject();
        try {
            jo1.put("uid", userId);
            jo1.put("id", id);
            // If ja is still null, org.json's put removes the key, so the request then has no
            // "attr" field.
            jo1.put("attr", ja);
            jo1.put("number", number);
            jo1.put("gid", act_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest2 = new JsonObjectRequest(Method.POST, filed, jo1,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject object) {
                        JSONObject jo;
                        try {
                            if (object != null) {
                                jo = object.getJSONObject("data");
                                if (null != tv2) {
                                    tv2.setText(jo.getString("price"));
                                }

                                // productinfo comes back as the text "null" when the chosen spec
                                // has no separate product, and then the stock in tv5 keeps its
                                // earlier value.
                                if (null != tv5
                                        && !jo.getString("productinfo")
                                        .equals("null")) {
                                    tv5.setText(jo.getJSONObject("productinfo")
                                            .getString("product_number")
                                            .toString());// 产品库存数量
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Failed price requests are ignored, so the previous price and stock stay on screen.
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        jsonRequest2.setTag("allprict");
        Myapplication.getHttpQueues().add(jsonRequest2);
    }

    // Places the group order. A logged-out user is sent to LoginActivity with the goods and
    // activity ids and this screen closes. Otherwise, once the spec check passes, it POSTs to the
    // group-buy endpoint and on success stores the order data in preferences and opens
    // AccountActivity.
    private void buyGood() {
        if (userId.equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("goodsID", id);
            intent.putExtra("act_id", act_id);
            intent.putExtra("ftype", "pingoods");
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            // finish() closes this screen once LoginActivity has been started, and the extras
            // carry what is needed to return to this goods item.
            this.finish();
        } else {
            String field;
            // The check passes when one spec id has been chosen per attribute. For example, 2
            // attributes with 2 ids in ja passes; a goods item with no attributes passes through
            // the empty-list case.
            if (ja != null && itemList != null && itemList.size() == ja.length()) {
                b2 = true;
            }
            if (itemList != null && itemList.size() == 0)
                b2 = true;
            if (b2) {
                field = AddressData.URLhead + "?c=groupbuy&a=buy";
                JSONObject jo2 = new JSONObject();
                try {
                    jo2.put("uid", userId);
                    jo2.put("gid", act_id);
                    // identity is always sent as "0"; to_order is "0" to open a new group, or the
                    // tapped group's order_id to join it.
                    jo2.put("spec", ja);
                    jo2.put("number", number);
                    jo2.put("identity", "0");
                    if (myGo) {
                        jo2.put("to_order", "0");// 0发起拼团
                    } else {
                        jo2.put("to_order", to_order);// 参与的拼团订单
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonRequest3 = new JsonObjectRequest(Method.POST, field, jo2,
                        new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject object) {
                                try {
                                    // An empty errorMessage means success; any other text is shown
                                    // to the user as a long toast.
                                    if (object.getString("errorMessage").equals("")) {
                                        Intent intent = new Intent();
                                        editot.putString("oneNum", "1");// 商品数量
                                        String s = tv2.getText().toString();
                                        // Drops the first and last character of the price text, so
                                        // for example ¥128元 is stored as 128; this needs a text of
                                        // at least two characters.
                                        s = s.substring(1, s.length() - 1);
                                        editot.putString("twoAmount", s);// 商品金额
                                        editot.putString("threetPrice", tv2.getText().toString());
                                        editot.putString("fromtype", "PinGoodsInfo");// 标识
                                        editot.putString("rec_type", "1");// 团购商品
                                        // The order identifiers from the response data are written
                                        // to the "User" preferences and committed before
                                        // AccountActivity is started.
                                        editot.putString("rec_id", object.getJSONObject("data").getString("rec_id"));
                                        editot.putString("is_sponsor", object.getJSONObject("data").getString("is_sponsor"));
                                        editot.putString("group_buy_order", object.getJSONObject("data").getString("group_buy_order"));
                                        editot.putString("extension_id", object.getJSONObject("data").getString("extension_id"));
                                        editot.commit();
                                        intent.setClass(PinGoodsInfoActivity.this, AccountActivity.class);
                                        startActivity(intent);
                                        // Reusing one Toast field makes a new message replace the
                                        // one on screen instead of queueing behind it.
                                        if (toast == null) {
                                            toast = Toast.makeText(getApplicationContext(),
                                                    "已经参团，请立即完成支付，团购订单在支付完成后才能生效~！", Toast.LENGTH_SHORT);
                                        } else {
                                            toast.setText("已经参团，请立即完成支付，团购订单在支付完成后才能生效~！");
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                        }
                                        toast.show();
                                    } else {
                                        Toast.makeText(PinGoodsInfoActivity.this,
                                                object.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError arg0) {
                        // Any Volley error, a timeout included, gets the same network message.
                        Toast.makeText(PinGoodsInfoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
                jsonRequest3.setTag("goodscart");
                Myapplication.getHttpQueues().add(jsonRequest3);
            } else {
                Toast.makeText(this, "请选择属性！", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Created in a field initializer on the main thread, so it runs on the main looper. Message 1
    // (posted by init) starts all loading; message 2 (posted by webview's thread) shows the
    // fetched HTML.
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // All of these return at once: the picture, goods and attribute requests are
                    // queued in Volley, call() only sets a listener, and webview() starts its own
                    // thread.
                    image();
                    inGoods();
                    inJsonGoods();
                    call();
                    webview();
                    break;
                case 2:
                    if (mWebView != null && weblayout != null) {
                        // With a null base URL, the HTML is loaded without a page address to
                        // resolve relative links against; the view is added to the layout only
                        // after its content is set.
                        mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
                        weblayout.addView(mWebView);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Sets up the share button: a logged-out user is sent to login as in buyGood, and a logged-in
    // user gets a ShareUtil with a fixed title and message and a link carrying the goods id,
    // activity id, the last tapped to_order and the user id.
    private void call() {
        // 分享
        final String share_title = "优品商城";
        final String share_msg = "您的朋友邀您一起参加团购活动！赶快点击参加将优惠进行到底！";
        // 未登录先登录，已登录则分享
        CustomerService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("goodsID", id);
                    intent.putExtra("act_id", act_id);
                    intent.putExtra("ftype", "pingoods");
                    intent.setClass(PinGoodsInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    PinGoodsInfoActivity.this.finish();
                } else {
                    String share_url = "http://shop.example/mobile/index.php?m=default&c=goods&a=index&type=1&id=" + id + "&gid="
                            + act_id + "&to_order=" + to_order + "&user_id=" + sp.getString("user_id", "");
                    util = new ShareUtil(PinGoodsInfoActivity.this, share_title, share_msg, share_url, "", 0);
                    util.share();
                }
            }
        });
    }

    // count keeps its last value between button taps and is reloaded from the editor whenever the
    // editor is not empty.
    private int count;

    // Binds the quantity editor and its minus/plus buttons; goodsAttribute calls it once after the
    // attribute groups are built. Typed values above maxNum are clamped and each accepted value
    // refreshes the price.
    private void count() {
        image1 = (ImageView) findViewById(R.id.pgclassificationGoodsCartIV_1);
        image2 = (ImageView) findViewById(R.id.pgclassificationGoodsCartIV_2);
        edit = (EditText) findViewById(R.id.pgclassificationGoodsCartET);
        edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable s) {
                String stringNum = s.toString();
                if (!stringNum.equals("")) {
                    // For example, with maxNum "5", typing 8 shows the limit toast and sets the
                    // text to "5". That setText fires this watcher again with "5", which stores
                    // number and calls allprict, and then the outer call calls allprict a second
                    // time.
                    if (Integer.valueOf(stringNum) > Integer.valueOf(maxNum)) {
                        String sss = "该商品团购您最多只能购买" + maxNum + "件";
                        if (toast == null) {
                            toast = Toast.makeText((PinGoodsInfoActivity.this), sss, Toast.LENGTH_LONG);
                        } else {
                            toast.setText(sss);
                            toast.setDuration(Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        edit.setText(maxNum);
                        number = maxNum;
                    } else {
                        number = stringNum;
                    }
                    allprict();
                }
            }
        });
        // With text "3" and maxNum "3", count becomes 4, the limit toast shows and the text stays
        // "3". Below the limit, setText fires the watcher, which also calls allprict, so a valid
        // tap sends two price requests.
        image2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!edit.getText().toString().equals("")) {
                    count = Integer.valueOf(edit.getText().toString());
                }
                count++;
                if (count > Integer.valueOf(maxNum)) {
                    String sss = "该商品团购您最多只能购买" + maxNum + "件";
                    if (toast == null) {
                        toast = Toast.makeText((PinGoodsInfoActivity.this), sss, Toast.LENGTH_LONG);
                    } else {
                        toast.setText(sss);
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } else {
                    edit.setText(String.valueOf(count));
                }
                number = edit.getText().toString();
                allprict();
            }
        });
        // At 1 or below the text is reset to "1", which fires the watcher and reprices; above 1
        // the count goes down by one and the price is refreshed.
        image1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!edit.getText().toString().equals("")) {
                    count = Integer.valueOf(edit.getText().toString());
                }
                if (count <= 1) {
                    edit.setText("1");
                } else {
                    count--;
                    edit.setText(String.valueOf(count));
                    number = edit.getText().toString();
                    allprict();
                }
            }
        });
    }

    // 属性信息
    private void inJsonGoods() {
        // Requests the spec attributes and builds one ClassificationGoodsCartBean per attribute,
        // holding a list of label/price/id/format_price maps. The first value of each attribute
        // becomes its default in ma and maName, and then goodsAttribute draws the radio groups.
        ma = new HashMap<String, String>();
        maName = new HashMap<String, String>();
        url = AddressData.URLhead + "index.php?c=goods&a=properties&t=spe&id=" + id + "&uid=" + userId + "&cityid="
                + cityID;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject object) {
                        itemList = new ArrayList<ClassificationGoodsCartBean>();
                        JSONArray ja1;
                        JSONArray ja2;
                        try {
                            // When "data" is the text "null", itemList stays empty, goodsAttribute
                            // draws no groups and only sets up the quantity controls.
                            if (!object.getString("data").equals("null")) {
                                ja1 = object.getJSONArray("data");
                                int result1 = ja1.length();
                                for (int i = 0; i < result1; i++) {
                                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                    ClassificationGoodsCartBean ccgb = new ClassificationGoodsCartBean();
                                    ccgb.attr_type = ja1.getJSONObject(i).getString("attr_type");
                                    ccgb.attr_id = ja1.getJSONObject(i).getString("attr_id");
                                    ccgb.name = ja1.getJSONObject(i).getString("name");
                                    ja2 = ja1.getJSONObject(i).getJSONArray("values");
                                    for (int j = 0; j < ja2.length(); j++) {
                                        // After each attribute's default is stored, ja and jaName
                                        // are rebuilt and the price is requested, so 3 attributes
                                        // send 3 price requests, the first two with only part of
                                        // the selection.
                                        if (j == 0) {
                                            ma.put(ja1.getJSONObject(i).getString("attr_id"),
                                                    ja2.getJSONObject(j).getString("id"));// 默认值
                                            maName.put(ja1.getJSONObject(i).getString("attr_id"),
                                                    ja2.getJSONObject(j).getString("label"));// 默认值
                                            // ma is a HashMap, so the ids in ja follow its
                                            // iteration order, not the order of the attributes in
                                            // the response.
                                            allSet = ma.entrySet();// 返回Map集合所有数据
                                            allSetName = maName.entrySet();// 返回Map集合所有数据
                                            iter = allSet.iterator();// 返回一个当前Map集合由entrySet()方法创建的元素的set的Iterator
                                            iterName = allSetName.iterator();// 返回一个当前Map集合由entrySet()方法创建的元素的set的Iterator
                                            ja = new JSONArray();// 拼接选中各个属性的id数据
                                            jaName = new JSONArray();// 拼接选中各个属性的label数据
                                            while (iter.hasNext()) {
                                                me = iter.next();
                                                ja.put(me.getValue());// 属性id
                                            }
                                            while (iterName.hasNext()) {
                                                meName = iterName.next();
                                                jaName.put(meName.getValue());// 描述名称
                                            }
                                            allprict();
                                        }
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("label", ja2.getJSONObject(j).getString("label"));
                                        map.put("price", ja2.getJSONObject(j).getString("price"));
                                        map.put("id", ja2.getJSONObject(j).getString("id"));
                                        map.put("format_price", ja2.getJSONObject(j).getString("format_price"));
                                        list.add(map);
                                        ccgb.valuess = list;
                                    }
                                    // Each bean's valuess is the list of value maps for that
                                    // attribute, in response order; goodsAttribute relies on index
                                    // 0 being the default stored above.
                                    itemList.add(ccgb);
                                }
                                goodsAttribute();
                            } else {
                                goodsAttribute();
                            }
                        } catch (JSONException e) {
                            // A parse error only dismisses, so no attribute groups or quantity
                            // controls are built.
                            BaseActivity.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError arg0) {
                BaseActivity.dismiss();
                Toast.makeText(PinGoodsInfoActivity.this, "网络信号不好哦，属性数据加载失败..返回重新加载！", Toast.LENGTH_LONG).show();
            }
        });
        jsonRequest.setTag("inJsonGoods");
        Myapplication.getHttpQueues().add(jsonRequest);
    }

    // For each attribute it adds a label and a FlowRadioGroup tagged with attr_id, holding one
    // styled RadioButton per value, to the R.id.layout container. The rga field ends up pointing
    // at the last group only. The quantity controls are set up afterwards.
    @SuppressLint("NewApi")
    private void goodsAttribute() {
        RadioButton[] rb;
        int result2 = itemList.size();
        for (int i = 0; i < result2; i++) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.layout);
            TextView tvT = new TextView(this);
            tvT.setText(itemList.get(i).name + ":");
            tvT.setTextSize(14);
            tvT.setTextColor(getResources().getColor(R.color.black));
            rga = new FlowRadioGroup(this);
            rga.setTag(itemList.get(i).attr_id);
            rga.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance with these margins is shared by every button in the group.
            lp.setMargins(6, 10, 60, 5);// left, top, right, bottom
            int result3 = itemList.get(i).valuess.size();
            rb = new RadioButton[result3];
            for (int j = 0; j < result3; j++) {
                rb[j] = new RadioButton(this);
                rb[j].setBackgroundResource(R.drawable.selector);
                rb[j].setTextColor(getResources().getColorStateList(
                        R.drawable.selector2));
                rb[j].setButtonDrawable(android.R.color.transparent);
                rb[j].setGravity(Gravity.CENTER);
                rb[j].setPaddingRelative(8, 6, 22, 12);
                rb[j].setTextSize(13);
                rb[j].setText((String) itemList.get(i).valuess.get(j)
                        .get("label"));
                // Adding the RadioButton to the group gives it a generated view id, which check()
                // below and the listener's findViewById use.
                rga.addView(rb[j], j, lp);
                if (j == 0) {
                    // The default is checked before the listener is attached, so drawing the
                    // groups sends no price request; the same defaults were already put into ma by
                    // inJsonGoods.
                    rga.check(rb[j].getId());// 默认第一个选中项
                }
            }
            rga.invalidate();
            rga.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is the generated id of the tapped button, found through the
                    // activity's view tree.
                    RadioButton ras = (RadioButton) findViewById(checkedId);
                    String key = (String) group.getTag().toString();
                    // Scans every attribute and value. A match rewrites that attribute's entry in
                    // ma and maName, rebuilds ja and jaName from the maps, and reprices; if two
                    // values share a label, each match reprices and the last one wins.
                    for (int i = 0; i < itemList.size(); i++) {
                        for (int j = 0; j < itemList.get(i).valuess.size(); j++) {
                            // The checked label is looked up only among this group's attribute
                            // values, whose attr_id matches the key.
                            if (itemList.get(i).attr_id.equals(key)
                                    && ras.getText().equals(itemList.get(i).valuess.get(j).get("label"))) {
                                // 存入Hashmap数组中
                                ma.put(key, itemList.get(i).valuess.get(j).get("id").toString());
                                maName.put(key, itemList.get(i).valuess.get(j).get("label").toString());
                                allSet = ma.entrySet();
                                allSetName = maName.entrySet();
                                iter = allSet.iterator();
                                iterName = allSetName.iterator();
                                ja = new JSONArray();
                                jaName = new JSONArray();
                                while (iter.hasNext()) {
                                    me = iter.next();
                                    ja.put(me.getValue());// 属性id
                                }
                                while (iterName.hasNext()) {
                                    meName = iterName.next();
                                    jaName.put(meName.getValue());// 描述名称
                                }
                                allprict();
                            }
                        }
                    }
                }
            });
            ll.addView(tvT);
            ll.addView(rga);
        }
        count();
    }

    /**
     * 点击返回键退出当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this screen and consumes the key; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Broadcasts the "ExitApp" action and then finishes through the superclass's finish().
    protected void myExit2() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

    // List adapter for the open group orders. Its list is the same object as groupBuyList, so row
    // positions line up with the joinGo click handler.
    public class GroupAdapter extends BaseAdapter {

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

        private LayoutInflater mInflater = null;
        private List<PinInfoBean> mlist = null;

        /**
         * Keeps the caller's list rather than a copy, so changes to groupBuyList show up here.
         */
        public GroupAdapter(Context context, List<PinInfoBean> mlist) {
            mInflater = LayoutInflater.from(context);
            this.mlist = mlist;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row inflates grouplist and caches its three text views in a ViewHolder stored
            // as the tag; a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.grouplist, null);
                holder.surplus = (TextView) convertView.findViewById(R.id.group_num);
                holder.pin_order_sn = (TextView) convertView.findViewById(R.id.pin_order_sn);
                holder.group_go = (TextView) convertView.findViewById(R.id.group_go);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PinInfoBean pib = mlist.get(position);
            // surplus is parsed as an integer. Groups with seats left show a red join label; the
            // rest stay listed with a grey ended label, and joinGo ignores taps on them.
            if (Integer.valueOf(pib.surplus) > 0) {
                holder.group_go.setTextColor(Color.parseColor("#ff2424"));
                holder.group_go.setText("去参团");
            } else {
                holder.group_go.setTextColor(Color.parseColor("#cccccc"));
                holder.group_go.setText("结束");
            }
            holder.surplus.setText("剩余参团人数：" + pib.surplus + "人");
            holder.pin_order_sn.setText("订单号：" + pib.order_sn);

            return convertView;
        }

        /**
         * Caches a row's text views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView surplus;
            public TextView pin_order_sn;
            public TextView group_go;
        }

    }


    // Step images and the first group layout, looked up in init.
    private ImageView pin_step1, pin_step2, pin_step3, pin_step4;
    private LinearLayout pin_lay1;

}
