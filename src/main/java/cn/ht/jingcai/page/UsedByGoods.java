/*
 * Screen with three tabs: a paged list of collected goods, a list of saved plans, and a list of
 * goods from purchase history. onCreate binds the views and hands a task to MyThreadPool, which
 * only posts a message to mHandler, so the three Volley GET requests start on the main thread.
 * Each response is parsed into CollectionBean lists. The matching adapter is created on the first
 * usable response and refreshed with onDateChange after that. Paging of the first tab runs through
 * LoadListView callbacks: onLoad calls getLoadData, which compares the page info saved by the last
 * collection response before asking for the next page. onDestroy detaches adapters, drops
 * listeners and empties the lists.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.ImageUtil;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.p10projectBudget.P10projectBudget_All;
import cn.ht.jingcai.page.Adapter.CollectionAdapter;
import cn.ht.jingcai.page.Adapter.CollectionPlanAdapter;
import cn.ht.jingcai.page.Adapter.FootPrintAdapter;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.Bean.HisGoodsBean;
import cn.ht.jingcai.projectBudget.ProjectBudget_All1;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常采商品列表
 */
public class UsedByGoods extends BaseActivity implements LoadListView.ILoadListener, LoadListView.ILoadListenerChange {
    private ImageButton used_backbtn;
    /**
     * cartNum is the cart badge; isCartNum sets its text and whether it is shown.
     */
    private TextView used_usedCollection, used_planCollection, used_historyBuy, cartNum;
    private View used_usedCollectionView, used_planCollectionView, used_historyBuyView;
    /**
     * Written only by onLoadChange with the scroll flag that LoadListView reports. Being static,
     * it can be read without a reference to this activity.
     */
    public static boolean listScroll = true;
    private LoadListView used_usedList;
    private ListView used_planList, used_historyList;
    /**
     * collectionAdapter backs the first tab and is built with mode 1. collectionAdapter022 backs
     * the history tab and is built with mode 2. A null adapter tells a tab click that its data has
     * not been loaded yet.
     */
    private CollectionAdapter collectionAdapter, collectionAdapter022;
    private CollectionPlanAdapter planAdapter;
    private FootPrintAdapter hisGoodsAdapter;
    private String userId, cityID;
    /**
     * page is the next page number to request and starts at 1. nowpage and pagecount come from the
     * "pageinfo" of the last non-empty collection response. Example with pagecount 3: pages 1, 2
     * and 3 are fetched, then nowpage 3 >= 3 sets over.
     */
    private int page = 1, nowpage, pagecount;
    /**
     * Once set it is never reset, and it is passed to used_usedList.over on every later load.
     */
    private boolean over;
    /**
     * Set in onCreate and cleared in onDestroy. It is static, so it holds the most recently
     * created instance while that instance is alive.
     */
    public static UsedByGoods instance;
    private Myapplication myapp;
    /**
     * Collected goods from every fetched page are appended here. Only onDestroy clears it, so the
     * list grows page by page.
     */
    public List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
    /**
     * Purchase-history goods. footprint clears and refills it on each response.
     */
    public List<CollectionBean> collectionBeans022 = new ArrayList<CollectionBean>();
    /**
     * Replaced with a new list on every planCollection response. Item clicks on the plan tab index
     * into it.
     */
    private List<CollectionBean> planGoodsBean;
    private List<HisGoodsBean> hisGoodsBean;
    /**
     * Created with the no-argument constructor during construction of the activity, so it runs on
     * the main thread's looper. Each message, whatever its what value, starts all three requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            collection();
            planCollection();
            footprint();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usedbygoods);
        // Registering with AppClose makes this activity one of those that AppClose.exit() works
        // on; the cart click in init calls it.
        AppClose.getInstance().addActivity(this);
        show();
        // Set before init, so the static reference exists while the views are still being bound.
        instance = this;
        myapp = (Myapplication) this.getApplication();
        init();
        // The runnable only sends an empty message, so the network calls themselves are issued
        // from handleMessage on the main thread, after onCreate has returned.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    //普通收藏
    private void collection() {
        // The current page and the stored userId go into the query. An empty userId from
        // preferences is sent as an empty value.
        String url = AddressData.URLhead + "index.php?c=user&a=collectlist_two" + "&uid=" + userId + "&page=" + page;
        System.out.println("常采商品 收藏：" + url);
        JsonObjectRequest patientsInformationRequest = new JsonObjectRequest(Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "data" is read as a string and parsed again as an object. This works
                            // both when the server sends a nested object and when it sends a JSON
                            // string holding an object.
                            String str = response.getString("data");
                            JSONObject jb = new JSONObject(str);
                            // With org.json, getString on a JSON null gives the text "null", so
                            // this test catches a null goods list as well as the literal string.
                            if (!jb.getString("goodslist").equals("null")) {
                                JSONArray goodsList = jb.getJSONArray("goodslist");
                                // An empty array leaves nowpage and pagecount as they were and
                                // shows nothing new. The dismiss and click wiring below still run.
                                if (goodsList.length() != 0) {
                                    String nowpageStr = jb.getJSONObject("pageinfo").getString("nowpage");
                                    String pagecountStr = jb.getJSONObject("pageinfo").getString("pagecount");
                                    // A non-numeric page value throws NumberFormatException. The
                                    // catch block below takes it and still calls dismiss.
                                    nowpage = Integer.valueOf(nowpageStr);
                                    pagecount = Integer.valueOf(pagecountStr);
                                    int length = goodsList.length();
                                    for (int i = 0; i < length; i++) {
                                        String goods_id = goodsList.getJSONObject(i).getString("goods_id");
                                        String goods_name = goodsList.getJSONObject(i).getString("goods_name");
                                        // Entries with an empty goods_id or goods_name are
                                        // skipped, so list positions follow the kept entries only.
                                        if (!goods_id.equals("") && !goods_name.equals("")) {
                                            CollectionBean cb = new CollectionBean();
                                            cb.goods_id = goods_id;
                                            cb.goods_name = goods_name;
                                            cb.goods_thumb = goodsList.getJSONObject(i).getString("goods_thumb");
                                            cb.shop_price = goodsList.getJSONObject(i).getString("shop_price");
                                            cb.promote_price = goodsList.getJSONObject(i).getString("promote_price");
                                            cb.volume = goodsList.getJSONObject(i).getString("volume");
                                            cb.favourable = goodsList.getJSONObject(i).getString("favourable");
                                            cb.packages = goodsList.getJSONObject(i).getString("packages");
                                            cb.bonus = goodsList.getJSONObject(i).getString("bonus");
                                            cb.supplier_num = goodsList.getJSONObject(i).getString("supplier_num");
                                            // The "cart_num" value is stored in the attrs field.
                                            cb.attrs = goodsList.getJSONObject(i).getString("cart_num").toString();
                                            // A null goods_attr leaves attrId null. Otherwise each
                                            // attribute group adds all its value labels to
                                            // attrIddialog and only its first value's id to
                                            // attrId. Example: groups [red id 5, blue id 6] and [L
                                            // id 9] give attrId [5, 9] and attrIddialog [red,
                                            // blue, L].
                                            if (goodsList.getJSONObject(i).getString("goods_attr").equals("null")) {
                                                cb.attrId = null;
                                            } else {
                                                JSONArray goodsAttr = goodsList.getJSONObject(i).getJSONArray("goods_attr");
                                                JSONArray attr_id = new JSONArray();
                                                JSONArray attr_Name = new JSONArray();
                                                for (int j = 0; j < goodsAttr.length(); j++) {
                                                    JSONArray values = goodsAttr.getJSONObject(j).getJSONArray("values");
                                                    for (int k = 0; k < values.length(); k++) {
                                                        attr_Name.put(values.getJSONObject(k).getString("label"));
                                                    }
                                                    // getJSONObject(0) throws on a group with an empty
                                                    // values array. The whole response then falls into
                                                    // the catch, and beans already added from earlier
                                                    // entries stay in collectionBeans.
                                                    attr_id.put(goodsAttr.getJSONObject(j).getJSONArray("values").getJSONObject(0).getString("id"));
                                                }
                                                cb.attrId = attr_id;
                                                cb.attrIddialog = attr_Name;
                                            }
                                            // The list is null only after onDestroy, so a response
                                            // that arrives late adds nothing to it.
                                            if (collectionBeans != null) {
                                                collectionBeans.add(cb);
                                            }
                                        }
                                    }
                                    // The whole accumulated list is passed, not just this page.
                                    showListView(collectionBeans);
                                }
                            } else {
                                // The "no goods" toast appears only while the first tab is on
                                // screen, so a background load stays silent.
                                if (used_usedList.getVisibility() == View.VISIBLE) {
                                    Toast.makeText(UsedByGoods.this, "提示：暂无常采商品！", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Together with the catch block and the error listener, every outcome
                            // of this request ends in dismiss(), which pairs with show() in
                            // onCreate.
                            dismiss();
                            // Item clicks on all three lists are wired in init() and again here.
                            listItemClick();
                        } catch (Exception e) {
                            dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismiss();
                // A network failure keeps the goods already loaded and only shows the timeout
                // toast.
                Toast.makeText(UsedByGoods.this, "网络请求超时", Toast.LENGTH_LONG).show();
            }
        });
        // The tag lets Volley's RequestQueue.cancelAll drop this request by name.
        patientsInformationRequest.setTag("usedcollection");
        Myapplication.getHttpQueues().add(patientsInformationRequest);
    }

    public void planCollection() {
        // Only userId is sent and there is no page parameter, so one response carries the whole
        // plan list.
        String url = AddressData.URLhead + "?c=susuan&a=select_plan&user_id=" + userId;
        System.out.println("常采商品 方案收藏：" + url);
        JsonObjectRequest patientsInformationRequest = new JsonObjectRequest(Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A fresh list on every response means each plan load replaces the earlier
                        // one instead of appending to it.
                        planGoodsBean = new ArrayList<CollectionBean>();
                        try {
                            // Here "data" must be a JSON object; a string or null there throws and
                            // is caught below.
                            JSONObject jb = response.getJSONObject("data");
                            if (!jb.getString("list").equals("null")) {
                                JSONArray jsonPlanGoodsList = jb.getJSONArray("list");
                                int length = jsonPlanGoodsList.length();
                                for (int i = 0; i < length; i++) {
                                    CollectionBean cb = new CollectionBean();
                                    // info decides which budget screen an item click opens; see
                                    // listItemClick.
                                    cb.info = jsonPlanGoodsList.getJSONObject(i).getString("info");
                                    cb.plan_img = jsonPlanGoodsList.getJSONObject(i).getString("img");
                                    cb.plan_explain = jsonPlanGoodsList.getJSONObject(i).getString("explains");
                                    cb.plan_environment = jsonPlanGoodsList.getJSONObject(i).getString("environment");
                                    cb.plan_point = jsonPlanGoodsList.getJSONObject(i).getString("point");
                                    cb.plan_installType = jsonPlanGoodsList.getJSONObject(i).getString("installtype");
                                    cb.plan_box = jsonPlanGoodsList.getJSONObject(i).getString("box");
                                    cb.plan_machining = jsonPlanGoodsList.getJSONObject(i).getString("buy_type");
                                    cb.plan_grade = jsonPlanGoodsList.getJSONObject(i).getString("grade");
                                    cb.plan_length = jsonPlanGoodsList.getJSONObject(i).getString("ptlenght");
                                    cb.plan_height = jsonPlanGoodsList.getJSONObject(i).getString("ptheight");
                                    cb.plan_landHeight = jsonPlanGoodsList.getJSONObject(i).getString("heights");
                                    cb.ptsize = jsonPlanGoodsList.getJSONObject(i).getString("ptsize");
                                    cb.allprice = jsonPlanGoodsList.getJSONObject(i).getString("allprice");
                                    cb.baobianor = jsonPlanGoodsList.getJSONObject(i).getString("baobianor");
                                    cb.plan_num = jsonPlanGoodsList.getJSONObject(i).getString("plan_num");
                                    cb.screenFaceTypeStr = jsonPlanGoodsList.getJSONObject(i).getString("screenFaceTypeStr");
                                    cb.screenColor = jsonPlanGoodsList.getJSONObject(i).getString("screenColor");
                                    cb.ptlenght_nobb = jsonPlanGoodsList.getJSONObject(i).getString("ptlenght_nobb");
                                    cb.ptheight_nobb = jsonPlanGoodsList.getJSONObject(i).getString("ptheight_nobb");
                                    cb.ptsize_nobbs = jsonPlanGoodsList.getJSONObject(i).getString("ptsize_nobbs");
                                    planGoodsBean.add(cb);
                                }
                                // The adapter is created on the first non-empty response, and only
                                // if the list view still exists. Later responses pass the new list
                                // through onDateChange.
                                if (planAdapter == null) {
                                    if (used_planList != null) {
                                        planAdapter = new CollectionPlanAdapter(UsedByGoods.this, planGoodsBean, userId);
                                        used_planList.setAdapter(planAdapter);
                                    }
                                } else {
                                    planAdapter.onDateChange(planGoodsBean);
                                }
                            } else {
                                // The "no plans" toast and the adapter refresh run only while the
                                // plan tab is visible.
                                if (used_planList.getVisibility() == View.VISIBLE) {
                                    Toast.makeText(UsedByGoods.this, "提示：暂无收藏方案！", Toast.LENGTH_SHORT).show();
                                    planAdapter.onDateChange(planGoodsBean);
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures and network errors here are only printed. Nothing on
                            // screen changes and no toast appears.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        patientsInformationRequest.setTag("planCollection");
        Myapplication.getHttpQueues().add(patientsInformationRequest);
    }

    private void footprint() {
        // The city id from preferences is sent along with the user id.
        String url = AddressData.URLhead + "?c=user&a=user_goods_two&cityid=" + cityID + "&uid=" + userId;
        System.out.println("常采商品 (历史)足迹：" + url);
        JsonObjectRequest patientsInformationRequest = new JsonObjectRequest(Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hisGoodsBean = new ArrayList<HisGoodsBean>();
                        // Clearing first makes each history response replace the previous
                        // contents, unlike collection, which appends.
                        if (collectionBeans022 != null) {
                            collectionBeans022.clear();
                        }
                        try {
                            // A "data" value that prints as "null" means no history. Anything else
                            // must be a JSON array, or the getJSONArray call below throws.
                            if (!response.getString("data").toString().equals("null")) {
                                JSONArray footPrint = response.getJSONArray("data");
                                int length = footPrint.length();
                                for (int i = 0; i < length; i++) {
                                    String goods_id = footPrint.getJSONObject(i).getString("goods_id");
                                    String goods_name = footPrint.getJSONObject(i).getString("goods_name");
                                    // Same skip rule and the same field and attribute mapping as
                                    // in collection, so both lists hold beans of one shape.
                                    if (!goods_id.equals("") && !goods_name.equals("")) {
                                        CollectionBean cb = new CollectionBean();
                                        cb.goods_id = goods_id;
                                        cb.goods_name = goods_name;
                                        cb.goods_thumb = footPrint.getJSONObject(i).getString("goods_thumb");
                                        cb.shop_price = footPrint.getJSONObject(i).getString("shop_price");
                                        cb.promote_price = footPrint.getJSONObject(i).getString("promote_price");
                                        cb.volume = footPrint.getJSONObject(i).getString("volume");
                                        cb.favourable = footPrint.getJSONObject(i).getString("favourable");
                                        cb.packages = footPrint.getJSONObject(i).getString("packages");
                                        cb.bonus = footPrint.getJSONObject(i).getString("bonus");
                                        cb.supplier_num = footPrint.getJSONObject(i).getString("supplier_num");
                                        cb.attrs = footPrint.getJSONObject(i).getString("cart_num").toString();
                                        if (footPrint.getJSONObject(i).getString("goods_attr").equals("null")) {
                                            cb.attrId = null;
                                        } else {
                                            JSONArray goodsAttr = footPrint.getJSONObject(i).getJSONArray("goods_attr");
                                            JSONArray attr_id = new JSONArray();
                                            JSONArray attr_Name = new JSONArray();
                                            for (int j = 0; j < goodsAttr.length(); j++) {
                                                JSONArray values = goodsAttr.getJSONObject(j).getJSONArray("values");
                                                for (int k = 0; k < values.length(); k++) {
                                                    attr_Name.put(values.getJSONObject(k).getString("label"));
                                                }
                                                attr_id.put(goodsAttr.getJSONObject(j).getJSONArray("values").getJSONObject(0).getString("id"));
                                            }
                                            cb.attrId = attr_id;
                                            cb.attrIddialog = attr_Name;
                                        }
                                        if (collectionBeans022 != null) {
                                            collectionBeans022.add(cb);
                                        }
                                    }
                                }
                                // Built once, in mode 2, over the same collectionBeans022 list.
                                // Later responses refill that list and call onDateChange.
                                if (collectionAdapter022 == null) {
                                    collectionAdapter022 = new CollectionAdapter(UsedByGoods.this, collectionBeans022, myapp, 2);
                                    used_historyList.setAdapter(collectionAdapter022);
                                } else {
                                    collectionAdapter022.onDateChange(collectionBeans022);
                                }
                            } else {
                                // The "no history" toast shows only while the history tab is on
                                // screen.
                                if (used_historyList.getVisibility() == View.VISIBLE) {
                                    Toast.makeText(UsedByGoods.this, "暂无历史采购商品！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        patientsInformationRequest.setTag("usedfootprint");
        Myapplication.getHttpQueues().add(patientsInformationRequest);
    }

    /**
     * Called from init and again after each collection response, so every call replaces the
     * listeners set before. Each handler reads its bean list at click time, so it follows later
     * reloads.
     */
    private void listItemClick() {
        used_usedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    Intent intent = new Intent();
                    // The row position indexes collectionBeans directly. A position beyond the
                    // list end is caught and ignored.
                    intent.putExtra("id", collectionBeans.get(arg2).goods_id);
                    intent.setClass(UsedByGoods.this, ClassificationGoodsCart.class);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        used_planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A plan whose info is "1" opens P10projectBudget_All with the plan number, face
                // type and image. Any other value opens ProjectBudget_All1.
                if (planGoodsBean.get(arg2).info.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("plan_num", planGoodsBean.get(arg2).plan_num);
                    intent.putExtra("ptping", planGoodsBean.get(arg2).screenFaceTypeStr);
                    intent.putExtra("plan_img", planGoodsBean.get(arg2).plan_img);
                    intent.putExtra("come_type", "收藏");
                    intent.setClass(UsedByGoods.this, P10projectBudget_All.class);
                    startActivity(intent);
                } else {
                    String ptsize = planGoodsBean.get(arg2).ptsize;
                    // The last character of ptsize is dropped before it is passed as PTsi. For
                    // example, a five-character ptsize sends its first four characters.
                    String ptSi = ptsize.substring(0, ptsize.length() - 1);
                    Intent intent = new Intent();
                    intent.putExtra("plan_num", planGoodsBean.get(arg2).plan_num);
                    intent.putExtra("plan_img", planGoodsBean.get(arg2).plan_img);
                    intent.putExtra("PTsi", ptSi);
                    intent.putExtra("come_type", "收藏");
                    intent.setClass(UsedByGoods.this, ProjectBudget_All1.class);
                    startActivity(intent);
                }
            }
        });
        used_historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                // Positions map straight onto collectionBeans022, which footprint keeps in the
                // same order as the adapter's rows.
                intent.putExtra("id", collectionBeans022.get(arg2).goods_id);
                intent.setClass(UsedByGoods.this, ClassificationGoodsCart.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The first call wires the load callbacks and builds the adapter over the collectionBeans
     * field itself, ignoring the argument. Later calls hand the argument to onDateChange. Nothing
     * happens if the list view is already gone.
     */
    private void showListView(List<CollectionBean> cb) {
        if (collectionAdapter == null) {
            if (used_usedList != null) {
                // Both callbacks must be registered before scrolling; LoadListView reports loads
                // through setInterface and scroll changes through setInterface2.
                used_usedList.setInterface(this);
                used_usedList.setInterface2(this);
                collectionAdapter = new CollectionAdapter(this, collectionBeans, myapp, 1);
                used_usedList.setAdapter(collectionAdapter);
            }
        } else {
            collectionAdapter.onDateChange(cb);
        }
    }

    private void getLoadData() {
        // With no more pages, over is set and nothing is requested. Otherwise page is advanced
        // before collection() builds its URL, so the next page is asked for.
        if (nowpage >= pagecount) {
            over = true;
        } else {
            page++;
            collection();
        }
    }

    @Override
    public void onLoad() {
        // The 1500 ms delay runs on the main thread. The refresh below uses the list as it stands,
        // and the page requested by getLoadData is added later when its response reaches
        // showListView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (collectionBeans != null) {
                    getLoadData();
                    // over is passed before loadComplete so the list view knows whether more pages
                    // exist when it finishes the load state.
                    used_usedList.over(over);
                    used_usedList.loadComplete();
                    collectionAdapter.onDateChange(collectionBeans);
                }
            }
        }, 1500);
    }

    @Override
    public void onLoadChange(boolean bl) {
        // When scrolling stops (true), the adapter redraws its rows; while scrolling, nothing is
        // redrawn here.
        listScroll = bl;
        if (bl) {
            collectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public, and also called from init with the tab badge text held by Myapplication. Both goods
     * adapters are told to redraw after the badge changes.
     */
    public void isCartNum(String num) {
        cartNum.setText(num);
        // Hides the badge for "0" or empty text, and shows it for any other value.
        if (num.equals("0") || num.equals("")) {
            cartNum.setVisibility(View.GONE);
        } else {
            cartNum.setVisibility(View.VISIBLE);
        }
        if (collectionAdapter != null) {
            collectionAdapter.notifyDataSetChanged();
        }
        if (collectionAdapter022 != null) {
            collectionAdapter022.notifyDataSetChanged();
        }
    }

    private void init() {
        // sp and prefCityId come from BaseActivity. Missing keys give empty strings, which are
        // then sent in the request URLs.
        userId = sp.getString("user_id", "");
        cityID = prefCityId.getString("CityId", "");
        used_backbtn = (ImageButton) findViewById(R.id.used_backbtn);
        used_usedCollection = (TextView) findViewById(R.id.used_usedCollection);
        used_planCollection = (TextView) findViewById(R.id.used_planCollection);
        used_historyBuy = (TextView) findViewById(R.id.used_historyBuy);
        used_usedCollectionView = findViewById(R.id.used_usedCollectionView);
        used_planCollectionView = findViewById(R.id.used_planCollectionView);
        used_historyBuyView = findViewById(R.id.used_historyBuyView);
        used_usedList = (LoadListView) findViewById(R.id.used_usedList);
        used_planList = (ListView) findViewById(R.id.used_planList);
        used_historyList = (ListView) findViewById(R.id.used_historyList);

        cartNum = (TextView) findViewById(R.id.used_history_cartNum);
        RelativeLayout classificationGoodsCart = (RelativeLayout) findViewById(R.id.classificationgoods_cartRL22);
        // The badge starts from the text already shown on the application's tab message view.
        isCartNum(myapp.getTabmsg().getText().toString());
        classificationGoodsCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart click switches the shared tab host to index 3, checks its fourth radio
                // button, then calls AppClose.exit().
                myapp.getOnlyTabHost().setCurrentTab(3);
                myapp.getRb4().setChecked(true);
                AppClose.getInstance().exit();
            }
        });
        used_usedCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab fetches its data again only if its first load never created an adapter.
                // Otherwise the click just switches visibility and colours.
                if (collectionAdapter == null) {
                    collection();
                }
                // The selected tab gets text and underline in #18b4e7 and the other two get
                // #cccccc. The three tab handlers differ only in which tab they select and which
                // list they show.
                used_usedCollection.setTextColor(Color.parseColor("#18b4e7"));
                used_usedCollectionView.setBackgroundColor(Color.parseColor("#18b4e7"));
                used_planCollection.setTextColor(Color.parseColor("#cccccc"));
                used_planCollectionView.setBackgroundColor(Color.parseColor("#cccccc"));
                used_historyBuy.setTextColor(Color.parseColor("#cccccc"));
                used_historyBuyView.setBackgroundColor(Color.parseColor("#cccccc"));
                used_usedList.setVisibility(View.VISIBLE);
                used_planList.setVisibility(View.GONE);
                used_historyList.setVisibility(View.GONE);
            }
        });
        used_planCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planAdapter == null) {
                    planCollection();
                }
                used_usedCollection.setTextColor(Color.parseColor("#cccccc"));
                used_usedCollectionView.setBackgroundColor(Color.parseColor("#cccccc"));
                used_planCollection.setTextColor(Color.parseColor("#18b4e7"));
                used_planCollectionView.setBackgroundColor(Color.parseColor("#18b4e7"));
                used_historyBuy.setTextColor(Color.parseColor("#cccccc"));
                used_historyBuyView.setBackgroundColor(Color.parseColor("#cccccc"));
                used_usedList.setVisibility(View.GONE);
                used_planList.setVisibility(View.VISIBLE);
                used_historyList.setVisibility(View.GONE);
            }
        });
        used_historyBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectionAdapter022 == null) {
                    footprint();
                }
                used_historyBuy.setTextColor(Color.parseColor("#18b4e7"));
                used_historyBuyView.setBackgroundColor(Color.parseColor("#18b4e7"));
                used_planCollection.setTextColor(Color.parseColor("#cccccc"));
                used_planCollectionView.setBackgroundColor(Color.parseColor("#cccccc"));
                used_usedCollection.setTextColor(Color.parseColor("#cccccc"));
                used_usedCollectionView.setBackgroundColor(Color.parseColor("#cccccc"));
                used_historyList.setVisibility(View.VISIBLE);
                used_usedList.setVisibility(View.GONE);
                used_planList.setVisibility(View.GONE);
            }
        });
        used_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsedByGoods.this.finish();
            }
        });
        // Wires item clicks before any data arrives. Until the plan list has loaded, planGoodsBean
        // is still null.
        listItemClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swapping in a different layout takes the old view tree off the window before the fields
        // are cleared.
        setContentView(R.layout.a);
        if (used_backbtn != null) {
            used_backbtn.setOnClickListener(null);
            used_backbtn = null;
        }
        if (used_usedCollection != null) {
            used_usedCollection.setOnClickListener(null);
            used_usedCollection = null;
        }
        if (used_planCollection != null) {
            used_planCollection.setOnClickListener(null);
            used_planCollection = null;
        }
        if (used_historyBuy != null) {
            used_historyBuy.setOnClickListener(null);
            used_historyBuy = null;
        }
        cartNum = null;
        used_usedCollectionView = null;
        used_planCollectionView = null;
        used_historyBuyView = null;
        // Adapters are detached before the list fields are nulled, so the views no longer hold the
        // adapters or their bean lists.
        if (used_usedList != null) {
            used_usedList.setAdapter(null);
            used_usedList = null;
        }
        if (used_planList != null) {
            used_planList.setAdapter(null);
            used_planList = null;
        }
        if (used_historyList != null) {
            used_historyList.setAdapter(null);
            used_historyList = null;
        }
        // Nulling the lists makes the null checks in the response handlers skip adding beans if a
        // request finishes after destruction.
        if (collectionBeans != null) {
            collectionBeans.clear();
            collectionBeans = null;
        }
        if (collectionBeans022 != null) {
            collectionBeans022.clear();
            collectionBeans022 = null;
        }
        if (hisGoodsBean != null) {
            hisGoodsBean.clear();
            hisGoodsBean = null;
        }
        collectionAdapter = null;
        collectionAdapter022 = null;
        hisGoodsAdapter = null;
        // Cleared only if it still points here, so a newer instance created first keeps its static
        // reference.
        if (instance == this) {
            instance = null;
        }
        // Closes the shared ImageUtil.img object when this screen is destroyed.
        ImageUtil.img.close();
    }
}
