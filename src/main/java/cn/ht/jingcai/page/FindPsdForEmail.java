/*
 * Binds four controls in onCreate and gives each one a click action. The login button and the SMS
 * link open other screens. The submit button posts the two field values through the shared Volley
 * queue and shows the server's reply as a toast. All the work happens in these listeners, and the
 * activity keeps no state beyond its view references.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password recovery by e-mail: user name and the account's e-mail address, for which the server
 * mails a new password; a login button and a link to SMS recovery.
 */
public class FindPsdForEmail extends BaseActivity {

    private Button uc_findemaillogin;// 登录按钮
    private EditText uc_findemailtext1, uc_findemailtext2;// 输入框
    private Button uc_findemailbt;
    private TextView uc_findemailtext;// 手机找回密码入口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_findpsdforemail);
        AppClose.getInstance().addActivity(this);

        uc_findemaillogin = (Button) findViewById(R.id.uc_findemaillogin);
        uc_findemailbt = (Button) findViewById(R.id.uc_findemailbt);
        uc_findemailtext1 = (EditText) findViewById(R.id.uc_findemailtext1);
        uc_findemailtext2 = (EditText) findViewById(R.id.uc_findemailtext2);
        uc_findemailtext = (TextView) findViewById(R.id.uc_findemailtext);

        // 登录按钮的事件
        uc_findemaillogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login screen replaces this one, because finish follows startActivity.
                Intent intent = new Intent();
                intent.setClass(FindPsdForEmail.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 跳转到手机找回密码
        uc_findemailtext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no finish here, so going back from the SMS screen returns to this one.
                Intent intent = new Intent();
                intent.putExtra("from", "FindPsdForEmail");// FindPsdForSMS needs a "from"
                intent.setClass(FindPsdForEmail.this, FindPsdForSMS.class);
                startActivity(intent);
            }
        });

        // 邮箱获得密码
        uc_findemailbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = uc_findemailtext1.getText().toString();
                String password = uc_findemailtext2.getText().toString();
                // Both fields are required. If either is empty, a toast asks for input and nothing
                // is sent.
                if (username.equals("") || password.equals("")) {
                    Toast.makeText(FindPsdForEmail.this, "请输入", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // the second field holds the account's e-mail address; the server mails a new password
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("user_name", username);
                    map.put("email", password);
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                            AddressData.URLhead + "index.php?c=user&a=email_password", new JSONObject(map),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The server's errorMessage is shown for every parsed reply,
                                    // success or failure, as there is no branch on errcode. A
                                    // reply without that key only prints the stack trace.
                                    try {
                                        Toast.makeText(FindPsdForEmail.this, response.getString("errorMessage"),
                                                Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, error -> Toast.makeText(FindPsdForEmail.this, "请求网络超时，请检查网络",
                                    Toast.LENGTH_LONG).show());
                    // The request carries no tag and onDestroy does not cancel it, so it runs to
                    // completion even if the screen closes.
                    Myapplication.getHttpQueues().add(request);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
