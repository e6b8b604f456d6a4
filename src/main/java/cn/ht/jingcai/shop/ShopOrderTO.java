/*
 * Shows one merchant-side order: it fetches the order detail over HTTP, fills the text fields,
 * builds the goods list with each line's stock choices and loads the agency list used for
 * assignment. The action buttons change the order on the server with GET (nextTO) or POST
 * (nextTOPost). After each reply the page reloads its own detail and asks ShopOrder.instance to
 * refresh. The click handler, state() and the request helpers share the status text os_status, the
 * flag is_delivery, the stock table libraryPost and the request address Ourl. Ourl must be
 * assigned just before nextTO or nextTOPost runs, because both read it when they build their
 * request. init() must run before orderJson(), and the action buttons get their listeners only in
 * state(), after the first detail reply arrives.
 */
package cn.ht.jingcai.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.ShopOrderTOAdapter;
import cn.ht.jingcai.page.Adapter.ShopOrderTOAdapter2;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ShopOrderTOBean;
import cn.ht.jingcai.page.Bean.ShopOrderTOBean2;
import cn.ht.jingcai.page.usercenter.ShareUtil;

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
 * The activity keeps a static reference to its live instance in instance. onCreate sets it, and
 * onDestroy clears it only if it still points to this object, so other screens can reach the page
 * that is currently open.
 */
@SuppressLint("ShowToast")
public class ShopOrderTO extends BaseActivity implements OnClickListener {

    /**
     * 商家端订单详情页面
     */

    public static ShopOrderTO instance;
    /**
     * oderid, uid and delivery_sn come from the launching intent. os_status, is_delivery,
     * shipping_status, orderSn and supplier_name are taken from each detail reply. Ourl holds the
     * address of the next status request and is overwritten before every action.
     */
    private String oderid, uid, infor, Ourl, shipping_status, identity,
            supplier_name, delivery_sn, is_delivery, os_status, orderSn;
    /**
     * Goods beans, rebuilt on every detail load. The index of each bean matches the row of
     * libraryPost for the same goods line, and the store picker writes to both at that index.
     */
    private List<ShopOrderTOBean> list;
    /**
     * Agency choices for the assignment popup, rebuilt on every detail load. Their count also
     * decides how far above the anchor that popup is placed.
     */
    private List<ShopOrderTOBean2> listWho;
    /**
     * GoWho does not point to a view in the page layout. It points to the list inside the most
     * recently inflated popup view, which init() creates first and goodsShowWindow() replaces.
     */
    private ListView shopview, GoWho;
    private ShopOrderTOAdapter adapter;
    private ShopOrderTOAdapter2 adapterWho;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Only the latest popup is kept. Each goodsShowWindow call creates a new one and overwrites
     * this field.
     */
    private PopupWindow gPopupWindow;
    /**
     * agency_id is the agency picked in the popup and is also saved to preferences. pay_id is
     * copied from the detail reply.
     */
    private String agency_id, pay_id;
    private ImageView shopOTO_share;
    private View goodsview;
    private TextView canju_shuliang, llllliuyan, orderTV1_1, orderTV1_2, orderTV1_3, orderTV1_4,
            orderTV1_5, orderTV1_6, orderTV1_7, orderTV1_8, orderTV1_9, orderTV1_10,
            orderTV1_11, orderTV2_1, orderTV2_2, orderTV2_3, orderTV2_4, orderTV2_5, orderTV2_6,
            orderTV2_7, orderTV2_8, orderTV2_9, change_one, change_two, orderTV3_22, orderTV3_3, orderTV3_4, orderTV3_5, orderTo_t6,
            orderTV3_1, orderTV3_2, orderTV5_1, orderTV5_2, orderTV5_3, shopTotax,
            shopTodingjin, shopTobonus, shopToshipFee, shopToinsureFee, shopTopackFee,
            shopTocardFee, shopTodiscount, shopTVt1_a9_1, shopTVt1_a10_1, LL_t7_6_TV;
    private EditText orderEdit6;
    private LinearLayout shrHide, spHide, fyHide,
            fhHide, fpHide, shrClick, spClick, fyClick, fhClick,
            fpClick, LLEdit6, LL_t7_0, LL_t7_1, LL_t7_2, LL_t7_3, LL_t7_4, LL_t7_5, LL_t7_6, LL_t7_7,
            change_three, dizhi_xianyin_linear,
            fy_linearclick_xiangguan_hide;
    private CheckBox LL_t7_6_CB;
    private ImageButton back;
    private ImageView shrArrow, spArrow, fyArrow, fhArrow, fpArrow, fy_arrow_xiangguan;
    /**
     * These start empty and are filled from the detail reply. goodsInfo keeps the raw JSON text of
     * the goods list.
     */
    private String total_fee = "", tableware_fee = "", goodsInfo = "";
    /**
     * Holds one row per goods line in the form {rec_id, store_id} and is sent as the "stock" array
     * when the order is confirmed. It stays null until a reply with goods arrives. store_id starts
     * as the first stock entry and stays null when a line has no stock or an empty stock array.
     */
    private String[][] libraryPost;


    /**
     * Opens the page: fixes the window style and layout, shows the inherited progress indicator,
     * wires the views, then starts the first detail request. Each later dismiss() in the response
     * handlers closes what show() opened here.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView. Android throws an exception
        // if a window feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_orderto_new);
        instance = this;
        show();
        // init() reads the order id and user id from the intent, and orderJson() builds its
        // address from them, so the two calls cannot be swapped.
        init();
        orderJson();

        // Sharing first records the share on the server, without waiting for the answer, and then
        // opens the share sheet. supplier_name stays null if the detail reply has not arrived yet.
        shopOTO_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOrder();
                String title = "订单分享";
                String content = supplier_name;
                String iconurl = "";
                // The shared link carries the order id and the user_id from preferences. If
                // user_id was never stored, the parameter is sent as an empty value.
                String urlnow = AddressData.URLhead + "mobile/index.php?m=default&c=user&a=order_detail_share&type=1&order_id=" + oderid + "&user_id=" + sp.getString("user_id", "");
                new ShareUtil(ShopOrderTO.this, title, content, urlnow, iconurl, 0).share();
            }
        });
    }


    /**
     * Tells the server that this order was shared, with type fixed at 1. A reply with errcode "0"
     * is silent. Any other errcode shows the server's errorMessage. A reply without errcode throws
     * JSONException, which is only printed.
     */
    public void shareOrder() {
        int type = 1;
        String url = AddressData.URLhead + "?c=Shareorder&a=insert_share_order&type=" + type
                + "&order_id=" + oderid + "&user_id=" + sp.getString("user_id", "");
        System.out.println("统计 数量url:" + url);

        JsonObjectRequest PersonnelRequest = new JsonObjectRequest(
                JsonObjectRequest.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {
                            // errcode is compared as text, so a numeric 0 in the reply also
                            // matches because getString converts it to "0".
                            if (arg0.getString("errcode").equals("0")) {

                            } else {
                                // Toast treats any duration other than LENGTH_LONG as short, so
                                // the values 100 and 500 used throughout this class both give a
                                // short toast.
                                Toast.makeText(ShopOrderTO.this, arg0.getString("errorMessage"),
                                        100).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // dismiss() runs here in case a progress indicator from show() is still open.
                dismiss();
                Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
            }
        });
        PersonnelRequest.setTag("shareorder");
        Myapplication.getHttpQueues().add(PersonnelRequest);
    }

