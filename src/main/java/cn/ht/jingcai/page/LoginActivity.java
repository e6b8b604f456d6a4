/*
 * Login screen that collects credentials in one of three modes, posts them as JSON through Volley,
 * and on success stores the returned user profile in the "User" preferences before leaving for
 * another screen. The mode lives in the field type: "1" is phone, "2" is enterprise name plus user
 * name, and "3" is ID. Init restores the last mode and entries from preferences, the tab listeners
 * switch the mode, and every text change re-runs changeState to recolor the login button. A login
 * click validates the input, then a pool thread sends message 0 to show a loading dialog and
 * queues the request. A successful reply sends message 1, whose handler refreshes other screens
 * and picks a destination from the launch extra "ftype".
 */
package cn.ht.jingcai.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.comment.AdvertisementFragment;
import cn.ht.jingcai.comment.InteractionFragment;
import cn.ht.jingcai.comment.VideoFragment;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.pin.PinGoodsInfoActivity;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入界面
 */
public class LoginActivity extends BaseActivity {// 登入界面
    private TextView uc_freeregistration;// 免费注册
    private TextView uc_findpassword;// 找回密码
    /**
     * Only the fields for the current type are read at login: the phone box for type 1, the user
     * name for types 2 and 3, and the shop name, which is checked only for type 2 but is sent in
     * every case.
     */
    private EditText uc_loginusername, uc_loginpsd, uc_loginPhoneET, uc_loginShopName;// 用户名,,密码
    private Button uc_loginloginbtn;// 登入按钮
    private CheckBox uc_loginrmb, uc_loginswitch;// 记住密码,//密码是否可见
    private ImageButton uc_backbtn;// 返回按钮
    /**
     * Rebuilt on each login click and read later by the request that is built on the pool thread.
     */
    private String url;
    /**
     * The "User" preferences file is opened in Init, and edit is the one shared editor that both
     * Init and the login response write through, with the changes committed in batches.
     */
    private SharedPreferences sp;
    private Editor edit;
    /**
     * Supplies the tab badge, the tab host and the radio buttons that the login response and the
     * handler change after a login.
     */
    private Myapplication myapp;
    /**
     * into keeps the launching intent, so the handler can copy goodsID, act_id or cartID from it
     * into the outgoing intent.
     */
    private Intent intent, into;
    /**
     * Filled from the data object of a successful reply; ftype is set only when message 1 reads
     * the launch extra.
     */
    private String userId = "", userName = "", userRank = "", rank_name = "", goodsnum = "", uid, mobile_phone = "", ftype = "";

