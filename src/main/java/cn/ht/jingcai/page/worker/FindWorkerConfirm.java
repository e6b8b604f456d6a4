/*
 * Shows the find-worker home screen and routes taps on its image buttons to the next screens.
 * clickTV is bound from the layout and opens FindWorkerConfirmProject or VideoTeaching depending
 * on which view was tapped. The back key does not simply close the screen: it first moves the
 * app-wide tab host held by Myapplication to tab index 2.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.usercenter.VideoTeaching;

/**
 * 找师傅 （这是找师傅的主页面）
 *
 * @ClassName: FindWorkerConfirm
 *
 */
public class FindWorkerConfirm extends BaseActivity {
    /**
     * 返回
     */
    private ImageButton applyvip_backbtn;
    /**
     * APP
     */
    private Myapplication myapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.findworkerconfirm);
        // Keeps the Myapplication instance so onBackPressed can reach the shared tab host and
        // radio button; it must be set here before any back press.
        AppClose.getInstance().addActivity(this);
        myapp = (Myapplication) getApplication();

    }

    /**
     * 给各个Tab添加事件
     * android:onClick="clickTV"
     */
    public void clickTV(View view) {
        Intent intent = new Intent();
        // Any view id other than the two image buttons finishes this screen and returns before
        // startActivity, so an Intent with no target class is never launched.
        switch (view.getId()) {
            case R.id.findworker_iv01:// 故障评估
                intent.setClass(this, FindWorkerConfirmProject.class);
                break;
            case R.id.findworker_iv02:

                intent.setClass(this, VideoTeaching.class);
                break;

            default:
                finish();
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Selects tab index 2 and checks Rb3 so the shared tab bar matches, then closes this
        // screen.
        myapp.getOnlyTabHost().setCurrentTab(2);
        myapp.getRb3().setChecked(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.a);
        if (applyvip_backbtn != null) {
            applyvip_backbtn.setImageBitmap(null);
            applyvip_backbtn.setOnClickListener(null);
            applyvip_backbtn = null;
        }
        super.onDestroy();
    }
}