    /**
     * 修改订单商品数量
     *
     * @param order_id
     * @param rec_id
     * @param goods_number
     * @param goods_price
     */
    public void changeOrderNum(String order_id, String rec_id, String goods_number, String goods_price) {
        // Changes the quantity and price of one order line. The values are joined into the query
        // string without URL encoding. If errcode is "0", the whole detail is fetched again so
        // that totals and the goods list show the new amounts. Otherwise the server's errorMessage
        // is shown.
        String url = AddressData.URLhead + "?c=user&a=update_order_goods&order_id=" + order_id + "&rec_id=" + rec_id + "&goods_number=" + goods_number + "&goods_price=" + goods_price;
        System.out.println("修改url:" + url);

        JsonObjectRequest PersonnelRequest = new JsonObjectRequest(
                JsonObjectRequest.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        try {

                            if (arg0.getString("errcode").equals("0")) {
                                // The reload rebuilds list, libraryPost and the adapter, so any
                                // store picked locally and not yet confirmed falls back to the
                                // first stock entry.
                                orderJson();
                            } else {
                                Toast.makeText(ShopOrderTO.this, arg0.getString("errorMessage"), 100).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismiss();
                Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
            }
        });
        // The tag must stay "changeOrderNums", because onDestroy cancels pending requests by that
        // exact string.
        PersonnelRequest.setTag("changeOrderNums");
        Myapplication.getHttpQueues().add(PersonnelRequest);

    }

