/*
 * Runs an account-claim flow over SMS. The user enters a phone number, requests a verification
 * code, then types the code and submits both. On success the server returns the account's mobile
 * and initial password, which a dialog shows before leading to the login screen. onCreate calls
 * init, findsms and findsmsTO in that order, so all views are bound before listeners are attached
 * to them. The code request stores the phone number in num and the server's sessid in sessionid,
 * and the submit handler reads both, so a claim must use the number the code was sent to. Every
 * network request carries the tag VerificationCode, and onDestroy cancels them together with the
 * resend countdown.
 */
package cn.ht.jingcai.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindConfirmForSMS extends BaseActivity {

    private ImageButton uc_findsmsbackbtn;// 返回
    private TextView uc_findsmslogin;// 登录
    private EditText uc_findsmstext1, uc_findsmstext2;// 输入框
    private Button uc_findsmsbt1, uc_findsmsbt2;
    /**
     * sessionid comes from the code-request response and is sent back with the claim. tell is
     * rewritten from the phone field by both the send handler and the submit handler.
     */
    private String sessionid, code, tell;
    /**
     * Holds the length of the phone field's text at its most recent loss of focus. It is zero
     * until then, which keeps the submit button grey.
     */
    private int focusedTextLength;
    private TextView uc_registertitle;
    String from = "";
    /**
     * Holds the phone number used for the last code request. It starts empty, so submitting before
     * any request always fails the number check.
     */
    String num = "";
    private CountDownTimer countDownTimer;
    /**
     * Message body shown by ShowWindow. It holds a default set in onCreate until a successful
     * claim replaces it.
     */
    String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_findconfirmforsms);
        AppClose.getInstance().addActivity(this);
        text = "如有实名  认领";
        init();
        findsms();
        findsmsTO();
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued or in-flight request with this tag, from either the send or the
        // submit handler, so their listeners are not called after the screen is gone.
        Myapplication.getHttpQueues().cancelAll("VerificationCode");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clearing the views makes the null checks in the countdown and response callbacks skip
        // their button updates.
        this.uc_findsmsbackbtn = null;// 返回
        this.uc_findsmslogin = null;// 登录
        this.uc_findsmstext1 = null;
        this.uc_findsmstext2 = null;// 输入框
        this.uc_findsmsbt1 = null;
        this.uc_findsmsbt2 = null;
        this.uc_registertitle = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * 提交按钮的状态与提交动作
     */
    private void findsmsTO() {
        // 手机号输入框失去焦点时记录长度
        uc_findsmstext1
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View arg0, boolean arg1) {
                        String txt = uc_findsmstext1.getText().toString();// 获取手机号的值
                        if (!arg1) {
                            focusedTextLength = txt.length();// 失去焦点记录失去焦点时EditText中的字数
                        }
                    }
                });
        uc_findsmstext2.addTextChangedListener(new TextWatcher() {
            // Text of the code field as last reported by onTextChanged. That callback runs before
            // afterTextChanged, so temp is set by the time it is read below.
            CharSequence temp;

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // 记录当前文字
                temp = arg0;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Only the background changes here; the button stays clickable either way, and the
                // click handler makes its own checks. Example: leaving the phone field with 11
                // digits and then typing one code digit gives the u_register background, and
                // clearing the code field turns it grey again.
                if (focusedTextLength != 0 && temp.length() != 0) {
                    uc_findsmsbt2
                            .setBackgroundResource(R.drawable.u_register);
                } else {
                    uc_findsmsbt2
                            .setBackgroundResource(R.drawable.login_button_grey);
                }

            }
        });

        // 提交 按钮设置动作
        uc_findsmsbt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tell = uc_findsmstext1.getText().toString();
                code = uc_findsmstext2.getText().toString();
                String url2 = AddressData.URLhead
                        + "index.php?c=user&a=claimpassword";
                // An empty phone or code stops here with a toast, before any request is built.
                if (tell.equals("") || code.equals("")) {
                    Toast.makeText(FindConfirmForSMS.this, "信息填写不完整！", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The phone must equal num, the number the last code was requested for. For
                    // example, a code sent to one number cannot be submitted with a different
                    // number.
                    if (!num.equals(tell)) {
                        dialog_l("手机号输入错误");
                    } else {
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("mobile", tell);
                        data.put("mobile_code", code);
                        data.put("sessid", sessionid);
                        JSONObject data1 = new JSONObject(data);

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                                Request.Method.POST, url2, data1,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // errcode is read as a string. "0" means success, and
                                            // data then carries mobile and password. Any other
                                            // value shows the server's errorMessage through the
                                            // inherited dialog_l.
                                            String errcode = response.getString("errcode");
                                            if (errcode.equals("0")) {
                                                String phone=response.getJSONObject("data").getString("mobile");
                                                String curPsd=response.getJSONObject("data").getString("password");
                                                text = "恭喜"+phone+"账号认领成功！请前去登录。初始密码："+curPsd;
                                                // Code 1 makes the dialog's confirm button open the
                                                // login screen and close this one.
                                                ShowWindow(1);
                                            } else {
                                                String message = response.getString("errorMessage");
                                                dialog_l(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                Toast.makeText(FindConfirmForSMS.this,
                                        "请求网络超时，请检查网络", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                        // The tag lets onDestroy cancel this request.
                        jsObjRequest.setTag("VerificationCode");
                        Myapplication.getHttpQueues().add(
                                jsObjRequest);

                    }
                }
            }

        });

    }

    private void findsms() {
        uc_findsmsbt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs 120000 ms in total with a tick every 1000 ms. Each tick disables the button
                // and shows the whole seconds left by integer division, so 45700 ms shows 45秒.
                countDownTimer = new CountDownTimer(60 * 2 * 1000, 1000) {
                    @Override
                    public void onTick(long arg0) {
                        if (uc_findsmsbt1 != null) {
                            uc_findsmsbt1.setClickable(false);
                            uc_findsmsbt1.setText(arg0 / 1000 + "秒");
                            uc_findsmsbt1.setBackgroundColor(Color
                                    .parseColor("#BDBDBD"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (uc_findsmsbt1 != null) {
                            uc_findsmsbt1.setClickable(true);
                            uc_findsmsbt1.setText("重新发送");
                            uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
                        }

                    }
                };
                // The countdown starts before the number is checked. The invalid-number and
                // failure paths below cancel it and restore the button at once.
                countDownTimer.start();
                tell = uc_findsmstext1.getText().toString();
                // num is set even when the number then fails the check below.
                num = tell;
                String url = AddressData.URLhead
                        + "index.php?c=bysms&a=sending&flag=forget";
                // The check is on length alone, so any 11 characters pass.
                if (!tell.equals("") && tell.length() == 11) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("mobile", tell);
                    JSONObject data1 = new JSONObject(data);
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                            Request.Method.POST, url, data1,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // errcode and errorMessage are both read before branching,
                                        // so a response lacking either goes to the JSONException
                                        // path. errcode "1" is the failure case. Any other value
                                        // counts as sent, and its data.sessid is stored for the
                                        // claim.
                                        String errcode = response.getString("errcode");
                                        String message = response.getString("errorMessage");
                                        if (errcode.equals("1")) {
                                            dialog_l(message);
                                            if (uc_findsmsbt1 != null) {
                                                uc_findsmsbt1.setClickable(true);
                                                uc_findsmsbt1.setText("重新发送");
                                                uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
                                                // Cancelling stops further ticks, so onTick cannot
                                                // overwrite the restored label and background.
                                                countDownTimer.cancel();
                                            }

                                        } else {
                                            sessionid = response.getJSONObject("data").getString("sessid");

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Shows the inherited toa message and restores the button
                                        // the same way as a server-reported failure.
                                        Toast.makeText(FindConfirmForSMS.this, toa,
                                                Toast.LENGTH_LONG).show();
                                        if (uc_findsmsbt1 != null) {
                                            uc_findsmsbt1.setClickable(true);
                                            uc_findsmsbt1.setText("重新发送");
                                            uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
                                            countDownTimer.cancel();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {

                        // Network failures show a message, stop the countdown and restore the button.
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            Toast.makeText(FindConfirmForSMS.this,
                                    "请求网络超时，请检查网络", Toast.LENGTH_LONG)
                                    .show();
                            if (uc_findsmsbt1 != null) {
                                uc_findsmsbt1.setClickable(true);
                                uc_findsmsbt1.setText("重新发送");
                                uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
                                countDownTimer.cancel();
                            }
                        }
                    });
                    jsObjRequest.setTag("VerificationCode");
                    Myapplication.getHttpQueues().add(
                            jsObjRequest);
                } else {
                    // Reached for an empty number or any length other than 11; no request is sent.
                    dialog_l("手机号输入错误");

                    if (uc_findsmsbt1 != null) {
                        uc_findsmsbt1.setClickable(true);
                        uc_findsmsbt1.setText("重新发送");
                        uc_findsmsbt1.setBackgroundResource(R.drawable.buttoncode);
                        countDownTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * 提示Dialog
     */
    private void ShowWindow(final int code) {
        // The dialog is shown first, and then its window content is replaced by the custom layout,
        // whose title, message and confirm text are filled in below. It cannot be dismissed with
        // the back key or a touch outside, so the confirm button is the only way to leave it.
        AlertDialog alertDialog = new AlertDialog.Builder(FindConfirmForSMS.this)
                .create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_main_info);
        TextView tv_dialog_title = (TextView) window
                .findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("小贴士：");
        LinearLayout tv_dialog_messageLL = (LinearLayout) window
                .findViewById(R.id.tv_dialog_messageLL);
        TextView tv_dialog_message1 = (TextView) window
                .findViewById(R.id.tv_dialog_message1);
        TextView tv_dialog_message3 = (TextView) window
                .findViewById(R.id.tv_dialog_message3);
        TextView tv_dialog_message4 = (TextView) window
                .findViewById(R.id.tv_dialog_message4);
        tv_dialog_message1.setText(text);
        tv_dialog_messageLL.setVisibility(View.VISIBLE);
        // Only one button is used: message4 is hidden and message3 acts as the confirm button.
        tv_dialog_message4.setVisibility(View.GONE);
        tv_dialog_message3.setText("确认");
        // Code 0 only closes the dialog. Any other code opens the login screen and finishes this
        // activity.
        if (code == 0) {
            tv_dialog_message3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
        } else {
            tv_dialog_message3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(FindConfirmForSMS.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    /**
     * 界面初始化
     */
    private void init() {

        uc_findsmsbackbtn = (ImageButton) findViewById(R.id.uc_findsmsbackbtns);
        uc_findsmslogin = (TextView) findViewById(R.id.uc_findsmslogins);
        uc_findsmsbt1 = (Button) findViewById(R.id.uc_findsmsbt1s);
        uc_findsmsbt2 = (Button) findViewById(R.id.uc_findsmsbt2s);// 提交
        uc_findsmstext1 = (EditText) findViewById(R.id.uc_findsmstext1s);// 手机号
        uc_findsmstext2 = (EditText) findViewById(R.id.uc_findsmstext2s);// 验证码
        uc_registertitle = (TextView) findViewById(R.id.uc_registertitles);// titile
        // The intent must carry the from extra, because equals is called on it. Its value sets the
        // title and whether the login link shows: UserCenterActivity_Login retitles the page and
        // hides the link, findconfirm hides it, and any other value shows it labelled for login.
        from = getIntent().getStringExtra("from");
        if (from.equals("UserCenterActivity_Login")) {
            uc_registertitle.setText("修改密码");
            uc_findsmslogin.setVisibility(View.GONE);
        } else if (from.equals("findconfirm")) {
            uc_findsmslogin.setVisibility(View.GONE);
        } else {
            uc_findsmslogin.setText("登录");
        }

        uc_findsmsbackbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uc_findsmslogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With from equal to findconfirm, the link opens RegisteredActivity with code "0".
                // Otherwise it opens the login screen. This screen finishes in both cases.
                if (from.equals("findconfirm")) {
                    intent.putExtra("code", "0");
                    intent.setClass(FindConfirmForSMS.this,
                            RegisteredActivity.class);
                } else {
                    intent.setClass(FindConfirmForSMS.this, LoginActivity.class);
                }

                startActivity(intent);
                finish();
            }
        });
    }

}
