/*
 * Shows one customer's details in four tabs (attributes, contact data, visit records, account
 * log), filled from Volley JSON requests. onCreate reads the customer id and name from the intent,
 * init binds views and listeners, and jsonData fetches page 1, which fills the attributes and
 * contact data once and appends visit rows on every page. Both list tabs share one cursor (page,
 * pagecount, over): switchData resets it on a tab change, and onLoad advances it through
 * getLoadData into jsonData or accountsData. Label ids and names parsed here go into
 * Distribution_NewCustomer.instance.select_stv and are cleared in onDestroy, so that screen must
 * stay alive.
 */
package cn.ht.jingcai.page.usercenter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.PatrolShopManageAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.DaiGouJumpActivity;
import cn.ht.jingcai.page.Bean.PatrloShopManageBean;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.MapBaiDu;
import cn.ht.jingcai.page.PersonalStoreFenActivity;
import cn.ht.jingcai.page.patrolShopManage.PatrolShopManageDetails;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情：属性、资料、跟进记录、账户明细
 */
@SuppressLint("NewApi")
public class Distribution_NewCustomerItem extends BaseActivity implements
        LoadListView.ILoadListener {

    /**
     * Points at the live screen from onCreate until onDestroy sets it back to null, so other
     * classes can call getCustomeLocation, setChangeData and updataTage on it; they must check it
     * for null first.
     */
    public static Distribution_NewCustomerItem instance;
    /**
     * Tab titles; the click listeners in init draw the selected one in #e13f4e and the other three
     * in #666666.
     */
    private TextView couponsitem_attr,// 属 性
            couponsitem_datum,// 资 料
            couponsitem_record,// 跟进记录
            couponsitem_accounts;// 账户明细
    /**
     * Indicator views under the tab titles; after any tab click exactly one of the four is
     * visible.
     */
    private View couponsitem_attrView,// 属性View
            couponsitem_datumView,// 资料View
            couponsitem_recordView,// 记录View
            couponsitem_accountsView;// 账户明细View

    /**
     * Application object, used by the purchase button to reach the shared tab host and its radio
     * buttons.
     */
    private Myapplication myapp;
    private TextView couponsitem_name, // 姓名
            couponsitem_addRecord, // 添加跟进记录
            couponsitem_buyGoods, // 我要采购
            // 客户属性
            couponsitem_attr_group, // 分组
            couponsitem_attr_level, // 等级

    couponsitem_attr_inGoodTime, // 进货时间
            couponsitem_attr_inGoodPrice, // 进货金额
            couponsitem_attr_monthNum, // 月采购次数
            couponsitem_attr_monthPrice, // 月采购金额
            couponsitem_attr_saleNum, // 销售次数
            couponsitem_attr_salePrice, // 销售金额
            couponsitem_attr_libraryNum, // 在库数量
            couponsitem_attr_stage, // 阶段
            couponsitem_attr_stag, // 标签
            couponsitem_attr_line;// 参会路线

    private ImageButton back;
    /**
     * Full-page containers for the four tabs; each tab listener shows its own container and hides
     * the other three.
     */
    private LinearLayout couponsitem_accountsLayout,couponsitem_recordLayout,
    couponsitem_attrLayout,
            couponsitem_datumLayout;
    /**
     * Outer scroll container, shown for the attribute and data tabs and hidden for the record and
     * account tabs, which scroll inside their own list views.
     */
    private ScrollView couponsitem_recordSV;
    // 客户资料
    private TextView couponsitem_datum_name,// 姓名
            couponsitem_datum_tel,// 电话
            couponsitem_datum_qq,// qq
            couponsitem_datum_tels,// 座机
            couponsitem_datum_email,// 邮箱
            couponsitem_datum_company,// 公司名称
            couponsitem_datum_position,// 职位
            couponsitem_datum_address,// 地址
            couponsitem_datum_address_latlng;// 地址的经纬度
    /**
     * Tapping it opens the MapBaiDu screen.
     */
    private ImageView couponsitem_datum_addressGPS; // 地址的GPS图标
    /**
     * Tap targets that act on the text currently shown in the phone and QQ views, so they use
     * whatever jsonData last wrote there.
     */
    private RelativeLayout couponsitem_datum_telLayout,couponsitem_datum_qqLayout;

    // 账户明细
    private TextView couponsitem_accounts_money, // 会员金额
            couponsitem_accounts_moneyNO, // 冻结资金
            couponsitem_accounts_integ, // 会员积分
            couponsitem_accounts_useinteg, // 可用积分
            couponsitem_accounts_month;
    // 跟进记录
    private TextView couponsitem_record_add;
    /**
     * Visit-record list; its load-more callback becomes this activity the first time showListView
     * builds mAdapter.
     */
    public LoadListView couponsitem_record_Listview;
    /**
     * Adapter over listBean in mode 1, created once by showListView; later pages go through
     * onDateChange.
     */
    private PatrolShopManageAdapter mAdapter;

    /**
     * Account-log list; gets its adapter and load-more callback from showListView the first time
     * account rows arrive.
     */
    public LoadListView couponsitem_accounts_listview;
    /**
     * Adapter over accountsListBean in mode 4, also given accountsTime.
     */
    private PatrolShopManageAdapter accountsAdapter;
    @SuppressWarnings("unused")
    private View view;
    @SuppressWarnings("unused")
    private PopupWindow popupWindow;
    /**
     * Visit rows accumulated across pages; jsonData appends, setChangeData and switchData clear,
     * and mAdapter holds this same list object.
     */
    private List<PatrloShopManageBean> listBean = new ArrayList<PatrloShopManageBean>();
    /**
     * Account-log rows accumulated across pages by accountsData and held by accountsAdapter.
     */
    private List<PatrloShopManageBean> accountsListBean = new ArrayList<PatrloShopManageBean>();
    /**
     * Customer id and display name from the intent extras uid and uName; shop_user_id goes into
     * every request this screen sends.
     */
    private String shop_user_id, uName;
    /**
     * Current year and month as yyyy-MM (a four-digit year, a dash and a two-digit month), fixed
     * at onCreate and handed to the account adapter.
     */
    private String accountsTime;
    /**
     * One paging cursor shared by both list tabs: page is the last page requested and pagecount
     * the total from the latest response, so every switch between list tabs has to reset them.
     */
    private int page = 1, pagecount = 1;
    /**
     * over means the active list has no more pages; patrolShop_accounts is true while visit
     * records are the paged list and false for the account log; leaver stays true until a page-1
     * response reports an unfinished visit, and gates both add-record buttons.
     */
    private boolean over = false, patrolShop_accounts = true, leaver = true;
    /**
     * Rows whose taps open the stage and label pickers held by Distribution_NewCustomer.
     */
    private RelativeLayout stageLayout,stagLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ucnew_couponsitem);
        // Registering here means AppClose.exit, called by the purchase button, also covers this
        // screen.
        AppClose.getInstance().addActivity(this);
        myapp = (Myapplication) getApplication();
        instance = this;
        // The loading indicator is hidden again by jsonData's response or error handler.
        BaseActivity.show();
        // Computed once, so the account adapter keeps the month in which the screen was opened.
        accountsTime = new SimpleDateFormat("yyyy-MM").format(new Date());
        Intent intent = getIntent();
        shop_user_id = intent.getStringExtra("uid");
        uName = intent.getStringExtra("uName");
        // init must run before jsonData, because the response handler writes into the views init
        // binds.
        init();
        jsonData();
    }

    /**
     * 获取Gps得到的地址和经纬度
     */
    public void getCustomeLocation(String address, String lat, String lng) {

        // The coordinate label shows longitude first even though the parameters arrive latitude
        // first.
        couponsitem_datum_address.setText("地址：" + address);
        couponsitem_datum_address_latlng.setText("经度：" + lng + " 纬度：" + lat);
        // The views change before the server answers; a rejected update only shows the server's
        // errorMessage and leaves the new text in place.
        submitGps(address, lat, lng);

    }

    /**
     * 修改自动刷新页面
     */
    public void setChangeData() {
        // Only the visit-record list is reset; the account log is kept, and pagecount is
        // overwritten by the coming response.
        page = 1;
        over = false;
        if (null != listBean)
            listBean.clear();
        if (null != mAdapter)
            mAdapter.notifyDataSetChanged();
        // Re-enables the add-record buttons; the page-1 response turns it off again if the server
        // still reports an unfinished visit.
        leaver = true;
        // Because page is 1 again, this reload also refills the attribute and data tabs.
        jsonData();
    }

    /**
     * 切换刷新
     */
    private void switchData() {
        // page and pagecount are shared by both tabs, so keeping the other tab's values would
        // request the wrong page; with pagecount at 1, a load-more started before the response
        // arrives marks the list finished.
        page = 1;
        pagecount = 1;
        over = false;
        // The tab listener sets this flag before calling here, so the branch picks the tab just
        // opened.
        if (patrolShop_accounts) {
            if (null != listBean)
                listBean.clear();
            if (null != mAdapter)
                mAdapter.notifyDataSetChanged();
            jsonData();
        } else {
            if (null != accountsListBean)
                accountsListBean.clear();
            if (null != accountsAdapter)
                accountsAdapter.notifyDataSetChanged();
            accountsData();
        }
    }

    /**
     * 修改Gps回传到后台的地址，纬度，经度
     */
    private void submitGps(String address, String lat, String lng) {
        String url = AddressData.URLhead + "?c=user&a=update_supplier";

        // The fields go in a JSON POST body; lat and lng are passed on as the strings received.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
            jsonObject.put("localize_address", address);
            jsonObject.put("shop_user_id", shop_user_id);

        } catch (JSONException e) {
            // If a put fails, the request is still sent with the fields added before it.
            e.printStackTrace();
        }
        System.out.println("修改post:: " + jsonObject);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject result) {

                try {
                    // errcode is compared as text; a numeric 0 in the JSON also matches because
                    // getString converts it to "0". Any other value shows the server's
                    // errorMessage.
                    if (!result.getString("errcode").equals("0")) {
                        Toast.makeText(Distribution_NewCustomerItem.this,
                                result.getString("errorMessage"), Toast.LENGTH_LONG)
                                .show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                Toast.makeText(Distribution_NewCustomerItem.this, "",
                        Toast.LENGTH_LONG).show();
            }
        });
        // The tag names this request on the shared queue for cancelAll.
        jsObjRequest.setTag("submitGps2");
        Myapplication.getHttpQueues().add(jsObjRequest);

    }

    /**
     * Loads one page of the account log and appends its rows; the four totals at the top are
     * rewritten from user_info on every page.
     */
    private void accountsData() {
        // page comes from the shared cursor, so the caller must have reset or advanced it for the
        // account tab first.
        String url = AddressData.URLhead + "?c=accountlog&a=get_log_info&uid="
                + shop_user_id + "&page=" + page;
        System.out.println("url: " + url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {
                try {
                    JSONObject oo = response.getJSONObject("data");
                    JSONObject kk = oo.getJSONObject("user_info");
                    // 各个属性
                    couponsitem_accounts_money
                            .setText(kk.getString("formated_user_money"));
                    couponsitem_accounts_moneyNO
                            .setText(kk.getString("formated_frozen_money"));
                    couponsitem_accounts_integ
                            .setText(kk.getString("formated_rank_points"));
                    couponsitem_accounts_useinteg
                            .setText(kk.getString("formated_pay_points"));
                    // 拿到分页数据
                    pagecount = Integer.valueOf(oo.getString("pages_num"));
                    // The pages_num parse just above throws on non-numeric text, which the
                    // catch-all below swallows. getString turns a JSON null into the text "null",
                    // so an empty log skips this block and showListView is not called.
                    if (!oo.getString("log_info").equals("null")) {
                        JSONArray array = oo.getJSONArray("log_info");
                        int length = array.length();
                        // Each row copies six string fields; a missing key throws, keeping the
                        // rows added before it but skipping showListView for this page.
                        for (int i = 0; i < length; i++) {
                            PatrloShopManageBean bean = new PatrloShopManageBean();
                            bean.change_time = array.getJSONObject(i).getString(
                                    "change_time");
                            bean.user_money = array.getJSONObject(i).getString(
                                    "user_money");
                            bean.frozen_money = array.getJSONObject(i).getString(
                                    "frozen_money");
                            bean.rank_points = array.getJSONObject(i).getString(
                                    "rank_points");
                            bean.pay_points = array.getJSONObject(i).getString(
                                    "pay_points");
                            bean.change_desc = array.getJSONObject(i).getString(
                                    "change_desc");
                            accountsListBean.add(bean);
                        }
                        // Passes the member list that the adapter already holds; see showListView.
                        showListView(accountsListBean, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the totals and rows keep their previous state.
                error.printStackTrace();
            }

        });
        jsObjRequest.setTag("accountsDatass");
        Myapplication.getHttpQueues().add(jsObjRequest);
    }

    private void jsonData() {

        // user_id is read through sp with an empty default, shop_user_id is the customer from the
        // intent, and page is the shared cursor.
        String url = AddressData.URLhead + "?c=user&a=get_customer&user_id="
                + sp.getString("user_id", "") + "&shop_user_id="
                + shop_user_id + "&page=" + page;

        System.out.println("客户详情url" + url);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Responses arriving after finish are ignored, so nothing is written to a
                    // closing screen.
                    if (!isFinishing()) {
                        JSONObject oo = response.getJSONObject("data");

                        pagecount = Integer.valueOf(oo.getString("pagecount"));
                        // 存下商家id
                        String supplier_id = oo.getString("supplier_id");
                        // Stored before the rest is parsed; the purchase button later branches on
                        // it, with "0" taking the purchase-for-customer path and any other value
                        // the store path.
                        edit.putString("supplier_ids", supplier_id);
                        edit.commit();

                        // Attributes, contact data and the unfinished-visit flag are read only
                        // with page 1; later pages only add visit rows.
                        if (page == 1) {
                            // 客户各个属性
                            if (!oo.getString("member_labels").equals("null")) {
                                // Reached only when member_labels isn't JSON null, which getString
                                // renders as "null"; otherwise the attribute tab keeps its old
                                // text.
                                JSONObject ll = oo.getJSONObject("member_labels");
                                couponsitem_attr_group.setText(ll
                                        .getString("user_type"));// 分组
                                couponsitem_attr_level.setText(ll
                                        .getString("rank_name"));// 等级
                                couponsitem_attr_inGoodTime.setText(ll
                                        .getString("add_time"));// 进货时间
                                couponsitem_attr_inGoodPrice.setText(ll
                                        .getString("purchase_amount"));// 进货金额
                                couponsitem_attr_monthNum.setText(ll
                                        .getString("procurement_number"));// 月采购次数
                                couponsitem_attr_monthPrice.setText(ll
                                        .getString("procurement_amount"));// 月采购金额
                                couponsitem_attr_saleNum.setText(ll
                                        .getString("buy_num"));// 销售次数
                                couponsitem_attr_salePrice.setText(ll
                                        .getString("buy_amout"));// 销售金额
                                couponsitem_attr_libraryNum.setText(ll
                                        .getString("store_number"));// 在库数量
                                // Stage names are joined with commas, adding a separator only once
                                // the buffer is non-empty: names A, B, C give "A,B,C", and an
                                // empty array gives an empty string.
                                if (!ll.getString("member_stage").equals("null")) {
                                    JSONArray array = ll.getJSONArray("member_stage");
                                    StringBuffer sbf = new StringBuffer();
                                    for (int i = 0; i < array.length(); i++) {
                                        if (sbf.length() != 0)
                                            sbf.append(",");
                                        sbf.append(array.getJSONObject(i).getString(
                                                "member_stage_name"));
                                    }
                                    couponsitem_attr_stage.setText(sbf.toString());// 阶段
                                }
                                // Besides building the label text, each label is matched against
                                // the rows of Distribution_NewCustomer.instance.select_stv, so
                                // that instance must be non-null here.
                                if (!ll.getString("member_label").equals("null")) {
                                    JSONArray array = ll.getJSONArray("member_label");
                                    StringBuffer sbf = new StringBuffer();
                                    for (int i = 0; i < array.length(); i++) {
                                        if (sbf.length() != 0)
                                            sbf.append(",");
                                        sbf.append(array.getJSONObject(i).getString(
                                                "label_name"));
                                        String parent_id = array.getJSONObject(i)
                                                .getString("parent_id");
                                        // Column 2 of each select_stv row holds a parent id; a row
                                        // whose parent id equals this label's gets the label id in
                                        // column 0 and its name in column 1. With two labels under
                                        // one parent, the later one wins. onDestroy clears columns
                                        // 0 and 1 again.
                                        for (int j = 0,
                                             len = Distribution_NewCustomer.instance.select_stv.length; j < len; j++) {
                                            if (parent_id
                                                    .equals(Distribution_NewCustomer.instance.select_stv[j][2])) {
                                                Distribution_NewCustomer.instance.select_stv[j][0] = array
                                                        .getJSONObject(i).getString("label_id");
                                                Distribution_NewCustomer.instance.select_stv[j][1] = array
                                                        .getJSONObject(i).getString(
                                                                "label_name");
                                            }
                                        }
                                    }
                                    couponsitem_attr_stag.setText(sbf.toString());// 标签
                                }
                                // Route names are joined the same way as the stage names.
                                if (!ll.getString("member_line").equals("null")) {
                                    JSONArray array = ll.getJSONArray("member_line");
                                    StringBuffer sbf = new StringBuffer();
                                    for (int i = 0; i < array.length(); i++) {
                                        if (sbf.length() != 0)
                                            sbf.append(",");
                                        sbf.append(array.getJSONObject(i).getString(
                                                "member_line_name"));
                                    }
                                    couponsitem_attr_line.setText(sbf.toString());// 参会路线
                                }
                            }
                            // 客户基本资料
                            if (!oo.getString("supplier").equals("null")) {
                                // Contact fields are copied as returned; the position view is
                                // filled from the address key, and empty strings make the phone
                                // and chat taps show their no-data toasts.
                                JSONObject oo2 = oo.getJSONObject("supplier");

                                couponsitem_datum_name.setText(oo2.getString("supplier_name"));// 名字
                                couponsitem_datum_tel.setText(oo2.getString("contacts_phone"));// 电话
                                couponsitem_datum_tels.setText(oo2.getString("tel"));// 座机
                                couponsitem_datum_qq.setText(oo2.getString("qq"));// QQ
                                couponsitem_datum_email.setText(oo2.getString("email"));// 邮箱
                                couponsitem_datum_company.setText(oo2
                                        .getString("company_name"));// 公司
                                couponsitem_datum_position.setText(oo2
                                        .getString("address"));// 职位
                                couponsitem_datum_address.setText("地址："
                                        + oo2.getString("localize_address"));// 地址
                                // 经纬度
                                String dLat = oo2.getString("lat");// 纬度
                                // Coordinates are shown longitude first, the same order
                                // getCustomeLocation uses.
                                String dLng = oo2.getString("lng");// 经度
                                couponsitem_datum_address_latlng.setText("经度："
                                        + dLng + " 纬度：" + dLat);
                            }

                            // 判断是否有没提交的拜访数据
                            if (oo.getString("not_completed").equals("1")) {
                                // Only this handler turns leaver off, and it never turns it back
                                // on, so an unfinished visit blocks adding records until
                                // setChangeData resets the flag.
                                leaver = false;
                            }
                        }
                        // 客户拜访记录
                        if (!oo.getString("shop_inspection").equals("null")) {
                            // Rows are appended on every page, page 1 included, so listBean has to
                            // be cleared before page 1 is requested again.
                            JSONArray array = oo.getJSONArray("shop_inspection");
                            for (int i = 0; i < array.length(); i++) {
                                PatrloShopManageBean bean = new PatrloShopManageBean();
                                bean.id = array.getJSONObject(i).getString("id");
                                bean.shop_user_id = array.getJSONObject(i).getString(
                                        "shop_user_id");
                                // The sign-in time is stored in add_time, and shop_user_name is
                                // fixed to "no" for every row.
                                bean.add_time = array.getJSONObject(i).getString(
                                        "sign_in_time");
                                bean.leave_time = array.getJSONObject(i).getString(
                                        "leave_time");
                                bean.sign_in_address = array.getJSONObject(i)
                                        .getString("sign_in_address");
                                bean.status = array.getJSONObject(i).getString("status");
                                bean.shop_user_name = "no";
                                bean.status_name = array.getJSONObject(i).getString(
                                        "status_name");
                                bean.xun_result = array.getJSONObject(i).getString(
                                        "xun_result");
                                bean.is_true = array.getJSONObject(i).getString(
                                        "is_true");
                                bean.is_check = array.getJSONObject(i).getString(
                                        "is_check");
                                bean.comment_time = array.getJSONObject(i).getString(
                                        "comment_time");
                                bean.superior_time = array.getJSONObject(i).getString(
                                        "superior_time");
                                bean.superior_user_name = array.getJSONObject(i)
                                        .getString("superior_user_name");
                                bean.supplier_user_name = array.getJSONObject(i)
                                        .getString("supplier_user_name");
                                bean.user_name = array.getJSONObject(i).getString(
                                        "user_name");
                                bean.type = array.getJSONObject(i).getString("type");
                                listBean.add(bean);
                            }
                        }
                        // Runs even when shop_inspection is null, so page 1 always builds the
                        // record adapter, which the record tab listener relies on to show cached
                        // rows without a request.
                        showListView(listBean, 1);
                        BaseActivity.dismiss();
                    }
                } catch (JSONException e) {
                    // A JSON error still hides the loading indicator; views set before the failing
                    // key keep their new text.
                    BaseActivity.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network failures hide the loading indicator and show a failure toast; listBean
                // and the views stay as they were.
                BaseActivity.dismiss();
                error.printStackTrace();
                Toast.makeText(Distribution_NewCustomerItem.this, "请求数据失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
        // onDestroy cancels this request through this tag.
        jsObjRequest.setTag("detaileddt");
        Myapplication.getHttpQueues().add(jsObjRequest);
    }

    /**
     * @param list
     * @param source 0为账户明细，1为记录跟进
     */
    private void showListView(List<PatrloShopManageBean> list, int source) {
        // source 0 targets the account log; any other value targets the visit records.
        if (source == 0) {

            // First call for a list: registers this activity for load-more callbacks, builds the
            // adapter and attaches it.
            if (accountsAdapter == null) {
                couponsitem_accounts_listview.setInterface(this);
                // Built on accountsListBean rather than the list argument, so later rows must go
                // into that same member list for the adapter to see them.
                accountsAdapter = new PatrolShopManageAdapter(this,
                        accountsListBean, 4, accountsTime);
                if (null != couponsitem_accounts_listview) {
                    couponsitem_accounts_listview.setAdapter(null);
                    couponsitem_accounts_listview.setAdapter(accountsAdapter);
                }
            } else {
                // Later calls hand the list to onDateChange with the same mode number the adapter
                // was built with.
                accountsAdapter.onDateChange(list, 4);
            }
        } else {
            if (mAdapter == null) {
                couponsitem_record_Listview.setInterface(this);
                mAdapter = new PatrolShopManageAdapter(this, listBean, 1);
                if (null != couponsitem_record_Listview) {
                    couponsitem_record_Listview.setAdapter(null);
                    couponsitem_record_Listview.setAdapter(mAdapter);
                }
            } else {
                mAdapter.onDateChange(list, 1);
            }
        }
    }

    /**
     * 加载更多数据处理
     */
    private void getLoadData() {
        // Worked example: on page 2 of pagecount 2, over becomes true and nothing is fetched. On
        // page 1 of 2, page advances to 2 and is requested. The next page comes from the active
        // tab: visit records or account log rows.
        if (page >= pagecount)
            over = true;
        else {
            page = page + 1;
            // The fetch is asynchronous, so onLoad reports loadComplete before these rows arrive;
            // over stays false until a later load finds page already at pagecount.
            if (patrolShop_accounts)
                jsonData();
            else
                accountsData();
        }
    }

    @Override
    public void onLoad() {
        // The Handler is bound to the looper of the thread calling onLoad, and the load runs 1500
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls both list views, so a callback still pending after destruction
                // does nothing.
                if (couponsitem_record_Listview != null
                        && couponsitem_accounts_listview != null) {
                    getLoadData();
                    // Only the active tab's list gets the over flag and loadComplete.
                    if (patrolShop_accounts) {
                        couponsitem_record_Listview.over(over);
                        couponsitem_record_Listview.loadComplete();
                    } else {
                        couponsitem_accounts_listview.over(over);
                        couponsitem_accounts_listview.loadComplete();
                    }
                }
            }
        }, 1500);
    }

    /**
     * 标签修改
     *
     * @param labelId 标签
     * @param stageId 阶段
     */
    public void updataTage(String labelId, String stageId) {
        // Label and stage ids go into the query string as given, with no encoding.
        String url = AddressData.URLhead + "?c=user&a=update_user&user_id="
                + sp.getString("user_id", "") + "&shop_user_id=" + shop_user_id
                + "&label_id=" + labelId + "&stage_id=" + stageId;
        System.out.println("详情修改 url:" + url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject result) {

                try {
                    // errcode isn't checked, so the server's errorMessage is shown for success and
                    // failure alike.
                    Toast.makeText(Distribution_NewCustomerItem.this,
                            result.getString("errorMessage"), Toast.LENGTH_SHORT)
                            .show();

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError e) {
                BaseActivity.dismiss();
                e.printStackTrace();
                Toast.makeText(Distribution_NewCustomerItem.this, "请求数据失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setTag("updataTages");
        Myapplication.getHttpQueues().add(jsObjRequest);
    }

    private void init() {
        // Binds every view and installs every click listener; onCreate calls it once, before the
        // first request.
        back = (ImageButton) findViewById(R.id.ucnew_couponsitem_back);
        /**
         * 選項卡
         */
        couponsitem_attr = (TextView) findViewById(R.id.ucnew_couponsitem_attr);
        couponsitem_datum = (TextView) findViewById(R.id.ucnew_couponsitem_datum);
        couponsitem_record = (TextView) findViewById(R.id.ucnew_couponsitem_record);
        couponsitem_accounts = (TextView) findViewById(R.id.ucnew_couponsitem_accounts);
        couponsitem_attrView = (View) findViewById(R.id.ucnew_couponsitem_attrView);
        couponsitem_datumView = (View) findViewById(R.id.ucnew_couponsitem_datumView);
        couponsitem_recordView = (View) findViewById(R.id.ucnew_couponsitem_recordView);
        couponsitem_accountsView = (View) findViewById(R.id.ucnew_couponsitem_accountsView);
        //整页
        couponsitem_attrLayout = (LinearLayout) findViewById(R.id.couponsitem_attrLayout);
        couponsitem_datumLayout = (LinearLayout) findViewById(R.id.couponsitem_datumLayout);
        couponsitem_recordLayout = (LinearLayout) findViewById(R.id.couponsitem_recordLayout);
        couponsitem_accountsLayout = (LinearLayout) findViewById(R.id.couponsitem_accountsLayout);
        couponsitem_recordSV = (ScrollView) findViewById(R.id.couponsitem_recordSV);
        /**
         * 概述
         */
        couponsitem_name = (TextView) findViewById(R.id.ucnew_couponsitem_name);
        couponsitem_addRecord = (TextView) findViewById(R.id.ucnew_couponsitem_addRecord);
        couponsitem_buyGoods = (TextView) findViewById(R.id.ucnew_couponsitem_buyGoods);
        // The header name comes from the intent, not from the server response.
        couponsitem_name.setText(uName);

        /**
         * //属性
         */
        couponsitem_attr_line = (TextView) findViewById(R.id.couponsitem_attr_line);
        couponsitem_attr_group = (TextView) findViewById(R.id.couponsitem_attr_group);
        couponsitem_attr_level = (TextView) findViewById(R.id.couponsitem_attr_level);
        couponsitem_attr_stage = (TextView) findViewById(R.id.couponsitem_attr_stage);
        couponsitem_attr_stag = (TextView) findViewById(R.id.couponsitem_attr_stag);
        stageLayout= (RelativeLayout) findViewById(R.id.couponsitem_attr_stageLayout);
        stagLayout= (RelativeLayout) findViewById(R.id.couponsitem_attr_stagLayout);
        couponsitem_attr_inGoodTime = (TextView) findViewById(R.id.couponsitem_attr_inGoodTime);
        couponsitem_attr_inGoodPrice = (TextView) findViewById(R.id.couponsitem_attr_inGoodPrice);
        couponsitem_attr_monthNum = (TextView) findViewById(R.id.couponsitem_attr_monthNum);
        couponsitem_attr_monthPrice = (TextView) findViewById(R.id.couponsitem_attr_monthPrice);
        couponsitem_attr_saleNum = (TextView) findViewById(R.id.couponsitem_attr_saleNum);
        couponsitem_attr_salePrice = (TextView) findViewById(R.id.couponsitem_attr_salePrice);
        couponsitem_attr_libraryNum = (TextView) findViewById(R.id.couponsitem_attr_libraryNum);

        /**
         * //资料
         */
        couponsitem_datum_name = (TextView) findViewById(R.id.couponsitem_datum_name);
        couponsitem_datum_tel = (TextView) findViewById(R.id.couponsitem_datum_tel);
        couponsitem_datum_tels = (TextView) findViewById(R.id.couponsitem_datum_tels);
        couponsitem_datum_email = (TextView) findViewById(R.id.couponsitem_datum_email);
        couponsitem_datum_company = (TextView) findViewById(R.id.couponsitem_datum_company);
        couponsitem_datum_position = (TextView) findViewById(R.id.couponsitem_datum_position);
        couponsitem_datum_address = (TextView) findViewById(R.id.couponsitem_datum_address);
        couponsitem_datum_address_latlng = (TextView) findViewById(R.id.couponsitem_datum_address_latlng);
        couponsitem_datum_addressGPS = (ImageView) findViewById(R.id.couponsitem_datum_addressiv);
        couponsitem_datum_telLayout = (RelativeLayout) findViewById(R.id.couponsitem_datum_telLayout);

        couponsitem_datum_qq = (TextView) findViewById(R.id.couponsitem_datum_qq);
        couponsitem_datum_qqLayout = (RelativeLayout) findViewById(R.id.couponsitem_datum_qqLayout);

        /* 跟进记录 */
        couponsitem_record_add = (TextView) findViewById(R.id.couponsitem_record_add);// 加号添加跟进记录
        couponsitem_record_Listview = (LoadListView) findViewById(R.id.couponsitem_record_Listview);// 跟进记录列表
        /* 账户明细 */
        couponsitem_accounts_money = (TextView) findViewById(R.id.couponsitem_accounts_money);// 账户金额
        couponsitem_accounts_moneyNO = (TextView) findViewById(R.id.couponsitem_accounts_moneyNO);// 冻结资金
        couponsitem_accounts_integ = (TextView) findViewById(R.id.couponsitem_accounts_integ);// 会员积分
        couponsitem_accounts_useinteg = (TextView) findViewById(R.id.couponsitem_accounts_useinteg);// 可用积分
        couponsitem_accounts_month = (TextView) findViewById(R.id.couponsitem_accounts_month);// 本月
        couponsitem_accounts_listview = (LoadListView) findViewById(R.id.couponsitem_accounts_listview);
        // Attribute tab: selects its title and page; like the data tab it leaves
        // patrolShop_accounts and the paging cursor untouched.
        couponsitem_attr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
                // The outer scroll view is visible only for the attribute and data tabs.
                couponsitem_recordSV.setVisibility(View.VISIBLE);
                couponsitem_attrView.setVisibility(View.VISIBLE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.GONE);
                //整页
                couponsitem_attrLayout.setVisibility(View.VISIBLE);
                couponsitem_datumLayout.setVisibility(View.GONE);
                couponsitem_recordLayout.setVisibility(View.GONE);
                couponsitem_accountsLayout.setVisibility(View.GONE);
            }
        });
        // Data tab: same steps as the attribute tab, with the data page shown.
        couponsitem_datum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));
                couponsitem_recordSV.setVisibility(View.VISIBLE);
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.VISIBLE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.GONE);
                //整页
                couponsitem_attrLayout.setVisibility(View.GONE);
                couponsitem_datumLayout.setVisibility(View.VISIBLE);
                couponsitem_recordLayout.setVisibility(View.GONE);
                couponsitem_accountsLayout.setVisibility(View.GONE);
            }
        });
        // Record tab: makes visit records the paged list, then reuses or refetches them.
        couponsitem_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_accounts.setTextColor(Color.parseColor("#666666"));

                couponsitem_recordSV.setVisibility(View.GONE);
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.VISIBLE);
                couponsitem_accountsView.setVisibility(View.GONE);
                //整页
                couponsitem_attrLayout.setVisibility(View.GONE);
                couponsitem_datumLayout.setVisibility(View.GONE);
                couponsitem_recordLayout.setVisibility(View.VISIBLE);
                couponsitem_accountsLayout.setVisibility(View.GONE);
                // Set before switchData or showListView, which read it to pick the list.
                patrolShop_accounts = true;

                // Cached rows are reused only while the cursor is still at page 1 with more to
                // load and the adapter exists: right after the first detail load the tab opens
                // without a request, but after any load-more on either tab page is above 1 and
                // switchData refetches page 1.
                if (page <= 1 && !over) {
                    if (mAdapter != null) {
                        showListView(listBean, 1);
                        // The account list's footer is reset so it can load again when its tab is
                        // next shown.
                        couponsitem_accounts_listview.over(false);
                        couponsitem_accounts_listview.loadComplete();
                    } else
                        switchData();
                } else
                    switchData();

            }
        });
        // Account tab: makes the account log the paged list; the first visit always goes through
        // switchData because accountsAdapter is still null.
        couponsitem_accounts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                couponsitem_attr.setTextColor(Color.parseColor("#666666"));
                couponsitem_datum.setTextColor(Color.parseColor("#666666"));
                couponsitem_record.setTextColor(Color.parseColor("#666666"));
                couponsitem_accounts.setTextColor(Color.parseColor("#e13f4e"));
                couponsitem_recordSV.setVisibility(View.GONE);
                couponsitem_attrView.setVisibility(View.GONE);
                couponsitem_datumView.setVisibility(View.GONE);
                couponsitem_recordView.setVisibility(View.GONE);
                couponsitem_accountsView.setVisibility(View.VISIBLE);
                //整页
                couponsitem_attrLayout.setVisibility(View.GONE);
                couponsitem_datumLayout.setVisibility(View.GONE);
                couponsitem_recordLayout.setVisibility(View.GONE);
                couponsitem_accountsLayout.setVisibility(View.VISIBLE);
                patrolShop_accounts = false;

                if (page <= 1 && !over) {
                    if (accountsAdapter != null) {
                        showListView(accountsListBean, 0);
                        // Mirrors the record tab: the visit list's footer is reset.
                        couponsitem_record_Listview.over(false);
                        couponsitem_record_Listview.loadComplete();
                    } else
                        switchData();
                } else
                    switchData();
            }
        });
        // GPS定位
        couponsitem_datum_addressGPS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapIntent = new Intent(Distribution_NewCustomerItem.this,
                        MapBaiDu.class);
                // The map screen receives a fixed text under startAddress.
                mapIntent.putExtra("startAddress", "客户资料定位-借用外勤定位界面");
                startActivity(mapIntent);
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Distribution_NewCustomerItem.this.finish();
            }
        });
        // 拨打电话
        couponsitem_datum_telLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // 取值拨打电话
                String numberTel = couponsitem_datum_tel.getText().toString();
                // An empty view shows a toast; otherwise ACTION_DIAL opens the dialer with the
                // number filled in, without placing the call.
                if (!numberTel.equals("")) {
                    Uri uri = Uri.parse("tel:" + numberTel);
                    // 调用系统的拨号界面
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(callIntent);
                } else {

                    Toast.makeText(Distribution_NewCustomerItem.this, "暂无电话信息", 500)
                            .show();
                }
            }
        });
        // QQ
        couponsitem_datum_qqLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // 取值打开qq聊天
                String qqNum = couponsitem_datum_qq.getText().toString();
                // The number is appended to the chat URI as shown; if no installed app handles the
                // mqqwpa scheme, startActivity throws ActivityNotFoundException and a toast
                // appears instead.
                if (!qqNum.equals("")) {
                    String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="
                            + qqNum;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(qqUrl)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Distribution_NewCustomerItem.this,
                                "提示：您的手机上没有安装qq!", 500).show();
                    }
                } else {

                    Toast.makeText(Distribution_NewCustomerItem.this, "暂无qq信息", 500)
                            .show();
                }
            }
        });
        // 修改阶段
        stageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists belong to Distribution_NewCustomer.instance, which must be
                // non-null here; a missing or empty stage list only shows a toast.
                if(Distribution_NewCustomer.instance.listBeanSp3==null||Distribution_NewCustomer.instance.listBeanSp3.size()==0){
                    Toast.makeText(Distribution_NewCustomerItem.this, "暂无修改信息", 500).show();
                }else
                    Distribution_NewCustomer.instance.showWindow(v,stageLayout,3);
            }
        });
        // 修改标签
        stagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check for the label list; here the label text view, not its row, is passed
                // to showWindow.
                if(Distribution_NewCustomer.instance.listBeanSp4==null||Distribution_NewCustomer.instance.listBeanSp4.size()==0){
                    Toast.makeText(Distribution_NewCustomerItem.this, "暂无修改信息", 500).show();
                }else
                Distribution_NewCustomer.instance.showWindow(v,couponsitem_attr_stag,2);
            }
        });

        // 添加跟进记录
        couponsitem_record_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocked while the page-1 response reported an unfinished visit; otherwise opens
                // PatrolShopManageDetails with the add source and an empty id.
                if (leaver) {
                    Intent intent = new Intent(Distribution_NewCustomerItem.this,
                            PatrolShopManageDetails.class);
                    intent.putExtra("source", "添加");
                    intent.putExtra("id", "");
                    intent.putExtra("shop_user_id", shop_user_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(Distribution_NewCustomerItem.this, "正在拜访中，不能多次添加",
                            500).show();
                }
            }
        });
        // 添加跟进记录
        couponsitem_addRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate and extras as the plus button on the record tab.
                if (leaver) {
                    Intent intent = new Intent(Distribution_NewCustomerItem.this,
                            PatrolShopManageDetails.class);
                    intent.putExtra("source", "添加");
                    intent.putExtra("id", "");
                    intent.putExtra("shop_user_id", shop_user_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(Distribution_NewCustomerItem.this, "正在拜访中，不能多次添加",
                            500).show();
                }

            }
        });

        //我要采购
        couponsitem_buyGoods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value read as user_id is saved under userID, and user_id is then overwritten
                // with the customer's id, all committed before AppClose.exit runs.
                String dqId = sp.getString("user_id", "");
                edit.putString("userID", dqId);//带入当前页登入ID
                edit.putString("user_id", shop_user_id);//带入当前页查询商店ID
                edit.commit();
                // Calls AppClose.exit, with which onCreate registered this screen, before any new
                // screen is started.
                AppClose.getInstance().exit();//关闭界面
                myapp.getRb3().setBackgroundResource(R.drawable.bg_checkbox_icon_menu_5);// 背景图
                // supplier_ids is written by jsonData; if the detail request hasn't completed, a
                // value stored by an earlier load decides the branch, and the empty default leads
                // to the store path.
                if (sp.getString("supplier_ids", "").equals("0")) {
                    myapp.getOnlyTabHost().setCurrentTab(0);
                    //这个是第一个
                    myapp.getRb1().setChecked(true);
                    // 代购: scan or pick goods for this customer; its back undoes the swap above
                    startActivity(new Intent(Distribution_NewCustomerItem.this, DaiGouJumpActivity.class)
                            .putExtra("userID", shop_user_id).putExtra("uName", uName).putExtra("BottomLine", "daigou"));
                } else {
                    Intent intent = new Intent(Distribution_NewCustomerItem.this,
                            PersonalStoreFenActivity.class);
                    // The store id travels in the static AddressData.Store_id rather than in the
                    // intent.
                    AddressData.Store_id = sp.getString("supplier_ids", "");// 商家id
                    intent.putExtra("BottomLine", "dianpu");
                    startActivity(intent);
                }
            }
        });
        couponsitem_record_Listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                            long rowId) {
                        Intent intent = new Intent(Distribution_NewCustomerItem.this,
                                PatrolShopManageDetails.class);
                        // A status_name containing the character 1 opens the record with the 详情
                        // source; any other opens it with the 编辑 source.
                        if (listBean.get(position).status_name.contains("1"))
                            intent.putExtra("source", "详情");
                        else
                            intent.putExtra("source", "编辑");
                        // position indexes listBean directly, the same list object the adapter
                        // shows.
                        intent.putExtra("id", listBean.get(position).id);
                        intent.putExtra("shop_user_id", shop_user_id);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail request by its tag so its response isn't delivered after the views
        // below are nulled.
        Myapplication.getHttpQueues().cancelAll("detaileddt");
        // Clears the label id and name columns that jsonData wrote into the shared select_stv,
        // keeping column 2 for matching the next customer; Distribution_NewCustomer.instance must
        // still be non-null.
        if (Distribution_NewCustomer.instance.select_stv != null)
            for (int i = 0; i < Distribution_NewCustomer.instance.select_stv.length; i++) {
                Distribution_NewCustomer.instance.select_stv[i][0] = null;
                Distribution_NewCustomer.instance.select_stv[i][1] = null;
            }
        // 字段
        couponsitem_datum_addressGPS.setOnClickListener(null);
        couponsitem_attr.setOnClickListener(null);
        couponsitem_datum.setOnClickListener(null);
        couponsitem_record.setOnClickListener(null);
        couponsitem_accounts.setOnClickListener(null);
        couponsitem_buyGoods.setOnClickListener(null);
        couponsitem_record_add.setOnClickListener(null);
        couponsitem_datum_telLayout.setOnClickListener(null);
        couponsitem_datum_qqLayout.setOnClickListener(null);
        couponsitem_addRecord.setOnClickListener(null);
        //整页
        couponsitem_attrLayout.setVisibility(View.VISIBLE);
        couponsitem_datumLayout.setVisibility(View.VISIBLE);
        couponsitem_recordLayout.setVisibility(View.VISIBLE);
        couponsitem_accountsLayout.setVisibility(View.VISIBLE);
        couponsitem_recordSV.setVisibility(View.VISIBLE);

        // The adapters are detached before their backing lists are cleared and dropped.
        couponsitem_record_Listview.setAdapter(null);
        couponsitem_accounts_listview.setAdapter(null);
        listBean.clear();
        accountsListBean.clear();
        // 字段
        couponsitem_addRecord = null;
        couponsitem_datum_addressGPS = null;
        // Static reference dropped here, so other classes find null from now on.
        instance = null;
        couponsitem_datum_telLayout = null;

        listBean = null;
        accountsListBean = null;
        couponsitem_recordSV = null;

        accountsAdapter = null;
        mAdapter = null;
        couponsitem_accounts_listview = null;
        couponsitem_record_add = null;
        couponsitem_record_Listview = null;

        couponsitem_attr = null;
        couponsitem_datum = null;
        couponsitem_accounts = null;
        couponsitem_record = null;

        couponsitem_attrView = null;
        couponsitem_datumView = null;
        couponsitem_recordView = null;
        couponsitem_accountsView = null;

        couponsitem_name = null;
        couponsitem_buyGoods = null;

        // 客户属性
        couponsitem_attr_group = null;
        couponsitem_attr_level = null;

        couponsitem_attr_inGoodTime = null;
        couponsitem_attr_inGoodPrice = null;
        couponsitem_attr_monthNum = null;
        couponsitem_attr_monthPrice = null;
        couponsitem_attr_saleNum = null;
        couponsitem_attr_salePrice = null;
        couponsitem_attr_libraryNum = null;
        couponsitem_attr_stage = null;
        couponsitem_attr_stag = null;
        couponsitem_attr_line = null;
        //整页
        couponsitem_accountsLayout = null;
        couponsitem_recordLayout = null;

        couponsitem_datum_name = null;
        couponsitem_datum_tel = null;
        couponsitem_datum_qqLayout = null;
        couponsitem_datum_qq = null;

        couponsitem_datum_tels = null;
        couponsitem_datum_email = null;
        couponsitem_datum_company = null;
        couponsitem_datum_position = null;
        couponsitem_datum_address = null;
        couponsitem_datum_address_latlng = null;

        couponsitem_accounts_money = null;
        couponsitem_accounts_moneyNO = null;
        couponsitem_accounts_integ = null;
        couponsitem_accounts_useinteg = null;
        couponsitem_accounts_month = null;

        if (back != null) {
            back.setOnClickListener(null);
            back = null;
        }
        view = null;
        popupWindow = null;
        // Replaces the content view with R.layout.a before super.onDestroy, so the detail layout
        // is no longer the window's content.
        setContentView(R.layout.a);
        super.onDestroy();
    }


}