    /**
     * Fetches the order detail for uid and oderid and applies it to the page. It fills the text
     * fields, rebuilds the goods list and libraryPost, recolours and wires the buttons through
     * state(), then rebuilds the agency list. Any missing key throws JSONException. The handler
     * then stops at that point, leaving the fields filled so far and possibly no button listeners,
     * and only closes the progress indicator.
     */
    private void orderJson() {
        String url = AddressData.URLhead + "?c=user&a=supplier_order_detail&uid="
                + uid + "&oid=" + oderid;
        System.out.println("商铺订单处理详情" + url);
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // The reply must contain data.order. getJSONObject throws if either level is
                    // missing.
                    JSONObject data = arg0.getJSONObject("data");
                    JSONObject jsonObj = data.getJSONObject("order");
                    // 用来判断是否拼团成功
                    is_delivery = jsonObj
                            .getString("is_delivery");
                    orderSn = jsonObj.getString("order_sn");
                    shipping_status = jsonObj.getString("shipping_status");
                    // This status text is shown as it is, and every button rule in the page tests
                    // it by substring with contains().
                    os_status = jsonObj.getString("order_status");
                    String pay_time = jsonObj.getString("pay_time");
                    String deliver_time = jsonObj.getString("shipping_time");
                    if (!pay_time.equals("")) {
                        // A non-empty time string loses its first three characters. For example, a
                        // nine-character value keeps characters 3 to 8. A non-empty value shorter
                        // than three characters would throw StringIndexOutOfBoundsException, which
                        // the JSONException catch below does not handle.
                        pay_time = pay_time.substring(3, pay_time.length());
                    }

                    if (!deliver_time.equals("")) {
                        deliver_time = deliver_time.substring(3, deliver_time.length());
                    }
                    // The share_content field becomes the text passed to the share sheet.
                    supplier_name = jsonObj.getString("share_content");
                    orderTV1_1.setText(jsonObj.getString("order_sn"));

                    orderTV1_2.setText(os_status);
                    orderTV1_3.setText(jsonObj.getString("user_name"));
                    orderTV1_4.setText(jsonObj.getString("add_time"));
                    pay_id = jsonObj.getString("pay_id");
                    orderTV1_5.setText(jsonObj.getString("pay_name"));
                    orderTV1_6.setText(pay_time);
                    String shipping_name = jsonObj.getString("shipping_name");
                    orderTV1_7.setText(shipping_name);

                    // The shipping method name picks which receiver rows appear and how they are
                    // labelled. Only exact string matches count, and any other name falls through
                    // to the last branch.
                    if ("商家配送".equals(shipping_name)) {
                        // 收货人
                        orderTV3_1.setText(jsonObj.getString("consignee"));
                        change_one.setText("电话:");
                        //电话
                        orderTV3_22.setText(jsonObj.getString("mobile"));
                        // 送货时间
                        change_two.setText("送货时间:");
                        orderTV3_4.setText(jsonObj.getString("takes_time"));
                        // For merchant delivery the time label and value are filled in but then
                        // hidden, and the address block is shown instead.
                        change_two.setVisibility(View.GONE);
                        orderTV3_4.setVisibility(View.GONE);
                        //线上线下支付 地址条目
                        dizhi_xianyin_linear.setVisibility(View.VISIBLE);
                        change_three.setVisibility(View.GONE);

                    } else if ("到店就餐".equals(shipping_name)) {
                        //收货人
                        orderTV3_1.setText(jsonObj.getString("user_name"));

                        // For dine-in, the phone row shows the table number and the time row shows
                        // the head count. change_three is shown with the tableware count, and the
                        // address block is hidden.
                        change_one.setText("桌号:");
                        //电话
                        orderTV3_22.setText(jsonObj.getString("zhuohao"));
                        //到店就餐人数和餐具数量
                        change_two.setText("就餐人数:");
                        // 送货时间
                        orderTV3_4.setText(jsonObj.getString("renshu"));

                        //线上线下支付 地址条目
                        dizhi_xianyin_linear.setVisibility(View.GONE);

                        change_three.setVisibility(View.VISIBLE);
                        canju_shuliang.setText(jsonObj.getString("is_tableware"));

                    } else if ("到店提货".equals(shipping_name)) {

                        //收货人
                        orderTV3_1.setText(jsonObj.getString("user_name"));

                        // For in-store pickup, the time row shows the pickup time, and both the
                        // address block and the tableware row are hidden.
                        change_one.setText("收货电话:");
                        //电话
                        orderTV3_22.setText(jsonObj.getString("mobile"));
                        //到店就餐人数和餐具数量
                        change_two.setText("自取时间:");
                        // 送货时间
                        orderTV3_4.setText(jsonObj.getString("takes_time"));

                        change_three.setVisibility(View.GONE);
                        //线上线下支付 地址条目
                        dizhi_xianyin_linear.setVisibility(View.GONE);
                    } else {
                        // 收货人
                        orderTV3_1.setText(jsonObj.getString("consignee"));

                        // Any other shipping name gets the same layout as merchant delivery:
                        // consignee, mobile and address shown, delivery time hidden.
                        change_one.setText("收货电话:");
                        //电话

                        orderTV3_22.setText(jsonObj.getString("mobile"));
                        // 送货时间
                        change_two.setText("送货时间:");
                        orderTV3_4.setText(jsonObj.getString("takes_time"));
                        change_two.setVisibility(View.GONE);
                        orderTV3_4.setVisibility(View.GONE);
                        //线上线下支付 地址条目
                        dizhi_xianyin_linear.setVisibility(View.VISIBLE);
                        change_three.setVisibility(View.GONE);
                    }
                    // The postscript field fills both the message line and the invoice remark
                    // line.
                    llllliuyan.setText(jsonObj.getString("postscript"));
                    // 发货时间
                    orderTV1_8.setText(deliver_time);
                    // 物流单号
                    orderTV1_9.setText(jsonObj.getString("invoice_no"));
                    //订单来源
                    orderTV1_10.setText(jsonObj.getString("froms"));
                    // 发票类型inv_type
                    orderTV2_1.setText(jsonObj.getString("inv_type"));
                    // 发票抬头inv_payee
                    orderTV2_2.setText(jsonObj.getString("inv_payee"));
                    // 发票内容inv_content
                    orderTV2_3.setText(jsonObj.getString("inv_content"));
                    // 发票备注
                    orderTV2_4.setText(jsonObj.getString("postscript"));

                    // how_oos
                    orderTV2_5.setText(jsonObj.getString("how_oos"));
                    // 包装pack_name
                    orderTV2_6.setText(jsonObj.getString("pack_name"));
                    // 贺卡card_name
                    orderTV2_7.setText(jsonObj.getString("card_name"));
                    // 其它贺卡信息card_message
                    orderTV2_8.setText(jsonObj.getString("card_message"));
                    // 给商家留言to_buyer
                    orderTV2_9.setText(jsonObj.getString("to_buyer"));
                    // 手机
                    orderTV3_2.setText(jsonObj.getString("mobile"));
                    // email
                    orderTV3_3.setText(jsonObj.getString("email"));
                    // 收货地址address
                    orderTV3_5.setText(jsonObj.getString("address"));
                    // 商品总金额goods_amount
                    orderTV5_1.setText(jsonObj.getString("goods_amount"));
                    // 已付款金额money_paid
                    orderTV5_2.setText(jsonObj.getString("money_paid"));
                    // 应付款金额order_amount
                    orderTV5_3.setText(jsonObj.getString("order_amount"));
                    // 税额tax
                    shopTotax.setText(jsonObj.getString("tax"));
                    // 定金deposit
                    shopTodingjin.setText(jsonObj.getString("deposit"));
                    // 红包bonus
                    shopTobonus.setText(jsonObj.getString("bonus"));
                    // 配送费用shipping_fee
                    shopToshipFee.setText(jsonObj.getString("shipping_fee"));
                    // 保价费insure_fee
                    shopToinsureFee.setText(jsonObj.getString("insure_fee"));
                    // 包装费用pack_fee
                    shopTopackFee.setText(jsonObj.getString("pack_fee"));
                    // 贺卡费用card_fee
                    shopTocardFee.setText(jsonObj.getString("card_fee"));
                    // 折扣discount
                    shopTodiscount.setText(jsonObj.getString("discount"));
                    // These two fees are kept in fields only. No view in this class is set from
                    // them.
                    tableware_fee = jsonObj.getString("tableware_fee");
                    total_fee = jsonObj.getString("total_fee");
                    //物流电话
                    shopTVt1_a9_1.setText(jsonObj.getString("dianhua"));
                    //代收款
                    shopTVt1_a10_1.setText(jsonObj.getString("daishou_price"));
                    //订单来源地址
                    orderTV1_11.setText(jsonObj.getString("user_address"));
                    //操作备注
                    orderEdit6.setText(jsonObj.getString("pay_note"));
                    // goods_list is read as text first because getString turns a JSON null into
                    // the string "null". When it is "null", the previous list, adapter and
                    // libraryPost are left as they were.
                    String goods_list = data.getString("goods_list");

                    if (!goods_list.equals("null")) {
                        JSONArray goodsJson = data.getJSONArray(
                                "goods_list");
                        // The raw JSON text of the goods array is kept in goodsInfo.
                        goodsInfo = data.getString("goods_list");
                        list = new ArrayList<ShopOrderTOBean>();
                        // libraryPost is resized to the goods count on each load, so a selection
                        // from an earlier load is discarded.
                        libraryPost = new String[goodsJson.length()][2];
                        for (int i = 0; i < goodsJson.length(); i++) {
                            ShopOrderTOBean bean = new ShopOrderTOBean();
                            // id
                            bean.rec_id = goodsJson.getJSONObject(i)
                                    .getString("rec_id");
                            // 存放的id
                            bean.send_store_id = goodsJson.getJSONObject(i)
                                    .getString("send_store_id");

                            // 商品标题goods_name
                            bean.goods_name = goodsJson.getJSONObject(i)
                                    .getString("goods_name");
                            // 数量number
                            bean.goods_number = goodsJson.getJSONObject(i)
                                    .getString("goods_number");

                            // 全名规格goods_attr
                            bean.goods_attr = goodsJson.getJSONObject(i)
                                    .getString("goods_attr");
                            // 价格goods_price
                            bean.goods_price = goodsJson.getJSONObject(i)
                                    .getString("goods_price");

                            // 图片goods_thumb
                            bean.goods_thumb = goodsJson.getJSONObject(i)
                                    .getString("goods_thumb");
                            // 仓库名称store_name
                            bean.store_name = goodsJson.getJSONObject(i)
                                    .getString("store_name");
                            // store_number
                            bean.store_number = goodsJson.getJSONObject(i)
                                    .getString("store_number");
                            // subtotal is copied as text without any check against price times
                            // number.
                            bean.subtotal = goodsJson.getJSONObject(i)
                                    .getString("subtotal");
                            // 控件数据格式
                            libraryPost[i][0] = goodsJson.getJSONObject(i)
                                    .getString("rec_id");
                            // The stock field gets the same "null" text test. A real JSON array is
                            // then read with getJSONArray.
                            if (!goodsJson.getJSONObject(i).getString("stock").equals("null")) {
                                JSONArray libraryJson = goodsJson.getJSONObject(i).getJSONArray("stock");
                                // Every store that can supply the line is listed as {store_name,
                                // store_id}, and the store picker popup shows these choices.
                                String[][] libraryArray = new String[libraryJson.length()][2];
                                for (int j = 0; j < libraryJson.length(); j++) {
                                    libraryArray[j][0] = libraryJson.getJSONObject(j).getString("store_name");
                                    libraryArray[j][1] = libraryJson.getJSONObject(j).getString("store_id");
                                    // The default store is always entry 0. The loop writes the
                                    // same value once per entry. For stock [{A,"11"},{B,"12"}] the
                                    // row becomes {rec_id,"11"}. An empty stock array never enters
                                    // the loop and leaves store_id null.
                                    libraryPost[i][1] = libraryJson.getJSONObject(0).getString("store_id");
                                }
                                bean.libraryArray = libraryArray;
                            } else {
                                // A null libraryArray marks a line with no stock choices.
                                bean.libraryArray = null;
                            }

                            list.add(bean);
                        }
                        // A new adapter is created on every load, and it receives the order id and
                        // status text as well as the beans.
                        adapter = new ShopOrderTOAdapter(
                                ShopOrderTO.this, list, 1, oderid, os_status);
                        if (shopview != null) {
                            // Clearing the adapter first makes the list drop its old rows before
                            // the new adapter is set.
                            shopview.setAdapter(null);
                            shopview.setAdapter(adapter);
                        }

                    }
                    //关闭对话框
                    dismiss();
                    // state() needs os_status and is_delivery, which are set earlier in this
                    // handler. It also attaches the action listeners, so the buttons do nothing
                    // until this point is reached.
                    state();
                    // 备货供应选择数据
                    listWho = new ArrayList<ShopOrderTOBean2>();
                    // The agency array is required. If it is missing or null, an exception is
                    // thrown after the goods are already shown, and the agency list keeps its
                    // previous contents.
                    JSONArray agencyJson = data.getJSONArray("agency");
                    for (int i = 0; i < agencyJson.length(); i++) {
                        ShopOrderTOBean2 beans = new ShopOrderTOBean2();

                        beans.agency_id = agencyJson.getJSONObject(i)
                                .getString("agency_id");
                        beans.agency_name = agencyJson.getJSONObject(i)
                                .getString("agency_name");

                        listWho.add(beans);
                    }
                    // The adapter is bound to whichever popup list GoWho currently points to.
                    // goodsShowWindow binds it again when it inflates a new popup.
                    adapterWho = new ShopOrderTOAdapter2(ShopOrderTO.this,
                            listWho);
                    if (GoWho != null) {
                        GoWho.setAdapter(null);
                        GoWho.setAdapter(adapterWho);
                    }

                } catch (JSONException e) {
                    // On a parse error the progress indicator is closed and the failure is only
                    // printed.
                    e.printStackTrace();
                    dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                dismiss();
                Toast.makeText(ShopOrderTO.this, "网络数据加载超时,请重新加载！", 100).show();
            }
        });
        // This tag is cancelled by onDestroy, so a late reply does not reach views that have been
        // nulled.
        jsonArrayRequest.setTag("orderIJson");
        Myapplication.getHttpQueues().add(jsonArrayRequest);

    }

    /**
     * Handles the action buttons. Each case checks os_status by substring, sets Ourl, then calls
     * nextTO for GET actions or nextTOPost for POST actions. A click that fails its status check
     * does nothing, except the distribution button, which shows a toast. The grey colour set in
     * state() only changes the look; these checks are what block the action.
     */
    private OnClickListener OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            JSONObject postJson;
            switch (v.getId()) {
                // 设为无效
                case R.id.shop_orderToLL_t7_0:
                    // Marking the order invalid sends info=7 and is only allowed while the status
                    // contains the unpaid marker.
                    if (os_status.contains("未付款")) {
                        Ourl = AddressData.URLhead
                                + "?c=user&a=supplier_order_update&id=" + oderid
                                + "&info=" + 7;
                        nextTO("无效");
                    }
                    break;
                // 确认
                case R.id.shop_orderToLL_t7_1:
                    // Confirming is allowed for unconfirmed, invalid or cancelled orders. It posts
                    // info=1 together with the chosen store for each goods line.
                    if (os_status.contains("未确认")
                            || os_status.contains("无效")
                            || os_status.contains("取消")) {
                        postJson = new JSONObject();
                        try {
                            JSONArray stockJson = new JSONArray();
                            // If no goods were loaded, an empty stock array is sent.
                            if (libraryPost != null) {
                                for (int i = 0; i < libraryPost.length; i++) {
                                    JSONObject beans = new JSONObject();
                                    beans.put("rec_id", libraryPost[i][0]);
                                    beans.put("store_id", libraryPost[i][1]);
                                    stockJson.put(beans);
                                }
                            }
                            postJson.put("stock", stockJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Ourl = AddressData.URLhead
                                + "?c=user&a=supplier_order_update&id=" + oderid
                                + "&info=" + 1;
                        nextTOPost("确认", postJson);
                    }
                    break;
                //付款
                case R.id.shop_orderToLL_t7_2:
                    // Full payment needs an unpaid, non-invalid status and a non-empty operation
                    // note. It posts info=2 with the current shipping_status, and sends the stored
                    // user name and the note as the actor.
                    if (os_status.contains("未付款") && !os_status.contains("无效")) {
                        if (orderEdit6.getText().toString().equals("")) {
                            Toast.makeText(ShopOrderTO.this, "操作备注必填！", 100).show();
                        } else {
                            String name = sp.getString("name", "");
                            String note = orderEdit6.getText().toString();
                            postJson = new JSONObject();
                            try {
                                postJson.put("action_user", name);
                                postJson.put("action_note", note);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Ourl = AddressData.URLhead
                                    + "?c=user&a=supplier_order_update&id="
                                    + oderid + "&info=" + 2
                                    + "&shipping_status=" + shipping_status;
                            nextTOPost("付款", postJson);
                        }
                    }
                    break;
                //部分付款
                case R.id.shop_orderToLL_t7_3:
                    // Partial payment follows the same rules and body as full payment, but sends
                    // info=3.
                    if (os_status.contains("未付款") && !os_status.contains("无效")) {
                        if (orderEdit6.getText().toString().equals("")) {
                            Toast.makeText(ShopOrderTO.this, "操作备注必填！", 100)
                                    .show();
                        } else {
                            String name = sp.getString("name", "");
                            String note = orderEdit6.getText().toString();
                            postJson = new JSONObject();
                            try {
                                postJson.put("action_user", name);
                                postJson.put("action_note", note);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Ourl = AddressData.URLhead
                                    + "?c=user&a=supplier_order_update&id="
                                    + oderid + "&info=" + 3
                                    + "&shipping_status=" + shipping_status;
                            nextTOPost("部分付款", postJson);
                        }
                    }
                    break;
                case R.id.shop_orderToLL_t7_4:
                    // Sends info=8 for any status that does not contain the invalid marker. The
                    // action name passed on is the unpaid label.
                    if (!os_status.contains("无效")) {
                        Ourl = AddressData.URLhead
                                + "?c=user&a=supplier_order_update&id=" + oderid
                                + "&info=" + 8;
                        nextTO("未付款");
                    }
                    break;
                case R.id.shop_orderToLL_t7_5:
                    // Distribution is refused with a toast while the order is unconfirmed, already
                    // shipped or invalid. It is also refused when is_delivery is "1". An unpaid
                    // order first asks for confirmation in ShowWindow, and any other order goes
                    // straight to sendData.
                    if (os_status.contains("未确认") || os_status.contains("已发货")
                            || os_status.contains("无效")) {
                        Toast.makeText(ShopOrderTO.this, "请先操作确认,或是该订单已经发货！",
                                500).show();
                    } else {
                        // 用来判断是否拼团成功
                        if (is_delivery.equals("1")) {
                            Toast.makeText(ShopOrderTO.this, "该团购未拼团成功", 500)
                                    .show();
                        } else {
                            //未支付
                            if (os_status.contains("未付款")) {
                                ShowWindow();
                            } else {
                                sendData();
                            }
                        }
                    }
                    break;
            // 指派给
                case R.id.shop_orderToLL_t7_6_CB:
                    // The checkbox only changes the label text, and only when the order is not
                    // invalid.
                    if (!os_status.contains("无效")) {
                        if (LL_t7_6_CB.isChecked()) {
                            LL_t7_6_TV.setText("请指派给");
                        } else {
                            LL_t7_6_TV.setText("是否指派");
                        }
                    }
                    break;
                case R.id.shop_orderToLL_t7_6_TV:
                    // The agency popup opens only while the checkbox is checked. It opens above
                    // the clicked label.
                    if (LL_t7_6_CB.isChecked()) {
                        goodsShowWindow(v, 1, null, 0, "");
                    }
                    break;
                // 操作发货
                case R.id.shop_orderToLL_t7_7:
                    // Shipping is allowed unless the order is already shipped or invalid. It posts
                    // the waybill number, logistics phone and collection amount as currently shown
                    // in their text views. The address uses delivery_sn from the intent, not a
                    // value from the reply.
                    if (!os_status.contains("已发货") && !os_status.contains("无效")) {
                        postJson = new JSONObject();
                        try {
                            postJson.put("invoice_no", orderTV1_9.getText()
                                    .toString());
                            postJson.put("logistics_call", shopTVt1_a9_1.getText()
                                    .toString());
                            postJson.put("payment", shopTVt1_a10_1.getText()
                                    .toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Ourl = AddressData.URLhead
                                + "?c=user&a=delivery_order_update&id="
                                + delivery_sn + "&oid=" + oderid;
                        nextTOPost("发货", postJson);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 按钮关闭与开启
     */
    private void state() {
        // Colours the action buttons from the status text, then attaches their listeners. The
        // rules run in order, and every rule after the first only greys buttons. For example, a
        // status containing only the invalid marker first turns confirm blue, but it is greyed
        // again by the next rule because it lacks the unconfirmed marker.
        if (os_status.contains("无效") || os_status.contains("取消")) {
            LL_t7_0.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_1.setBackgroundColor(Color.parseColor("#189fed"));
            LL_t7_2.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_3.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_4.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_6.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
        }

        // Confirm keeps its layout colour only for unconfirmed orders.
        if (!os_status.contains("未确认")) {
            LL_t7_1.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        // A status without the unpaid marker greys the invalidate, pay and partial-pay buttons.
        // For example, a status with the unpaid and unshipped markers but not the unconfirmed one
        // greys only confirm.
        if (!os_status.contains("未付款")) {
            LL_t7_0.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_2.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_3.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        if (!os_status.contains("未发货")) {
            LL_t7_4.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        // The distribution button is greyed while shipping is in progress or done. Shipped orders
        // also grey the ship button.
        if (os_status.contains("发货中")) {
            LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        if (os_status.contains("已发货")) {
            LL_t7_7.setBackgroundColor(Color.parseColor("#cccccc"));
            LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
        }

        // Listeners are attached again on every reload. Each call replaces the one before, so a
        // button never ends up with two handlers.
        LL_t7_0.setOnClickListener(OnClickListener);
        LL_t7_1.setOnClickListener(OnClickListener);
        LL_t7_2.setOnClickListener(OnClickListener);
        LL_t7_3.setOnClickListener(OnClickListener);
        LL_t7_4.setOnClickListener(OnClickListener);
        LL_t7_5.setOnClickListener(OnClickListener);
        // A group-buy that did not succeed greys distribution, whatever the status says.
        if (is_delivery.equals("1")) {
            LL_t7_5.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        LL_t7_6_CB.setOnClickListener(OnClickListener);
        LL_t7_6_TV.setOnClickListener(OnClickListener);
        LL_t7_7.setOnClickListener(OnClickListener);
    }


    /**
     * Sends a GET to the Ourl value current at call time. The request keeps that address even if
     * Ourl changes later. On reply it shows the progress indicator, reloads the detail, which
     * closes it again, picks a toast from the action name, and then refreshes the order list page
     * if it is open.
     */
    private void nextTO(final String action) {
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET,
                Ourl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                show();
                orderJson();
                // The assign action judges success only by errorMessage being exactly "修改成功". On
                // success the label changes to show the order is assigned.
                if (action.equals("指派")) {
                    try {
                        if (arg0.getString("errorMessage").equals("修改成功")) {
                            Toast.makeText(ShopOrderTO.this, action + "订单成功！请去确定支付",
                                    100).show();
                            LL_t7_6_TV.setText("已经指派");
                        } else {
                            Toast.makeText(ShopOrderTO.this, "请求错误,已经指派", 100)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!arg0.optString("errcode", "0").equals("0")) {
                    Toast.makeText(ShopOrderTO.this, arg0.optString("errorMessage"),
                            500).show();
                } else if (action.equals("无效")) {
                    Toast.makeText(ShopOrderTO.this, action + "操作成功！",
                            500).show();
                } else if (action.equals("确定")) {
                    Toast.makeText(ShopOrderTO.this, action + "订单成功！",
                            500).show();
                } else if (action.equals("配货")) {
                    Toast.makeText(ShopOrderTO.this, action + "订单成功！",
                            500).show();
                } else {
                    Toast.makeText(ShopOrderTO.this, action + "操作成功！",
                            500).show();
                }
                // ShopOrder.instance is null when the list page is not alive. The refresh is then
                // skipped.
                if (ShopOrder.instance != null) {
                    //获取前一个页面 更新数据方法
                    ShopOrder.instance.changeData();
                }
            }
        }, new Response.ErrorListener() {
            // A network failure here is reported and leaves the page as it was.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
            }
        });
        jsonArrayRequest.setTag("nextTO");
        Myapplication.getHttpQueues().add(jsonArrayRequest);
    }

    /**
     * Posts postJson to the Ourl value current at call time. Every reply triggers a reload of the
     * detail and a refresh of the list page, whatever its content. Only the shipping action reads
     * the reply to choose between success and failure. The other actions pick a success toast from
     * the action name alone.
     */
    private void nextTOPost(final String action, JSONObject postJson) {
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST,
                Ourl, postJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                show();
                orderJson();
                System.out.println(arg0);
                if (ShopOrder.instance != null) {
                    //获取前一个页面 更新数据方法
                    ShopOrder.instance.changeData();
                }
                // "一键" is the action name sendData uses.
                if (action.equals("付款") || action.equals("一键")) {
                    Toast.makeText(ShopOrderTO.this, action + "成功！", 500)
                            .show();
                }
                // Of the actions here, only confirm closes the indicator right away. For the
                // others, the reload started above closes it when the detail arrives.
                if (action.equals("确认")) {
                    dismiss();
                    Toast.makeText(ShopOrderTO.this, action + "操作成功！", 500)
                            .show();
                }
                if (action.equals("部分付款")) {
                    Toast.makeText(ShopOrderTO.this, action + "成功！", 500)
                            .show();
                }
                if (action.equals("生成发货单")) {
                    Toast.makeText(ShopOrderTO.this, action + "成功！请去发货单列表发货",
                            Toast.LENGTH_LONG).show();
                }
                // Shipping counts as successful only when errorMessage is exactly "成功". Any other
                // text shows the failure toast.
                if (action.equals("发货")) {
                    try {
                        if (arg0.getString("errorMessage").equals("成功")) {
                            Toast.makeText(ShopOrderTO.this,
                                    action + "成功！", 500).show();
                        } else {
                            Toast.makeText(ShopOrderTO.this,
                                    action + "失败，请联系客服！", 500).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(ShopOrderTO.this, "请求数据失败，请重新操作", 100).show();
            }
        });
        jsonArrayRequest.setTag("nextTOPost");
        Myapplication.getHttpQueues().add(jsonArrayRequest);
    }


    //配货
    private void sendData() {
        // Starts distribution for the whole order. It posts the stored user name to the
        // delivery_order endpoint under the action name "一键".
        JSONObject postJson = new JSONObject();
        //获得用户名
        String user = sp.getString("name", "");
        try {
            postJson.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Ourl = AddressData.URLhead + "?c=user&a=delivery_order&id=" + oderid;
        nextTOPost("一键", postJson);
    }

    /**
     * Asks the user to confirm distribution of an unpaid order. show() is called before the window
     * content is replaced, because an AlertDialog sets up its own layout when it is first shown
     * and would overwrite content set earlier.
     */
    private void ShowWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_main_info);
        TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message1 = (TextView) window.findViewById(R.id.tv_dialog_message1);
        LinearLayout tv_dialog_messageLL = (LinearLayout) window.findViewById(R.id.tv_dialog_messageLL);
        TextView tv_dialog_message3 = (TextView) window.findViewById(R.id.tv_dialog_message3);
        TextView tv_dialog_message4 = (TextView) window.findViewById(R.id.tv_dialog_message4);
        tv_dialog_title.setText("小贴士：");
        tv_dialog_message1.setText("此单还未付款，是否继续进行？");
        tv_dialog_messageLL.setVisibility(View.VISIBLE);
        tv_dialog_message3.setText("否");
        tv_dialog_message4.setText("是");
        tv_dialog_message3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_dialog_message4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing yes starts distribution and then closes the dialog. Choosing no only
                // closes it.
                sendData();
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a popup next to view. Type 1 lists agencies for assignment. Any other type lists the
     * stores in library, and picking one records that store for goods line clickNum. The arguments
     * library, clickNum and rec_id are used only when type is not 1.
     */
    public void goodsShowWindow(View view, int type, final String[][] library, final int clickNum, final String rec_id) {
        // A new popup view is inflated on every call, and GoWho is moved to its list, so later
        // detail reloads bind the agency adapter to this newest list.
        goodsview = LayoutInflater.from(this).inflate(R.layout.shop_go_who, null);
        GoWho = (ListView) goodsview.findViewById(R.id.shop_goWho_LVs);
        TextView confirmTV = (TextView) goodsview.findViewById(R.id.shop_goWho_confirmTV);
        TextView morecheckTV = (TextView) goodsview.findViewById(R.id.shop_goWho_morecheckTV);

        // The confirm and multi-select labels are hidden in both modes, so each choice takes
        // effect as soon as it is tapped.
        confirmTV.setVisibility(View.GONE);
        morecheckTV.setVisibility(View.GONE);
        ScrollView librarySV = (ScrollView) goodsview.findViewById(R.id.shop_goWho_librarySV);
        final LinearLayout libraryLayout = (LinearLayout) goodsview.findViewById(R.id.shop_goWho_libraryLayout);
        libraryLayout.removeAllViews();

        // Only type 2 hides the agency list and shows the scrolling store area.
        if (type == 2) {
            GoWho.setVisibility(View.GONE);
            librarySV.setVisibility(View.VISIBLE);
        }
        gPopupWindow = new PopupWindow(goodsview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        gPopupWindow.setFocusable(true);
        //设置点击窗口外边窗口消失
        gPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches and the back key close the popup on
        // older Android versions.
        gPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        // 获取在屏幕上的绝对坐标
        view.getLocationOnScreen(location);
        //弹窗的x y坐标值
        int x = 0;
        int y = 0;
        //指派类型
        if (type == 1) {
            //在控件上方显示
            x = location[0];
            // Places the popup above the anchor by one button height per agency plus 30 pixels.
            // For example, an anchor at y=900, a button 120 high and 3 agencies give
            // y=900-360-30=510.
            y = location[1] - LL_t7_6.getHeight() * listWho.size() - 30;
        } else {
            // Other types open the popup 100 pixels to the right of the anchor's left edge, at the
            // anchor's top.
            x = location[0] + 100;
            y = location[1];
        }

        gPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);


        if (type == 1) {
            if (adapterWho != null) {
                GoWho.setAdapter(null);
                GoWho.setAdapter(adapterWho);
            }
            GoWho.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The chosen agency is saved under "agency_id" with commit(), which writes
                    // synchronously. An info=5 request is then sent with that agency.
                    agency_id = listWho.get(position).agency_id;
                    //记录备货给谁
                    edit.putString("agency_id", agency_id);
                    edit.commit();

                    Ourl = AddressData.URLhead
                            + "?c=user&a=supplier_order_update&id=" + oderid
                            + "&info=" + 5 + "&agency_id=" + agency_id;
                    nextTO("指派");
                    gPopupWindow.dismiss();

                }
            });
        } else {
            if (library != null) {
                for (int i = 0; i < library.length; i++) {
                    // Each store becomes a text line. Its tag holds store_id, which is read back
                    // when the line is tapped.
                    final TextView textv = new TextView(this);
                    textv.setText(library[i][0]);
                    textv.setTag(library[i][1]);
                    textv.setTextColor(Color.parseColor("#18b4e7"));
                    textv.setTextSize(16);
                    textv.setPadding(0, 0, 0, 6);
                    libraryLayout.addView(textv);
                    textv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String store_name = textv.getText().toString();
                            String store_id = textv.getTag().toString();
                            // clickNum must be a valid index into both libraryPost and list. Both
                            // are rebuilt together by orderJson, so they always have the same
                            // length.
                            libraryPost[clickNum][0] = rec_id;
                            libraryPost[clickNum][1] = store_id;
                            list.get(clickNum).store_name = store_name;
                            if (adapter != null) {
                                // The adapter is refreshed so the line shows the newly picked
                                // store name before the order is confirmed.
                                adapter.setDataChange(list);
                            }
                            gPopupWindow.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds the views, reads the intent extras and decides which action buttons to show. The extra
     * "infor" must be present, because equals() is called on it without a null check. The buttons
     * listed for each infor value are only made visible here. Any others keep the visibility set
     * in the layout.
     */
    private void init() {
        // The popup view is inflated early so that GoWho exists before the first detail reply
        // binds the agency adapter to it.
        goodsview = LayoutInflater.from(this).inflate(R.layout.shop_go_who,
                null);
        GoWho = (ListView) goodsview.findViewById(R.id.shop_goWho_LVs);
        shopOTO_share = (ImageView) findViewById(R.id.shopOTO_share);
        Intent intent = getIntent();
        oderid = intent.getStringExtra("ooid");
        uid = intent.getStringExtra("uuid");
        delivery_sn = intent.getStringExtra("delivery_sn");
        infor = intent.getStringExtra("infor");
        // The "User" preferences supply user_id and name, and they receive the chosen agency_id.
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();
        back = (ImageButton) findViewById(R.id.shopOTOback);
        shopview = (ListView) findViewById(R.id.shop_orderTo_t4LV);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        orderTV1_1 = (TextView) findViewById(R.id.shopTVt1_a1);
        orderTV1_2 = (TextView) findViewById(R.id.shopTVt1_a2);
        orderTV1_3 = (TextView) findViewById(R.id.shopTVt1_a3);
        orderTV1_4 = (TextView) findViewById(R.id.shopTVt1_a4);
        orderTV1_5 = (TextView) findViewById(R.id.shopTVt1_a5);
        orderTV1_6 = (TextView) findViewById(R.id.shopTVt1_a6);
        orderTV1_7 = (TextView) findViewById(R.id.shopTVt1_a7);
        orderTV1_8 = (TextView) findViewById(R.id.shopTVt1_a8);
        orderTV1_9 = (TextView) findViewById(R.id.shopTVt1_a9);
        shopTVt1_a9_1 = (TextView) findViewById(R.id.shopTVt1_a9_1);
        shopTVt1_a10_1 = (TextView) findViewById(R.id.shopTVt1_a10_1);
        orderTV1_10 = (TextView) findViewById(R.id.shopTVt1_a10);
        orderTV1_11 = (TextView) findViewById(R.id.shopTVt1_a11);

        orderTV2_1 = (TextView) findViewById(R.id.shopTVt1_b1);
        orderTV2_2 = (TextView) findViewById(R.id.shopTVt1_b2);
        orderTV2_3 = (TextView) findViewById(R.id.shopTVt1_b3);
        orderTV2_4 = (TextView) findViewById(R.id.shopTVt1_b4);
        orderTV2_5 = (TextView) findViewById(R.id.shopTVt1_b5);
        orderTV2_6 = (TextView) findViewById(R.id.shopTVt1_b6);
        orderTV2_7 = (TextView) findViewById(R.id.shopTVt1_b7);
        orderTV2_8 = (TextView) findViewById(R.id.shopTVt1_b8);
        orderTV2_9 = (TextView) findViewById(R.id.shopTVt1_b9);

        orderTV3_1 = (TextView) findViewById(R.id.shopTVt1_c1);
        orderTV3_2 = (TextView) findViewById(R.id.shopTVt1_c2);
        orderTV3_22 = (TextView) findViewById(R.id.shopTVt1_c22);
        orderTV3_3 = (TextView) findViewById(R.id.shopTVt1_c3);
        orderTV3_4 = (TextView) findViewById(R.id.shopTVt1_c4);
        orderTV3_5 = (TextView) findViewById(R.id.shopTVt1_c5);
        orderTV5_1 = (TextView) findViewById(R.id.shopTVt1_e1);
        orderTV5_2 = (TextView) findViewById(R.id.shopTVt1_e2);
        orderTV5_3 = (TextView) findViewById(R.id.shopTVt1_e3);
        orderTo_t6 = (TextView) findViewById(R.id.shop_orderTo_t6);
        orderEdit6 = (EditText) findViewById(R.id.shop_orderTo_t6_edit);
        LLEdit6 = (LinearLayout) findViewById(R.id.shop_orderTo_LLedit);
        LL_t7_0 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_0);
        LL_t7_1 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_1);
        LL_t7_2 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_2);
        LL_t7_3 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_3);
        LL_t7_4 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_4);
        LL_t7_5 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_5);
        LL_t7_6 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_6);
        LL_t7_7 = (LinearLayout) findViewById(R.id.shop_orderToLL_t7_7);
        LL_t7_6_CB = (CheckBox) findViewById(R.id.shop_orderToLL_t7_6_CB);
        LL_t7_6_TV = (TextView) findViewById(R.id.shop_orderToLL_t7_6_TV);

        shopTotax = (TextView) findViewById(R.id.shopTo_tax);
        shopTodingjin = (TextView) findViewById(R.id.shopTo_dingjin);
        shopTobonus = (TextView) findViewById(R.id.shopTo_bonus);
        shopToshipFee = (TextView) findViewById(R.id.shopTo_shipfee);
        shopToinsureFee = (TextView) findViewById(R.id.shopTo_insurefee);
        shopTopackFee = (TextView) findViewById(R.id.shopTo_packfee);
        shopTocardFee = (TextView) findViewById(R.id.shopTo_cardpee);
        shopTodiscount = (TextView) findViewById(R.id.shopTo_discount);

        shrClick = (LinearLayout) findViewById(R.id.shr_linearclick);
        spClick = (LinearLayout) findViewById(R.id.sp_linearclick);
        fyClick = (LinearLayout) findViewById(R.id.fy_linearclick);
        fhClick = (LinearLayout) findViewById(R.id.fh_linearclick);
        fpClick = (LinearLayout) findViewById(R.id.fp_linearclick);

        shrHide = (LinearLayout) findViewById(R.id.shr_linear);
        spHide = (LinearLayout) findViewById(R.id.sp_linear);
        fyHide = (LinearLayout) findViewById(R.id.fy_linear);
        fhHide = (LinearLayout) findViewById(R.id.fh_linear);
        fpHide = (LinearLayout) findViewById(R.id.fp_linear);

        shrArrow = (ImageView) findViewById(R.id.shr_arrow);
        spArrow = (ImageView) findViewById(R.id.sp_arrow);
        fyArrow = (ImageView) findViewById(R.id.fy_arrow);
        fhArrow = (ImageView) findViewById(R.id.fh_arrow);
        fpArrow = (ImageView) findViewById(R.id.fp_arrow);

        shrArrow.setBackgroundResource(R.drawable.arrow);
        spArrow.setBackgroundResource(R.drawable.arrow);
        fyArrow.setBackgroundResource(R.drawable.arrow);
        fhArrow.setBackgroundResource(R.drawable.arrow);
        fpArrow.setBackgroundResource(R.drawable.arrow);


        change_one = (TextView) findViewById(R.id.change_one);
        change_two = (TextView) findViewById(R.id.change_two);
        change_three = (LinearLayout) findViewById(R.id.change_three);
        dizhi_xianyin_linear = (LinearLayout) findViewById(R.id.dizhi_xianyin_linear);
        canju_shuliang = (TextView) findViewById(R.id.canju_shuliang);

        //相关信息
        LinearLayout fy_linearclick_xiangguan = (LinearLayout) findViewById(R.id.fy_linearclick_xiangguan);
        fy_linearclick_xiangguan_hide = (LinearLayout) findViewById(R.id.fy_linearclick_xiangguan_hide);
        fy_arrow_xiangguan = (ImageView) findViewById(R.id.fy_arrow_xiangguan);
        fy_arrow_xiangguan.setBackgroundResource(R.drawable.arrow);
        fy_linearclick_xiangguan.setOnClickListener(this);

        //留言
        llllliuyan = (TextView) findViewById(R.id.llllliuyan);

        shrClick.setOnClickListener(this);
        spClick.setOnClickListener(this);
        fyClick.setOnClickListener(this);
        fhClick.setOnClickListener(this);
        fpClick.setOnClickListener(this);

        // The infor checks are independent ifs, so each value turns on its own set of buttons. For
        // example, "order2" shows pay, partial pay and the unpaid action.
        if (infor.equals("商铺订单")) {
            LL_t7_0.setVisibility(View.VISIBLE);
            LL_t7_1.setVisibility(View.VISIBLE);
            LL_t7_2.setVisibility(View.VISIBLE);
            LL_t7_5.setVisibility(View.VISIBLE);
        }
        if (infor.equals("order1")) {
            LL_t7_0.setVisibility(View.VISIBLE);
            LL_t7_1.setVisibility(View.VISIBLE);
        }
        if (infor.equals("order2")) {
            LL_t7_2.setVisibility(View.VISIBLE);
            LL_t7_3.setVisibility(View.VISIBLE);
            LL_t7_4.setVisibility(View.VISIBLE);
        }
        if (infor.equals("order3")) {
            LL_t7_7.setVisibility(View.VISIBLE);
        }
        if (infor.equals("order10")) {
            LL_t7_5.setVisibility(View.VISIBLE);
        }
        // These infor values hide the operation note label and its input box.
        if (infor.equals("order4") || infor.equals("order5")
                || infor.equals("order6")) {
            orderTo_t6.setVisibility(View.GONE);
            LLEdit6.setVisibility(View.GONE);
        }
        if (infor.equals("order8") || infor.equals("order9")) {
            orderTo_t6.setVisibility(View.GONE);
            LLEdit6.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The content is swapped for another layout before the page's view fields are released.
        setContentView(R.layout.a);

        if (list != null) {
            list.clear();
            list = null;
        }
        if (listWho != null) {
            listWho.clear();
            listWho = null;
        }

        // The share listener is removed before the view field is cleared.
        shopOTO_share.setOnClickListener(null);
        shopOTO_share = null;
        // Requests tagged "orderIJson", "nextTO", "nextTOPost" and "changeOrderNums" are
        // cancelled. The tags must stay identical to the ones set where they are sent.
        Myapplication.getHttpQueues().cancelAll("orderIJson");
        Myapplication.getHttpQueues().cancelAll("nextTO");
        Myapplication.getHttpQueues().cancelAll("nextTOPost");
        Myapplication.getHttpQueues().cancelAll("changeOrderNums");
        // Views, lists and adapters are dropped so that the finished activity does not keep them
        // reachable.
        shopview = null;
        list = null;
        adapter = null;
        adapterWho = null;
        listWho = null;
        orderTV1_1 = null;
        orderTV1_2 = null;
        orderTV1_3 = null;
        orderTV1_4 = null;
        orderTV1_5 = null;
        orderTV1_6 = null;
        orderTV1_7 = null;
        orderTV1_8 = null;
        orderTV1_9 = null;
        orderTV1_10 = null;
        orderTV1_11 = null;
        orderTV2_1 = null;
        orderTV2_2 = null;
        orderTV2_3 = null;
        orderTV2_4 = null;
        orderTV2_5 = null;
        orderTV2_6 = null;
        orderTV2_7 = null;
        orderTV2_8 = null;
        orderTV2_9 = null;
        orderTV3_22 = null;
        orderTV3_1 = null;
        orderTV3_2 = null;
        orderTV3_3 = null;
        orderTV3_4 = null;
        orderTV3_5 = null;
        orderTV5_1 = null;
        orderTV5_2 = null;
        orderTV5_3 = null;
        orderEdit6 = null;

        if (shrClick != null) {
            shrClick.setOnClickListener(null);
            shrClick = null;
        }

        if (spClick != null) {
            spClick.setOnClickListener(null);
            spClick = null;
        }

        if (fyClick != null) {
            fyClick.setOnClickListener(null);
            fyClick = null;
        }

        if (fhClick != null) {
            fhClick.setOnClickListener(null);
            fhClick = null;
        }

        if (fpClick != null) {
            fpClick.setOnClickListener(null);
            fpClick = null;
        }

        // Collapsible sections are made visible again before their fields are cleared.
        if (shrHide != null) {
            shrHide.setVisibility(View.VISIBLE);
            shrHide = null;
        }

        if (spHide != null) {
            spHide.setVisibility(View.VISIBLE);
            spHide = null;
        }

        if (fyHide != null) {
            fyHide.setVisibility(View.VISIBLE);
            fyHide = null;
        }

        if (fhHide != null) {
            fhHide.setVisibility(View.VISIBLE);
            fhHide = null;
        }

        if (fpHide != null) {
            fpHide.setVisibility(View.VISIBLE);
            fpHide = null;
        }

        // Setting resource 0 removes the arrow background from each image.
        if (shrArrow != null) {
            shrArrow.setBackgroundResource(0);
            shrArrow = null;
        }

        if (spArrow != null) {
            spArrow.setBackgroundResource(0);
            spArrow = null;
        }

        if (fyArrow != null) {
            fyArrow.setBackgroundResource(0);
            fyArrow = null;
        }

        if (fhArrow != null) {
            fhArrow.setBackgroundResource(0);
            fhArrow = null;
        }

        if (fpArrow != null) {
            fpArrow.setBackgroundResource(0);
            fpArrow = null;
        }
        // The static field is cleared only if it still points here, so a newer instance that has
        // already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        // System.gc() only asks the runtime for a collection. It does not guarantee that one
        // happens.
        System.gc();
        super.onDestroy();
    }

    /**
     * Each section header toggles its body between GONE and VISIBLE and swaps its arrow between
     * the right-pointing and down-pointing drawables. init() starts every arrow as the
     * right-pointing one, whatever visibility the body has in the layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shr_linearclick:
                if (shrHide.getVisibility() == View.GONE) {
                    shrHide.setVisibility(View.VISIBLE);
                    shrArrow.setBackgroundResource(R.drawable.arrowdown);
                } else {
                    shrHide.setVisibility(View.GONE);
                    shrArrow.setBackgroundResource(R.drawable.arrow);
                }
                break;

            case R.id.sp_linearclick:
                if (spHide.getVisibility() == View.GONE) {

                    spHide.setVisibility(View.VISIBLE);
                    spArrow.setBackgroundResource(R.drawable.arrowdown);
                } else {
                    spHide.setVisibility(View.GONE);
                    spArrow.setBackgroundResource(R.drawable.arrow);
                }
                break;
            case R.id.fy_linearclick:
                if (fyHide.getVisibility() == View.GONE) {

                    fyHide.setVisibility(View.VISIBLE);
                    fyArrow.setBackgroundResource(R.drawable.arrowdown);
                } else {
                    fyHide.setVisibility(View.GONE);
                    fyArrow.setBackgroundResource(R.drawable.arrow);
                }
                break;
            case R.id.fh_linearclick:
                if (fhHide.getVisibility() == View.GONE) {

                    fhHide.setVisibility(View.VISIBLE);
                    fhArrow.setBackgroundResource(R.drawable.arrowdown);
                } else {
                    fhHide.setVisibility(View.GONE);
                    fhArrow.setBackgroundResource(R.drawable.arrow);
                }
                break;
            case R.id.fp_linearclick:
                if (fpHide.getVisibility() == View.GONE) {

                    fpHide.setVisibility(View.VISIBLE);
                    fpArrow.setBackgroundResource(R.drawable.arrowdown);
                } else {
                    fpHide.setVisibility(View.GONE);
                    fpArrow.setBackgroundResource(R.drawable.arrow);
                }
                break;
            //相关信息
            case R.id.fy_linearclick_xiangguan:
                // The related-information header follows the same toggle rule, using its own body
                // and arrow.
                if (fy_linearclick_xiangguan_hide.getVisibility() == View.GONE) {
                    fy_linearclick_xiangguan_hide.setVisibility(View.VISIBLE);
                    fy_arrow_xiangguan.setBackgroundResource(R.drawable.arrowdown);
                } else {
                    fy_linearclick_xiangguan_hide.setVisibility(View.GONE);
                    fy_arrow_xiangguan.setBackgroundResource(R.drawable.arrow);
                }
                break;
        }

    }
}