    @Override
    @SuppressLint("WorldReadableFiles")
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: setContentView must come before Init's findViewById calls, and Init
        // must bind the views before the register listener is attached and before init_switch and
        // loginTo touch the password box and the button.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_login);
        // Registers this activity with AppClose, whose exit() the handler calls after a theme or
        // default login.
        AppClose.getInstance().addActivity(this);
        myapp = (Myapplication) getApplication();
        Init();
        uc_freeregistration.setOnClickListener(freeregistrationListener);
        // 判断是否隐藏着密码
        init_switch();
        // 加入登入事件
        loginTo();
    }

    @Override
    public void onResume() {
        // Re-fetches the application object before the superclass resume when the check finds the
        // reference unset.
        if (myapp.equals("null") || myapp == null) {
            myapp = (Myapplication) getApplication();
        }
        super.onResume();
    }

    /**
     * Login mode shared by the click handler, changeState and the tab listeners. It starts as "1",
     * and Init overwrites it when the stored typeLogin is not "1": a stored "2" gives "2", and
     * anything else gives "3".
     */
    private String type = "1";

     //type==1表示是手机类型，否则，就手机隐藏；type==2,表示有企业名称,否则隐藏掉ID类型隐藏掉；type==3,表示ID类型
    private void loginTo() {// 登入功能
        // All validation runs inside the click, before any network work; each failed check shows a
        // toast and returns without sending anything.
        uc_loginloginbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // These are final so the Runnable and the Volley listener created below can
                // capture them.
                final String password = uc_loginpsd.getText().toString();
                final String shopName = uc_loginShopName.getText().toString();
                String name = "";
                String Phone = "";
                // Every mode posts to the same login_two endpoint, so the server tells the modes
                // apart only by the type field.
                url = AddressData.URLhead + "?c=user&a=login_two";
                if (type.equals("1")) {
                    Phone = uc_loginPhoneET.getText().toString();
                    // The phone must be exactly 11 characters, so a 10-character entry is rejected
                    // here; the empty test is already covered by the length test.
                    if (Phone.equals("") || Phone.length() != 11) {
                        Toast.makeText(LoginActivity.this, "手机号错误，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The password needs at least 6 characters in every mode; for example, a
                    // 5-character password stops the login.
                    if (password.equals("") || password.length() < 6) {
                        Toast.makeText(LoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    name = uc_loginusername.getText().toString();
                    if (name.equals("")) {
                        Toast.makeText(LoginActivity.this, "用户名错误，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The shop name is required only in type 2. In type 3 it is still sent,
                    // usually as an empty string.
                    if (shopName.equals("") && type.equals("2")) {
                        Toast.makeText(LoginActivity.this, "企业名错误，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (password.equals("") || password.length() < 6) {
                        Toast.makeText(LoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // A phone number or a user name goes out under the same username key.
                final String loginName = type.equals("1") ? Phone : name;
                // The pool thread only builds and queues the request. Message 0 goes through
                // handler, so show() runs on the thread that created the handler and not on the
                // pool thread.
                MyThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);// 显示正在加载框
                        // 使用post方式和登陆连接进行连接
                        Map<String, String> map = new HashMap<String, String>();
                        // 保存手机好和用户密码，进行登录网络访问
                        map.put("type", type);// 1表示手机登入，2表示企业登入，3表示ID登入
                        map.put("storename", shopName);
                        // The identity value is always "0" from this screen.
                        map.put("identity", "0");
                        map.put("username", loginName);
                        map.put("password", password);
                        // Every value in the map is a string, so the JSON body holds only string
                        // fields.
                        JSONObject json = new JSONObject(map);
                        JsonObjectRequest jr = new JsonObjectRequest(
                                Method.POST,
                                url,
                                json,
                                new Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(
                                            JSONObject response) { // 服务器成功获取信息的OnResponse方法
                                        System.out.println(response);
                                        try {
                                            // errcode "1" shows the server's errorMessage and
                                            // closes the dialog, and "0" means success. Any other
                                            // value matches neither branch.
                                            if (response.getString("errcode")
                                                    .equals("1")) {
                                                Toast.makeText(
                                                        LoginActivity.this,
                                                        response.getString("errorMessage"),
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                                dismiss();// 去除加载框
                                            } else if (response.getString(
                                                    "errcode").equals("0")) {// 表示登入成功
                                                // uid and userId both take user_id from the data
                                                // object.
                                                uid = response.getJSONObject(
                                                        "data").getString(
                                                        "user_id");
                                                // The login flag is first queued as false and is set
                                                // to true only in the remember-password branch
                                                // below.
                                                edit.putBoolean("login", false);
                                                userId = response.getJSONObject("data").getString("user_id");
                                                userName = response.getJSONObject("data").getString("user_name");
                                                userRank = response.getJSONObject("data").getString("user_rank");
                                                rank_name = response.getJSONObject("data").getString("rank_name");
                                                goodsnum = response.getJSONObject("data").getString("num");
                                                mobile_phone = response.getJSONObject("data").getString("mobile_phone");
                                                // Each getString throws JSONException when its key
                                                // is missing. Control then jumps to the catch before
                                                // the first commit, so none of these profile values
                                                // are written to disk.
                                                String identity = response.getJSONObject("data").getString("identity");
                                                String shenhe = response.getJSONObject("data").getString("shenhe");
                                                String admin_name = response.getJSONObject("data").getString("admin_name");
                                                String admin_id = response.getJSONObject("data").getString("admin_id");
                                                String store_list = response.getJSONObject("data").getString("store_list");
                                                String attence_group = response.getJSONObject("data").getString("attence_group");
                                                String identity_new = response.getJSONObject("data").getString("identity_new");
                                                edit.putString("user_ph", mobile_phone);
                                                edit.putString("user_grade",rank_name);
                                                edit.putString("goodsnum",goodsnum);
                                                edit.putString("shenheLogin", shenhe);
                                                edit.putString("admin_id", admin_id);
                                                edit.putString("admin_name",admin_name);
                                                // store_id is replaced only when the server sends a
                                                // real value. An empty string or the literal "null"
                                                // keeps whatever store_id was saved before.
                                                if (!store_list.equals("") && !store_list.equals("null")) {
                                                    edit.putString("store_id",store_list);
                                                }
                                                edit.putString("attence_group",attence_group);
                                                edit.putString("identity",identity);
                                                edit.putString("identity_new",identity_new);
                                                // The first commit saves the profile before the
                                                // badge is updated and before the remember-password
                                                // block adds its keys.
                                                edit.commit();
                                                // The cart badge shows the count only when it is not
                                                // "0" and shenhe is "1". For example, num "3" with
                                                // shenhe "1" shows "3", while num "3" with shenhe
                                                // "0" hides the badge.
                                                if (!goodsnum.equals("0") && shenhe.equals("1")) {
                                                    myapp.getTabmsg().setText(goodsnum);
                                                    myapp.getTabmsg().setVisibility(View.VISIBLE);
                                                } else {
                                                    myapp.getTabmsg().setVisibility(View.GONE);
                                                }
                                                // When remember is checked, the name and password
                                                // are saved under both the plain and the Login keys.
                                                // typeLogin and storenameLogin are saved too,
                                                // because Init reads them to refill the form next
                                                // time. The flags login and login2 become true.
                                                if (uc_loginrmb.isChecked()) {// 选中
                                                    edit.putString("name",loginName);
                                                    edit.putString("pw", password);
                                                    edit.putString("nameLogin",loginName);
                                                    edit.putString("pwLogin", password);
                                                    edit.putString("storenameLogin", shopName);
                                                    edit.putString("typeLogin",type);
                                                    edit.putString("user_id",userId);
                                                    edit.putString("user_Name",userName);
                                                    edit.putString("user_rank", userRank);
                                                    edit.putBoolean("login", true);
                                                    edit.putBoolean("login2", true);
                                                } else {
                                                    // When remember is unchecked, the user ID and names
                                                    // are kept but both password keys are removed, so
                                                    // Init's restore finds no password. nameLogin and
                                                    // typeLogin keep their older values, and login stays
                                                    // false from the earlier put.
                                                    edit.putString("user_id",userId);
                                                    edit.putString("name", loginName);
                                                    edit.putString("user_Name",userName);
                                                    System.out.println(loginName);
                                                    System.out.println(userName + ">>");
                                                    edit.remove("pw");
                                                    edit.remove("pwLogin");
                                                }
                                                // The second commit saves the remember-password
                                                // choice before message 1 starts the navigation.
                                                edit.commit();
                                                // 启动界面
                                                handler.sendEmptyMessage(1);
                                            }
                                        } catch (JSONException e) {
                                            // A malformed or incomplete reply closes the dialog
                                            // and shows the toa message instead of navigating.
                                            e.printStackTrace();
                                            dismiss();// 去除加载框
                                            Toast.makeText(
                                                    LoginActivity.this,
                                                    toa,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(
                                            VolleyError arg0) { // 当出现错误的OnResponse方法
                                        // A network or HTTP failure closes the dialog so the user
                                        // can retry from the same form.
                                        dismiss();
                                        Toast.makeText(
                                                LoginActivity.this,
                                                "网络数据加载失败..重新加载！",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                        // The "getpost" tag lets the shared queue cancel this request by tag.
                        jr.setTag("getpost");
                        // Volley sends the request from the application's shared queue, so the
                        // pool thread returns at once.
                        Myapplication.getHttpQueues().add(jr);
                    }
                });
            }
        });
    }

    /**
     * This handler is created when the activity is constructed, so its messages run on that
     * thread. what 0 shows the loading dialog, and what 1 completes the login flow.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // The dialog stays up until one of the dismiss calls in the response, the error
                // listener or the branches below.
                show();// 显示加载对话框，以防止用户做其它操作
            } else if (msg.what == 1) {
                // 刷新首页
                HomePageActivity.Instance.homePageChangeData(1);
                // 刷新广告详情
                if (AdvertisementFragment.instance != null) {
                    // The home page is refreshed unconditionally. The advertisement, video and
                    // interaction screens are refreshed only when their static instance is set.
                    AdvertisementFragment.instance.changeData();
                }
                if (VideoFragment.instance != null) {
                    VideoFragment.instance.changeData2();
                }
                // 刷新日常管理
                if (InteractionFragment.instance != null) {
                    InteractionFragment.instance.changeData();
                }
                try {
                    // A missing or empty ftype, or a missing launch intent, becomes a single
                    // space. That matches none of the named cases and so falls through to the
                    // default branch.
                    into = getIntent();
                    ftype = into.getStringExtra("ftype");
                    if (ftype == null || ftype.equals("")) {
                        ftype = " ";
                    }
                } catch (NullPointerException e) {
                    ftype = " ";
                }
                intent = new Intent();
                // Each branch closes the dialog before leaving. The cart, group-goods and gift-bag
                // branches open a new screen and finish this one, while the theme and default
                // branches switch tabs and call AppClose.
                if (ftype.equals("cartlogin")) {// 表示从重新登录需要在跳往购物车
                    dismiss();// 取消加载对话框
                    // The goods ID that the launcher passed in is forwarded under the key "id".
                    intent.putExtra("id", into.getStringExtra("goodsID"));
                    intent.setClass(LoginActivity.this, ClassificationGoodsCart.class);
                    startActivity(intent);
                    finish();
                } else if (ftype.equals("pingoods")) {
                    dismiss();// 取消加载对话框
                    intent.putExtra("id", into.getStringExtra("goodsID"));
                    intent.putExtra("act_id", into.getStringExtra("act_id"));
                    intent.setClass(LoginActivity.this, PinGoodsInfoActivity.class);
                    startActivity(intent);
                    finish();
                } else if (ftype.equals("theme")) {// 表示从促销主题登入后的跳转
                    dismiss();// 取消加载对话框
                    // After a theme login, the app returns to tab 0 with the first radio button
                    // checked.
                    myapp.getOnlyTabHost().setCurrentTab(0);
                    myapp.getRb1().setChecked(true);
                    AppClose.getInstance().exit();
                } else if (ftype.equals("giftbag")) {// 表示从礼包登入后的跳转
                    dismiss();// 取消加载对话框
                    intent.putExtra("cartID", into.getStringExtra("cartID"));
                    intent.setClass(LoginActivity.this, GiftBag.class);
                    startActivity(intent);
                    finish();
                } else {
                    dismiss();// 取消加载对话框
                    // 跳往个人中心
                    myapp.getOnlyTabHost().setCurrentTab(2);
                    // After the default login, the app moves to tab 2, selects its radio button
                    // and asks the user center to refresh before AppClose exits.
                    myapp.getRb3().setChecked(true);
                    UserCenterActivity.Instances.userCenterChange();
                    AppClose.getInstance().exit();
                }
            }
        }
    };

    /**
     * Opens registration with code "0" and leaves this screen on the back stack.
     */
    private OnClickListener freeregistrationListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("code", "0");
            intent.setClass(LoginActivity.this, RegisteredActivity.class);
            startActivity(intent);
        }
    };

    private void init_switch() {// 设置密码不可见
        // The password starts masked whatever state the visibility checkbox has, and the checkbox
        // listener changes it only when clicked.
        uc_loginpsd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        uc_loginswitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (uc_loginswitch.isChecked()) {// 表示选中了，则显示密码
                    uc_loginpsd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    // 表示没有选中，不显示密码
                    uc_loginpsd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // Changing the transformation rewraps the text, and the cursor would otherwise not
                // stay at the end.
                uc_loginpsd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence text = uc_loginpsd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    // Moves the cursor to the end of the password, so toggling visibility does not
                    // leave it at the start.
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    /**
     * Only changes the button background; it does not enable or disable the button, so the click
     * still validates. It checks only for empty fields: a 3-digit phone with a password turns the
     * button active, yet the click rejects it. In type 2, a filled name and password with an empty
     * shop name stay grey.
     */
    private void changeState() {
        String phone = uc_loginPhoneET.getText().toString();
        String shopName = uc_loginShopName.getText().toString();
        String name = uc_loginusername.getText().toString();
        String psd = uc_loginpsd.getText().toString();
        if (type.equals("1")) {
            if (phone.length() != 0 && psd.length() != 0) {
                uc_loginloginbtn
                        .setBackgroundResource(R.drawable.login_bgcolor_t_);
            } else {
                uc_loginloginbtn
                        .setBackgroundResource(R.drawable.login_button_grey);
            }
        } else {
            if ((shopName.length() == 0 && type.equals("2"))
                    || name.length() == 0 || psd.length() == 0) {
                uc_loginloginbtn
                        .setBackgroundResource(R.drawable.login_button_grey);
            } else {
                uc_loginloginbtn
                        .setBackgroundResource(R.drawable.login_bgcolor_t_);
            }
        }
    }

    private void Init() {
        // Binds every view, refills the form from the last remembered login, and attaches the tab,
        // link and text listeners.
        uc_loginloginbtn = (Button) findViewById(R.id.uc_loginloginbtns);
        uc_loginswitch = (CheckBox) findViewById(R.id.uc_loginswitch);
        uc_loginpsd = (EditText) findViewById(R.id.uc_loginpsd);
        uc_loginPhoneET = (EditText) findViewById(R.id.uc_loginPhoneET);
        uc_loginShopName = (EditText) findViewById(R.id.uc_loginShopName);
        uc_loginusername = (EditText) findViewById(R.id.uc_loginusername);
        uc_freeregistration = (TextView) findViewById(R.id.uc_freeregistration);
        // The register and find-password labels are drawn underlined so they look like links.
        uc_freeregistration.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        uc_freeregistration.getPaint().setAntiAlias(true);
        uc_findpassword = (TextView) findViewById(R.id.uc_findpassword);
        uc_findpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        uc_findpassword.getPaint().setAntiAlias(true);
        uc_backbtn = (ImageButton) findViewById(R.id.uc_backbtn);
        uc_loginrmb = (CheckBox) findViewById(R.id.uc_loginrmb);
        // --------tabTitle
        final TextView uc_loginPhone = (TextView) findViewById(R.id.uc_loginPhone);
        final TextView uc_loginName = (TextView) findViewById(R.id.uc_loginName);
        final TextView uc_loginShop_vip = (TextView) findViewById(R.id.uc_loginShop_vip);
        final TextView uc_loginShop_admin = (TextView) findViewById(R.id.uc_loginShop_admin);
        final LinearLayout uc_loginPhoneLayout = (LinearLayout) findViewById(R.id.uc_loginPhoneLayout);// 手机类型
        final LinearLayout uc_loginNameLayout = (LinearLayout) findViewById(R.id.uc_loginNameLayout);
        final LinearLayout uc_loginShopNameLL = (LinearLayout) findViewById(R.id.uc_loginShopNameLL);
        final LinearLayout uc_loginShop_LL = (LinearLayout) findViewById(R.id.uc_loginShop_LL);
        // The same "User" file holds the profile that the login response writes.
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();
        // 先赋值密码
        uc_loginpsd.setText(sp.getString("pwLogin", ""));
        // With no stored typeLogin the default "1" applies, so a first launch shows phone mode.
        // The password box is refilled before this check in every mode and is empty unless the
        // last login was remembered.
        if (sp.getString("typeLogin", "1").equals("1")) {// 手机类型登入
            // 获取之前登入是的一些状态
            uc_loginPhoneET.setText(sp.getString("nameLogin", ""));
        } else {// id登入
            // The selected tab label gets #ca2418 and the other gets #cccccc. The same pair is
            // used by all the tab listeners below.
            uc_loginPhone.setTextColor(Color.parseColor("#cccccc"));
            uc_loginName.setTextColor(Color.parseColor("#ca2418"));
            uc_loginPhoneLayout.setVisibility(View.GONE);// 手机层隐藏
            uc_loginNameLayout.setVisibility(View.VISIBLE);// ID显示
            uc_loginShop_LL.setVisibility(View.VISIBLE);// ID类型层显示
            // The shop name row is hidden by default and shown again only when the stored type is
            // "2".
            uc_loginShopNameLL.setVisibility(View.GONE);// 默认vip成员为id
            uc_loginusername.setText(sp.getString("nameLogin", ""));
            if (sp.getString("typeLogin", "").equals("2")) {// 企业管理员
                uc_loginShopNameLL.setVisibility(View.VISIBLE);// 企业名显示
                uc_loginShop_vip.setTextColor(Color.parseColor("#cccccc"));
                uc_loginShop_admin.setTextColor(Color.parseColor("#ca2418"));
                // The restored mode is written back into type, so the next click sends the same
                // login type.
                type = "2";
                uc_loginShopName.setText(sp.getString("storenameLogin", ""));
                uc_loginusername.setText(sp.getString("nameLogin", ""));
            } else {
                type = "3";
            }
        }
        // 改变按钮状态
        changeState();
        // Remember password is checked each time the screen opens, whatever the user chose last
        // time.
        uc_loginrmb.setChecked(true);// 记住密码默认显示
        uc_backbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        uc_findpassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("from", "LoginActivity");
                intent.setClass(LoginActivity.this, FindPsdForSMS.class);
                startActivity(intent);
                // Opening password recovery finishes this login screen and tells the recovery
                // screen where the user came from.
                finish();
            }
        });
        // ------------切换
        uc_loginPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Phone tab: shows the phone row, hides the name and ID-type rows, and sets type
                // "1" before recoloring the button.
                uc_loginPhone.setTextColor(Color.parseColor("#ca2418"));
                uc_loginName.setTextColor(Color.parseColor("#cccccc"));
                uc_loginPhoneLayout.setVisibility(View.VISIBLE);
                uc_loginNameLayout.setVisibility(View.GONE);
                uc_loginShop_LL.setVisibility(View.GONE);
                type = "1";
                changeState();
            }
        });
        //id类型
        uc_loginName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID tab: always sets type "3". The shop name row and the member or admin colors
                // stay as they were.
                uc_loginPhone.setTextColor(Color.parseColor("#cccccc"));
                uc_loginName.setTextColor(Color.parseColor("#ca2418"));
                uc_loginPhoneLayout.setVisibility(View.GONE);
                uc_loginNameLayout.setVisibility(View.VISIBLE);
                uc_loginShop_LL.setVisibility(View.VISIBLE);
                type = "3";
                changeState();
            }
        });
        //会员类型选择
        uc_loginShop_vip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member sub-tab: hides the shop name, so type "3" never requires it.
                uc_loginShop_vip.setTextColor(Color.parseColor("#ca2418"));
                uc_loginShop_admin.setTextColor(Color.parseColor("#cccccc"));
                uc_loginShopNameLL.setVisibility(View.GONE);
                type = "3";
                changeState();
            }
        });
        uc_loginShop_admin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admin sub-tab: shows the shop name and sets type "2", so the shop name becomes
                // required.
                uc_loginShop_vip.setTextColor(Color.parseColor("#cccccc"));
                uc_loginShop_admin.setTextColor(Color.parseColor("#ca2418"));
                uc_loginShopNameLL.setVisibility(View.VISIBLE);
                type = "2";
                changeState();
            }
        });
        //------------状态监听
        uc_loginPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {// 变化时将调用此函数
                // The four watchers all call changeState after every edit, so the button color
                // follows whichever box the user types in.
                changeState();
            }
        });
        uc_loginShopName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {// 变化时将调用此函数
                changeState();
            }
        });
        uc_loginusername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {// 变化时将调用此函数
                changeState();
            }
        });
        uc_loginpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {// 变化时将调用此函数
                changeState();
            }
        });
    }

    protected void myExit() {
        // Sends an "ExitApp" broadcast, then finishes this activity through the superclass.
        Intent broadcast = new Intent();
        broadcast.setAction("ExitApp");
        sendBroadcast(broadcast);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The view references are dropped before the superclass teardown, and collection is then
        // requested.
        uc_freeregistration = null;
        uc_findpassword = null;
        uc_loginusername = null;
        uc_loginPhoneET = null;
        uc_loginShopName = null;
        uc_loginpsd = null;
        uc_loginpsd = null;
        uc_loginloginbtn = null;
        uc_backbtn = null;
        System.gc();
        super.onDestroy();
    }

}
