/*
 * Activity holding two embedded sections, the service records and the bill, and switching between
 * them with two tab buttons. fuwujilu and zhangdan are mirror images: each shows one section,
 * hides the other and swaps the blue and white backgrounds and text colors of the buttons. The
 * "type" extra can select one section at start and hide the button bar.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

/**
 * @Title 服务师记录
 */
public class ServiceRecordActivity extends BaseActivity {

    private ImageButton sr_back;  //返回按钮
    private RelativeLayout sr_button1;  //服务记录按钮
    private RelativeLayout sr_button2;  //我的账单按钮
    private TextView sr_text1;  //服务记录文字
    private TextView sr_text2;  //我的账单文字
    /**
     * Found by the ids sr_orderlist and sr_orderdetail; this activity only toggles their
     * visibility.
     */
    private View orderListView;
    private View orderDetailView;
    /**
     * Hidden when the "type" extra selects a section, which removes the way to switch to the other
     * one.
     */
    private LinearLayout sr_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.servicerecord);
        AppClose.getInstance().addActivity(this);
        init();  //初始化页面控件
    }

    /**
     * 服务记录
     */
    private void fuwujilu() {
        // The selected button gets the blue background with white text, and the other gets white
        // with blue text.
        orderListView.setVisibility(View.VISIBLE);
        orderDetailView.setVisibility(View.GONE);
        sr_button1.setBackgroundResource(R.drawable.qm_button_sp_list_bluebg);
        sr_button2.setBackgroundResource(R.drawable.qm_button_sp_map_whitebg);
        sr_text1.setTextColor(Color.parseColor("#ffffff"));
        sr_text2.setTextColor(Color.parseColor("#2f7aba"));
    }

    /**
     * 我的账单
     */
    private void zhangdan() {
        orderDetailView.setVisibility(View.VISIBLE);
        orderListView.setVisibility(View.GONE);
        sr_button1.setBackgroundResource(R.drawable.qm_button_sp_list_whitebg);
        sr_button2.setBackgroundResource(R.drawable.qm_button_sp_map_bluebg);
        sr_text1.setTextColor(Color.parseColor("#2f7aba"));
        sr_text2.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 初始化页面控件
     */
    private void init() {
        // If "type" is missing or matches neither title, both sections keep their layout
        // visibility and the button bar stays visible.
        Intent intent = getIntent();
        String info = intent.getStringExtra("type");

        sr_back = (ImageButton) findViewById(R.id.sr_back);
        sr_button1 = (RelativeLayout) findViewById(R.id.sr_button1);
        sr_button2 = (RelativeLayout) findViewById(R.id.sr_button2);
        sr_text1 = (TextView) findViewById(R.id.sr_text1);
        sr_text2 = (TextView) findViewById(R.id.sr_text2);
        sr_layout = (LinearLayout) findViewById(R.id.sr_layout);

        orderListView = findViewById(R.id.sr_orderlist);
        orderDetailView = findViewById(R.id.sr_orderdetail);

        sr_button1.setOnClickListener(listener);
        sr_button2.setOnClickListener(listener);

        if (info != null && info.equals("服务记录")) {
            sr_layout.setVisibility(View.GONE);
            fuwujilu();
        }

        if (info != null && info.equals("我的账单")) {
            sr_layout.setVisibility(View.GONE);
            zhangdan();
        }

        sr_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 重写点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sr_button1:
                    fuwujilu();
                    break;
                case R.id.sr_button2:
                    zhangdan();
                    break;
                default:
                    break;
            }
        }
    };
}
