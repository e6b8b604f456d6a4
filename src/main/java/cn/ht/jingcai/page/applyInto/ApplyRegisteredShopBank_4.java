/*
 * Collects a shop's payment (打款) and refund (退款) bank account details for a registration flow,
 * then posts them to the register_information endpoint through the shared Volley queue, along with
 * company, legal-person and licence values that other steps left in the "User" SharedPreferences.
 * init restores the six bank fields from drafts in those preferences. The exit prompt built by
 * showWindow writes those drafts back or removes them through saveRemoves. The account-type labels
 * set bankType, which goes into the request, and a reply with errcode "0" switches the main tab
 * and calls AppClose exit. alertLogin, handler, redListData and gifImg together run a red-packet
 * dialog that swaps an animation for a coupon list.
 */
package cn.ht.jingcai.page.applyInto;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.CouponsAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.UcCouponsBean;
import cn.ht.jingcai.page.HomePageActivity;
import cn.ht.jingcai.page.usercenter.CouponsActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺 银行账号资料页面
 *	
 */
@SuppressLint("ShowToast")
public class ApplyRegisteredShopBank_4 extends BaseActivity {

    /**
     * The red-packet dialog built by alertLogin; each call replaces it with a new one.
     */
    private AlertDialog alertDialog;
    /**
     * Looked up by alertLogin and toggled by handler, so handler must not receive a message before
     * alertLogin has run, or this field is still null.
     */
    private RelativeLayout logLayout;
    private LinearLayout ivGifLayout;
    /**
     * The "User" preferences opened in init; shopBank reads the earlier registration answers from
     * here, and this screen keeps its own drafts here too.
     */
    private SharedPreferences sp;
    /**
     * One editor reused by every saveRemoves call; nothing is written until its commit.
     */
    private SharedPreferences.Editor edit;
    private Myapplication myapp;
    //返回按钮
    private ImageButton apply_shopbank_backbtn;
    //返回手机号码
    private LinearLayout apply_shopbank_returns;
    //保存并继续
    private LinearLayout apply_shopbank_next;
    // 退款银行账号-银行
    private EditText apply_shopbank_endNames;
    // 退款银行账号-账号
    private EditText apply_shopbank_endNo;
    // 退款银行账号-户名
    private EditText apply_shopbank_endName;
    // 打款银行账号-银行
    private EditText apply_shopbank_startNames;
    // 打款银行账号-账号
    private EditText apply_shopbank_startNo;
    // 打款银行账号-户名
    private EditText apply_shopbank_startName;
    // 打款银行账号-性质-公
    private TextView apply_shopbank_public;
    // 打款银行账号-性质-对
    private TextView apply_shopbank_private;
    /**
     * Sent as bank_account_type unless the user taps a type label, which replaces it with that
     * label's text minus its first two characters.
     */
    private String bankType = "对公账户";
    // 退款银行账号-账号-样本
    private ImageView apply_shopbank_endNoIV;
    // 退款银行账号-户名-样本
    private ImageView apply_shopbank_endNameIV;
    // 打款银行账号-账号-样本
    private ImageView apply_shopbank_startNoIV;
    // 打款银行账号-户名-样本
    private ImageView apply_shopbank_startNameIV;
    // 保存继续弹框事件
    private TextView apply_Bank_save_close, apply_Bank_save_save;
    private TextView textTrue = null;
    /**
     * The popup content most recently inflated by showWindow; inside that method the parameter
     * named view hides this field.
     */
    private View view;
    /**
     * The popup currently shown; each showWindow call replaces it, its buttons dismiss it, and
     * onDestroy drops it.
     */
    private PopupWindow popupWindow;
    /**
     * True until the first tap on the red-packet image; nothing in this class sets it back, so
     * later taps do nothing.
     */
    boolean isred = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.apply_registered_shopbank_4);
        // Registers this screen with AppClose, so the exit calls made after a successful submit or
        // from the red-packet buttons include it.
        AppClose.getInstance().addActivity(this);
        // Kept for the tab host and radio buttons that the success and dialog handlers switch.
        myapp = (Myapplication) this.getApplication();
        init();
    }

    private void init() {
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();
        apply_shopbank_backbtn = (ImageButton) findViewById(R.id.apply_shopbank_backbtn);
        apply_shopbank_returns = (LinearLayout) findViewById(R.id.apply_shopbank_returns);
        apply_shopbank_next = (LinearLayout) findViewById(R.id.apply_shopbank_next);
        apply_shopbank_endNames = (EditText) findViewById(R.id.apply_shopbank_endNames);
        apply_shopbank_endNo = (EditText) findViewById(R.id.apply_shopbank_endNo);
        apply_shopbank_endName = (EditText) findViewById(R.id.apply_shopbank_endName);

        apply_shopbank_startNames = (EditText) findViewById(R.id.apply_shopbank_startNames);
        apply_shopbank_startNo = (EditText) findViewById(R.id.apply_shopbank_startNo);
        apply_shopbank_startName = (EditText) findViewById(R.id.apply_shopbank_startName);
        apply_shopbank_public = (TextView) findViewById(R.id.apply_shopbank_public);
        apply_shopbank_private = (TextView) findViewById(R.id.apply_shopbank_private);

        apply_shopbank_endNoIV = (ImageView) findViewById(R.id.apply_shopbank_endNoIV);
        apply_shopbank_endNameIV = (ImageView) findViewById(R.id.apply_shopbank_endNameIV);
        apply_shopbank_startNoIV = (ImageView) findViewById(R.id.apply_shopbank_startNoIV);
        apply_shopbank_startNameIV = (ImageView) findViewById(R.id.apply_shopbank_startNameIV);


        // The local names are crossed against the keys, but each key still lands in the field
        // saveRemoves wrote it from: the text of apply_shopbank_startName is stored under
        // "apply_shopbank_startName" and restored into that same field. Keep this pairing when
        // renaming.
        String apply_shopbank_startNames = sp.getString("apply_shopbank_startName", "");
        String apply_shopbank_startNo = sp.getString("apply_shopbank_startNo", "");
        String apply_shopbank_startName = sp.getString("apply_shopbank_startNames", "");
        String apply_shopbank_endNames = sp.getString("apply_shopbank_endName", "");
        String apply_shopbank_endNo = sp.getString("apply_shopbank_endNo", "");
        String apply_shopbank_endName = sp.getString("apply_shopbank_endNames", "");

        // An empty string is the missing-key default, so a field with no draft, or with a draft
        // saved as empty text, keeps whatever the layout gives it.
        if (!apply_shopbank_startNames.equals("")) {
            this.apply_shopbank_startName.setText(apply_shopbank_startNames);
        }

        if (!apply_shopbank_startNo.equals("")) {
            this.apply_shopbank_startNo.setText(apply_shopbank_startNo);
        }

        if (!apply_shopbank_startName.equals("")) {
            this.apply_shopbank_startNames.setText(apply_shopbank_startName);
        }

        if (!apply_shopbank_endNames.equals("")) {
            this.apply_shopbank_endName.setText(apply_shopbank_endNames);
        }

        if (!apply_shopbank_endNo.equals("")) {
            this.apply_shopbank_endNo.setText(apply_shopbank_endNo);
        }

        if (!apply_shopbank_endName.equals("")) {
            this.apply_shopbank_endNames.setText(apply_shopbank_endName);
        }

        // All nine clickable views share the single listener below, which dispatches on the view
        // id.
        apply_shopbank_public.setOnClickListener(listener);
        apply_shopbank_private.setOnClickListener(listener);
        apply_shopbank_backbtn.setOnClickListener(listener);
        apply_shopbank_returns.setOnClickListener(listener);
        apply_shopbank_next.setOnClickListener(listener);
        apply_shopbank_endNoIV.setOnClickListener(listener);
        apply_shopbank_endNameIV.setOnClickListener(listener);
        apply_shopbank_startNoIV.setOnClickListener(listener);
        apply_shopbank_startNameIV.setOnClickListener(listener);
    }

    /**
     * Routes clicks by view id: the two back controls and the sample icons open popups, the type
     * labels update bankType and their colours, and the next button submits.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both back controls open the mode 3 save prompt instead of finishing, which
                // matches onBackPressed.
                case R.id.apply_shopbank_backbtn:// 返回按钮
                    showWindow(v, 3);
                    break;
                case R.id.apply_shopbank_returns:// 返回按钮
                    showWindow(v, 3);
                    break;
                // Submits with no local check of the six fields; empty fields are sent as empty
                // strings.
                case R.id.apply_shopbank_next:// 保存并继续
                    shopBank();
                    break;
                case R.id.apply_shopbank_public:// 账户性质-对公
                    String publics = apply_shopbank_public.getText().toString();
                    // The label must have at least two characters, or substring throws; a
                    // five-character label, for example, leaves its last three characters in
                    // bankType.
                    bankType = publics.substring(2, publics.length());
                    // The chosen label turns blue and the other turns grey; until either is
                    // tapped, both keep the layout's colours and bankType keeps its default.
                    apply_shopbank_public.setTextColor(Color.parseColor("#18b4e7"));
                    apply_shopbank_private.setTextColor(Color.parseColor("#666666"));
                    break;
                case R.id.apply_shopbank_private:// 账户性质-对私
                    String privates = apply_shopbank_private.getText().toString();
                    bankType = privates.substring(2, privates.length());
                    apply_shopbank_public.setTextColor(Color.parseColor("#666666"));
                    apply_shopbank_private.setTextColor(Color.parseColor("#18b4e7"));
                    break;
                // Both account-number sample icons open mode 2, the "check carefully" hint, and
                // both account-name icons open mode 1, the "name must match the legal person"
                // hint.
                case R.id.apply_shopbank_endNoIV:// 退款银行账号-账号-样本
                    showWindow(v, 2);
                    break;
                case R.id.apply_shopbank_endNameIV:// 退款银行账号-户名-样本
                    showWindow(v, 1);
                    break;
                case R.id.apply_shopbank_startNoIV:// 打款银行账号-账号-样本
                    showWindow(v, 2);
                    break;
                case R.id.apply_shopbank_startNameIV:// 打款银行账号-户名-样本
                    showWindow(v, 1);
                    break;
            }
        }
    };

    // 物理按键返回键
    @Override
    public void onBackPressed() {
        // The back key never finishes the screen directly; it only finishes through the mode 3
        // popup's buttons, which also decide whether the drafts are kept.
        showWindow(apply_shopbank_backbtn, 3);
    }

    /**
     * 店铺信息提交
     */
    private void shopBank() {
        // Reads the live text of the six fields at submit time; the stored drafts play no part in
        // the request.
        String apply_shopbank_startName = this.apply_shopbank_startName.getText().toString();
        String apply_shopbank_startNo = this.apply_shopbank_startNo.getText().toString();
        String apply_shopbank_startNames = this.apply_shopbank_startNames.getText().toString();
        String apply_shopbank_endName = this.apply_shopbank_endName.getText().toString();
        String apply_shopbank_endNo = this.apply_shopbank_endNo.getText().toString();
        String apply_shopbank_endNames = this.apply_shopbank_endNames.getText().toString();

        // The action is chosen by the query string appended to the shared base address.
        String url = AddressData.URLhead + "?c=user&a=register_information";
        JSONObject jsonObject = new JSONObject();
        try {
            // Most values come from keys that earlier steps stored in "User"; a missing key is
            // sent as an empty string, not left out.
            jsonObject.put("info", sp.getString("addinfo", ""));
            jsonObject.put("user_id", sp.getString("user_id", ""));//
            jsonObject.put("company_name", sp.getString("companyName", ""));// 公司名称
            jsonObject.put("country", "0");// 国家
            // The id is split on dashes: "1-2-3" gives province "1", city "2" and district "3",
            // while "1-2" or an empty value gives fewer than three parts, so all three keys are
            // left out. Any parts after the third are ignored.
            String companyAddressId = sp.getString("companyAddressId", "");// 公司所在省市区
            String[] cityId = companyAddressId.split("-");
            if (cityId.length >= 3) {
                jsonObject.put("province", cityId[0]);
                jsonObject.put("city", cityId[1]);
                jsonObject.put("district", cityId[2]);
            }
            jsonObject.put("address", sp.getString("companyAddress_s", ""));// 公司详细地址
            jsonObject.put("company_type", sp.getString("companyType", ""));// 公司性质
            jsonObject.put("tel", sp.getString("companyTel", ""));// 公司电话
            jsonObject.put("guimo", sp.getString("companySize", ""));// 公司规模
            jsonObject.put("contacts_name", sp.getString("headName", ""));// 负责人名字
            jsonObject.put("contacts_phone", sp.getString("headTel", ""));// 负责人电话
            jsonObject.put("email", sp.getString("headEmail", ""));// 负责人邮箱
            jsonObject.put("store_logo", sp.getString("shopLogoName", ""));// logo
            jsonObject.put("supplier_name", sp.getString("RShop_shopName", ""));// 店铺名称
            jsonObject.put("type_id", sp.getString("RShop_class_id", ""));// 经营类目ID
            // Sent as fixed values; nothing on this screen or in the stored preferences fills it.
            jsonObject.put("rank_id", "");
            jsonObject.put("legal_people", sp.getString("RShop_name", ""));// 法人名字
            jsonObject.put("legal_people_card", sp.getString("RShop_Pno", ""));// 法人身份证号
            jsonObject.put("legal_people_phone", sp.getString("RShop_tel", ""));// 法人电话
            jsonObject.put("business_licence_number", sp.getString("shopPhoto_no", ""));// 执照号码
            jsonObject.put("business_sphere", sp.getString("shopPhoto_scope", ""));// 经营范围
            jsonObject.put("zhizhao", sp.getString("shopPhoto_01", ""));// 执照图片
            jsonObject.put("organization_code_electronic", sp.getString("shopPhoto_02", ""));// 组织机构代码电子版
            jsonObject.put("tax_registration_certificate_electronic", sp.getString("shopPhoto_03", ""));// 税务登记证电子版
            jsonObject.put("general_taxpayer", sp.getString("shopPhoto_04", ""));// 增值税一般纳税人
            jsonObject.put("bank_account_type", bankType);//帐号性质
            // The "start" fields feed the bank_account_* keys, and the "end" fields below feed the
            // settlement_* keys.
            jsonObject.put("bank_account_name", apply_shopbank_startName);// 开户人名字
            jsonObject.put("bank_account_number", apply_shopbank_startNo);// 银行账号
            jsonObject.put("bank_name", apply_shopbank_startNames);// 开户银行名字
            jsonObject.put("bank_code", "");//开户行所在地

            jsonObject.put("settlement_bank_account_name", apply_shopbank_endName);// 退款银行帐号-户名
            jsonObject.put("settlement_bank_account_number", apply_shopbank_endNo);// 退款银行帐号-账号
            jsonObject.put("settlement_bank_name", apply_shopbank_endNames);// 退款银行帐号-银行
            jsonObject.put("settlement_bank_code", "");//开户行所在地

            jsonObject.put("tax_registration_certificate", "");//税务登记证
            jsonObject.put("taxpayer_id", "");//纳税人识别号
            jsonObject.put("bank_licence_electronic", "");//开户许可证
            jsonObject.put("organization_code", "");//组织机构代码
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley calls both callbacks on the main thread, so they can touch views and the tab host
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                System.out.println(json);
                try {
                    // errcode is compared as a string; if the key is missing, getString throws,
                    // the catch below prints it, and the user sees nothing.
                    if (json.getString("errcode").equals("0")) {
                        // On success, tab index 2 is selected and rb3 is checked before AppClose
                        // exits the registered screens.
                        myapp.getOnlyTabHost().setCurrentTab(2);
                        myapp.getRb3().setChecked(true);
                        AppClose.getInstance().exit();
                    } else {
                        // Any other errcode shows the server's errorMessage text.
                        Toast.makeText(ApplyRegisteredShopBank_4.this, json.getString("errorMessage"), 600).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only printed; the screen stays as it is, so the
                // user can submit again.
                error.printStackTrace();
            }
        });
        // The tag lets code holding the queue cancel this request by the name "applyComplete".
        jsonObjectRequest.setTag("applyComplete");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }


    /**
     * Shows a full-screen dialog playing redpack03. The first tap on the image plays redpack04,
     * and about 2200 ms later the animation gives way to a coupon list built from data. Both text
     * buttons send the app to tab 0 and exit; the second also opens CouponsActivity first.
     */
    public void alertLogin(final JSONObject data) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(new EditText(this));
        alertDialog.show();
        // Not cancelable, so the back key leaves the dialog open; it only closes through the exit
        // paths in its buttons.
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        // The layout is set on the window after show, replacing the builder's content; the width
        // and height below then stretch the window to the full display in pixels.
        window.setContentView(R.layout.loding_redpack);
        window.setBackgroundDrawable(null);
        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = dm.heightPixels;
        params.width = dm.widthPixels;
        window.setAttributes(params);

        ivGifLayout = (LinearLayout) window.findViewById(R.id.ivGifLayout);
        logLayout = (RelativeLayout) window.findViewById(R.id.loging_001LR);


        final ImageView ivGif = (ImageView) window.findViewById(R.id.ivGif);
        final ListView listview = (ListView) window.findViewById(R.id.loging_listview);

        TextView loginTextView01 = (TextView) window.findViewById(R.id.loging_textview01);
        TextView loginTextView02 = (TextView) window.findViewById(R.id.loging_textview02);

        Glide.with(this).load(R.drawable.redpack03).into(ivGif);
        loginTextView01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Relies on the static HomePageActivity.Instance already being set, since it is
                // dereferenced without a check.
                HomePageActivity.Instance.homePageChangeData(0);
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                AppClose.getInstance().exit();

            }
        });

        loginTextView02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.Instance.homePageChangeData(0);
                myapp.getOnlyTabHost().setCurrentTab(0);
                myapp.getRb1().setChecked(true);
                // CouponsActivity is started before the exit call, so it opens while the
                // registered screens close.
                Intent intent = new Intent();
                intent.setClass(ApplyRegisteredShopBank_4.this, CouponsActivity.class);
                startActivity(intent);
                AppClose.getInstance().exit();
            }
        });
        ivGif.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (isred) {
                    // The second animation is scaled to the screen size; dontAnimate skips Glide's
                    // crossfade from the first image.
                    Glide.with(ApplyRegisteredShopBank_4.this).load(R.drawable.redpack04).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            override(dm.widthPixels, dm.heightPixels).into(ivGif);
                    isred = false;
                    // The worker thread only waits; both UI changes go back to the main thread,
                    // one through handler and one through runOnUiThread, so the layout switch and
                    // the list fill happen after the sleep.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2200);
                                // The value 2 has no effect of its own, because handler ignores
                                // the message code.
                                handler.sendEmptyMessage(2);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        redListData(data, listview);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so messages run
     * there. It ignores msg.what, so message 2 from alertLogin and 21000 from gifImg both make the
     * same switch.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            logLayout.setVisibility(View.VISIBLE);
            ivGifLayout.setVisibility(View.GONE);

        }
    };

    /**
     * Fills listview with coupon amounts. A null data object gives two placeholder rows with
     * amounts 500 and 600; otherwise the amounts come from the type_money values in the "bonus"
     * array.
     */
    private void redListData(JSONObject data, ListView listview) {
        List<UcCouponsBean> mlist = new ArrayList<UcCouponsBean>();
        if (data == null) {
            UcCouponsBean couponbean = new UcCouponsBean();
            couponbean.type_money = "500";
            mlist.add(couponbean);
            UcCouponsBean couponbean2 = new UcCouponsBean();
            couponbean2.type_money = "600";
            mlist.add(couponbean2);
        } else {
            try {
                // A missing "bonus" key throws here and leaves the list empty; a bad element
                // partway through keeps the rows parsed before it.
                JSONArray jsonArray = data.getJSONArray("bonus");
                for (int i = 0; i < jsonArray.length(); i++) {
                    UcCouponsBean couponbean = new UcCouponsBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    couponbean.type_money = jsonObject.getString("type_money");
                    mlist.add(couponbean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // CouponsAdapter is built in mode 2; a null listview leaves the built list unused without
        // throwing.
        CouponsAdapter couponsadapter = new CouponsAdapter(this, mlist, 2);
        if (listview != null) {
            listview.setAdapter(couponsadapter);
        }
    }

    /**
     * Total GIF frame delay in milliseconds; gifImg adds to it and never resets it, so a second
     * call waits for the sum of both GIFs.
     */
    int duration;

    /**
     * Loads redpack04 into imageView, and once it is decoded adds up every frame delay: 20 frames
     * of 50 ms give 1000 ms. After that total it sends message 21000 to handler. The target plays
     * the GIF up to 5 loops.
     */
    private void gifImg(ImageView imageView) {
        Glide.with(this).load(R.drawable.redpack04).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                // The cast assumes the drawable is decoded as a GIF; a static drawable here would
                // throw ClassCastException.
                GifDrawable gifDrawable = (GifDrawable) resource;
                GifDecoder gifDecoder = gifDrawable.getDecoder();
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    duration += gifDecoder.getDelay(i);
                }
                handler.sendEmptyMessageDelayed(21000, duration);
                // Returning false lets Glide still put the drawable on the target.
                return false;
            }

            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {

                return false;
            }
        }).into(new GlideDrawableImageViewTarget(imageView, 5));
    }


    /**
     * 判断是否保存数据
     */
    private void saveRemoves(int isLoad) {
        // A value of 1 writes all six fields as drafts under the keys init reads; any other value
        // removes those keys.
        if (isLoad == 1) {
            edit.putString("apply_shopbank_startName", apply_shopbank_startName.getText().toString());
            edit.putString("apply_shopbank_startNo", apply_shopbank_startNo.getText().toString());
            edit.putString("apply_shopbank_startNames", apply_shopbank_startNames.getText().toString());
            edit.putString("apply_shopbank_endName", apply_shopbank_endName.getText().toString());
            edit.putString("apply_shopbank_endNo", apply_shopbank_endNo.getText().toString());
            edit.putString("apply_shopbank_endNames", apply_shopbank_endNames.getText().toString());
        } else {
            edit.remove("apply_shopbank_startName");
            edit.remove("apply_shopbank_startNo");
            edit.remove("apply_shopbank_startNames");
            edit.remove("apply_shopbank_endName");
            edit.remove("apply_shopbank_endNo");
            edit.remove("apply_shopbank_endNames");
        }
        // commit writes synchronously and returns only after the write, so a following finish
        // cannot lose the drafts.
        edit.commit();
    }

    // 提示弹框
    @SuppressLint("ResourceAsColor")
    private void showWindow(View view, int widewModel) {
        // Inflates a new popup each call. Mode 1 or 2 shows the sample panel with its hint, and
        // mode 3 shows the save-or-close panel and saves drafts at once. Any other mode shows the
        // popup with every panel at its layout default except apply_popup_ll, which is hidden in
        // every mode.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.apply_company_type_popupw, null);
        LinearLayout apply_popup_ll = (LinearLayout) this.view.findViewById(R.id.apply_popup_ll);// 提示框
        LinearLayout apply_popup_all = (LinearLayout) this.view.findViewById(R.id.shopBank_sample_all);// 提示框-样本图片
        TextView shopBank_sampleTV = (TextView) this.view.findViewById(R.id.shopBank_sampleTV);// 样本图片提示
        TextView sampleYES = (TextView) this.view.findViewById(R.id.shopBank_sampleYES);// 好的
        apply_popup_ll.setVisibility(View.GONE);
        if (widewModel == 1) {
            shopBank_sampleTV.setText("若法人姓名与填写的银行账号户名不一致，提现转账时将会失败。");
            apply_popup_all.setVisibility(View.VISIBLE);
        }
        if (widewModel == 2) {
            shopBank_sampleTV.setText("为保障打款安全与效率，请认真核实填写。");
            apply_popup_all.setVisibility(View.VISIBLE);
        }
        if (widewModel == 3) {
            // The mode 3 buttons are kept in fields so onDestroy can detach their listeners.
            LinearLayout apply_Bank_save_all = (LinearLayout) this.view.findViewById(R.id.apply_Bank_save_all);// 提示框
            apply_Bank_save_close = (TextView) this.view.findViewById(R.id.apply_Bank_save_close);// 关闭
            apply_Bank_save_save = (TextView) this.view.findViewById(R.id.apply_Bank_save_save);// 保存并继续
            apply_Bank_save_all.setVisibility(View.VISIBLE);
        }
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A focusable full-screen popup, so it covers the form and takes key events while shown.
        popupWindow = new PopupWindow(this.view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.ThemeActivity2); //设置加载动画

        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); //这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景

        // Measured with unspecified sizes; the popup itself stays full screen whatever these
        // measurements give.
        this.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = this.view.getMeasuredWidth(); // 获取布局的宽度
        int popupHeight = this.view.getMeasuredHeight(); // 获取布局的高度
        int[] location = new int[2];
        // Here view is the parameter, the tapped control, not the inflated this.view; the popup is
        // placed at that control's screen position, pushed down by the height of
        // apply_shopbank_startNoIV.
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + apply_shopbank_startNoIV.getHeight());
        // The "好的" button is wired in every mode and only dismisses the popup.
        sampleYES.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Drafts are saved as soon as the prompt appears, so the save button has nothing left to
        // write, and the close button must remove them again.
        if (widewModel == 3) {
            // 没有保存，第一次保存
            saveRemoves(1);

            apply_Bank_save_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the drafts before finish means the next visit starts with empty
                    // bank fields.
                    saveRemoves(2);
                    popupWindow.dismiss();
                    finish();
                }
            });
            apply_Bank_save_save.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drafts saved when the prompt opened remain, so init restores them next
                    // time.
                    popupWindow.dismiss();
                    finish();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Swaps in a different layout first, then detaches listeners and drops view references, so
        // the removed views and the anonymous listeners that point back to this activity stop
        // being reachable through its fields.
        setContentView(R.layout.a);
        if (apply_Bank_save_close != null) {
            apply_Bank_save_close.setOnClickListener(null);
            apply_Bank_save_close = null;
        }
        if (apply_Bank_save_save != null) {
            apply_Bank_save_save.setOnClickListener(null);
            apply_Bank_save_save = null;
        }
        if (popupWindow != null) {
            // The popup is only dropped here after its background is cleared; it is not dismissed
            // in this method.
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
        if (apply_shopbank_backbtn != null) {
            apply_shopbank_backbtn.setImageBitmap(null);
            apply_shopbank_backbtn.setOnClickListener(null);
            apply_shopbank_backbtn = null;
        }
        if (apply_shopbank_returns != null) {
            apply_shopbank_returns.setOnClickListener(null);
            apply_shopbank_returns = null;
        }
        if (apply_shopbank_next != null) {
            apply_shopbank_next.setOnClickListener(null);
            apply_shopbank_next = null;
        }
        textTrue = null;
        apply_shopbank_endNames = null;
        apply_shopbank_endNo = null;
        apply_shopbank_endName = null;
        apply_shopbank_startNames = null;
        if (apply_shopbank_public != null) {
            apply_shopbank_public.setOnClickListener(null);
            apply_shopbank_public = null;
        }
        if (apply_shopbank_private != null) {
            apply_shopbank_private.setOnClickListener(null);
            apply_shopbank_private = null;
        }
        if (apply_shopbank_endNoIV != null) {
            apply_shopbank_endNoIV.setImageBitmap(null);
            apply_shopbank_endNoIV.setOnClickListener(null);
            apply_shopbank_endNoIV = null;
        }
        if (apply_shopbank_endNameIV != null) {
            apply_shopbank_endNameIV.setImageBitmap(null);
            apply_shopbank_endNameIV.setOnClickListener(null);
            apply_shopbank_endNameIV = null;
        }
        if (apply_shopbank_startNoIV != null) {
            apply_shopbank_startNoIV.setImageBitmap(null);
            apply_shopbank_startNoIV.setOnClickListener(null);
            apply_shopbank_startNoIV = null;
        }
        if (apply_shopbank_startNameIV != null) {
            apply_shopbank_startNameIV.setImageBitmap(null);
            apply_shopbank_startNameIV.setOnClickListener(null);
            apply_shopbank_startNameIV = null;
        }
        // super.onDestroy runs last, after all the cleanup above.
        super.onDestroy();
    }


}
