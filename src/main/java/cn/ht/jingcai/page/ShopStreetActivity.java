package cn.ht.jingcai.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ShopStreetAdapter;
import cn.ht.jingcai.page.Bean.ShopStreetBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stores in the user's city and searches among them. init reads the city id from the
 * "UserInfo" preferences. onCreate then posts message 1 through MyThreadPool, and mHandler answers
 * it by requesting the full store list. The search button sends the typed text to a second
 * endpoint. Both requests go through AllShopMethod, which either replaces the list or shows a
 * toast, and then wires row clicks. A tapped row stores the store's id and opens
 * PersonalStoreFenActivity. Requests carry the tag "shopstreet" so onDestroy can cancel any that
 * are still pending.
 */
public class ShopStreetActivity extends BaseActivity {

    private ImageButton ssbackbtn, ssselect;
    private AutoCompleteTextView ssActv;
    /**
     * Loads every store for the city id sent as "cityid".
     */
    String urla = AddressData.URLhead + "index.php?c=store&a=store_lists";// 获取某个城市下面的店铺
    /**
     * Searches stores using the same city id plus the typed text in "info".
     */
    String urls = AddressData.URLhead + "index.php?c=store&a=search_stores";// 搜索店铺
    ShopStreetAdapter shopStreetAdapter;
    private ListView shoplist;
    /**
     * The list currently shown. The row click listener reads it when a row is tapped, so it must
     * always match the adapter's contents.
     */
    List<ShopStreetBean> shopStreetBean;
    String supplier_id = "";
    private SharedPreferences sp;
    private Myapplication myapp;
    private SharedPreferences.Editor editot;
    // 定位的城市id
    String cityID = "0";
    SharedPreferences prefCityId;
    int aaa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopstreet);
        AppClose.getInstance().addActivity(this);

        myapp = (Myapplication) getApplication();// 註冊全局變量

        show();
        // init must run before the request below, because the request uses cityID and sp, which
        // init sets.
        init();
        // The worker thread only posts message 1. The request itself is built inside mHandler.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });

        // 搜索(店铺)按钮的点击事件
        ssselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is sent as it is, even when empty.
                String getssActv = ssActv.getText().toString();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("cityid", cityID);
                    jo.put("info", getssActv);
                    jo.put("identity", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllShopMethod(urls, jo);
            }
        });

    }

    @Override
    public void onResume() {
        if (myapp.equals("null") || myapp == null) {
            myapp = (Myapplication) getApplication();
        }
        super.onResume();
    }

    /**
     * Created without an explicit Looper, so the handler runs on the thread that built the
     * activity, the main thread. Message 1 sends the full-list request; any other message is
     * ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("cityid", cityID);
                        // "identity" is sent as "0" both here and in the search request.
                        jo.put("identity", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllShopMethod(urla, jo);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 全部店铺
    protected void AllShopMethod(String url, final JSONObject js) {
        // Both the URL and the body are written to standard output before each request.
        System.out.println("店铺街url:" + url);
        System.out.println("店铺街请求：:" + js);
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url,
                js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                // Each response is parsed into a fresh list. The shown list is only swapped out
                // after parsing, so a failure partway through leaves the old rows in place.
                final List<ShopStreetBean> newList = new ArrayList<ShopStreetBean>();
                try {
                    String errcode = response.getString("errcode");
                    String errorMessage = response.getString("errorMessage");
                    // On errcode "1", an existing adapter is emptied and the server's message is
                    // shown. If nothing has been shown yet, only the toast appears.
                    if (errcode.equals("1")) {
                        if (shopStreetAdapter != null) {
                            shopStreetBean = newList;
                            shopStreetAdapter.setChange(shopStreetBean);
                        }
                        Toast.makeText(ShopStreetActivity.this, errorMessage,
                                Toast.LENGTH_LONG).show();
                    } else if (!response.getString("data").equals("null")) {
                        JSONArray J2 = response.getJSONArray("data");
                        int index = J2.length();
                        for (int i = 0; i < index; i++) {
                            ShopStreetBean aa = new ShopStreetBean();
                            // Each item must have all four keys. A missing one throws, and the
                            // catch below skips the rest of the response.
                            aa.service_phone = J2.getJSONObject(i).getString(
                                    "service_phone");
                            aa.shop_logo = J2.getJSONObject(i).getString(
                                    "shop_logo");
                            aa.shop_name = J2.getJSONObject(i).getString(
                                    "shop_name");
                            aa.supplier_id = J2.getJSONObject(i).getString(
                                    "supplier_id");
                            newList.add(aa);
                        }
                        // shoplist is null only after onDestroy, so a response that arrives late
                        // is parsed but never shown.
                        if (shoplist != null) {
                            shopStreetBean = newList;
                            // The first successful response creates the adapter; later ones pass
                            // the new list to setChange on the same adapter.
                            if (shopStreetAdapter == null) {
                                shopStreetAdapter = new ShopStreetAdapter(
                                        ShopStreetActivity.this, shopStreetBean);
                                shoplist.setAdapter(null);
                                shoplist.setAdapter(shopStreetAdapter);
                            } else {
                                shopStreetAdapter.setChange(shopStreetBean);
                            }
                            // Called after every successful load. Replacing the listener is
                            // harmless because it reads shopStreetBean when a row is tapped.
                            listClick();
                        }
                    } else {// 没有错误，但是当当前城市下没有数据时
                        Toast.makeText(ShopStreetActivity.this,
                                "提示：该地区暂无店铺！", Toast.LENGTH_LONG).show();
                    }
                    // dismiss() runs on every outcome: after a handled response, after a parsing
                    // exception, and in the error listener.
                    dismiss();
                } catch (Exception e) {
                    dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                error.printStackTrace();
                // Every Volley error shows this timeout message, whatever its actual cause.
                Toast.makeText(ShopStreetActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_LONG).show();
            }
        });
        jor.setTag("shopstreet");
        // The tag lets onDestroy cancel this request through cancelAll.
        Myapplication.getHttpQueues().add(jor);
    }

    protected void listClick() {
        shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // position indexes shopStreetBean, so the list and the adapter must hold the same
                // items in the same order.
                supplier_id = shopStreetBean.get(position).supplier_id;
                // The id is written both to the "User" preferences and to the static
                // AddressData.Store_id before the store screen opens.
                editot.putString("shopSid", supplier_id);
                editot.commit();
                AddressData.Store_id = supplier_id;
                // The extra "BottomLine" = "dianpu" is passed to PersonalStoreFenActivity.
                intent.putExtra("BottomLine", "dianpu");
                intent.setClass(ShopStreetActivity.this,
                        PersonalStoreFenActivity.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        ssbackbtn = (ImageButton) findViewById(R.id.ssbackbtn);
        ssActv = (AutoCompleteTextView) findViewById(R.id.ssActv);
        ssselect = (ImageButton) findViewById(R.id.ssselect);
        shoplist = (ListView) findViewById(R.id.shoplist);

        prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
        cityID = prefCityId.getString("CityId", "0");
        sp = getSharedPreferences("User", MODE_PRIVATE);
        editot = sp.edit();
        ssbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing "sx" flag just closes this screen. When the flag is set, it
                // is cleared and the app returns to tab 0 through AppClose.
                if (sp.getString("sx", "").equals("")) {
                    finish();
                } else {
                    editot.remove("sx");
                    editot.commit();
                    myapp.getOnlyTabHost().setCurrentTab(0);
                    myapp.getRb1().setChecked(true);
                    AppClose.getInstance().exit();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the back button exactly, and always consumes the back key.
            if (sp.getString("sx", "").equals("")) {
                finish();
            } else {
                editot.remove("sx");
                editot.commit();
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                AppClose.getInstance().exit();
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void myExit2() {
        Intent intent1 = new Intent();
        intent1.setAction("ExitApp");
        sendBroadcast(intent1);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Requests still in flight are cancelled first, so their listeners do not run against the
        // views nulled below.
        Myapplication.getHttpQueues().cancelAll("shopstreet");
        ssbackbtn = null;
        ssActv = null;
        ssselect = null;
        shoplist = null;
        shopStreetAdapter = null;
        shopStreetBean = null;
        super.onDestroy();
    }
}
