/*
 * Shows a hub screen with the user's name and two entries, one to browse categories and one to
 * scan a code. Whichever screen opens receives the incoming BottomLine mode. onCreate reads the
 * inputs from the launching intent and keeps them in fields for the click handlers. Leaving the
 * screen, by the layout's back button or the system back key, runs the same preference update when
 * the mode is daigou: a stored userID is moved to user_id and a cancellation toast is shown.
 */
package cn.ht.jingcai.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.scan.ZXingCodeActivity;

public class DaiGouJumpActivity extends BaseActivity implements View.OnClickListener {

    private String userID;
    private String bottomLine;
    private String uName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_daigou_jump);
        AppClose.getInstance().addActivity(this);
        // The intent must carry userID and uName, since toString is called on each. BottomLine may
        // be missing, because it is only used with the constant-first equals below, which accepts
        // null.
        userID = getIntent().getStringExtra("userID").toString();
        bottomLine = getIntent().getStringExtra("BottomLine");
        uName = getIntent().getStringExtra("uName").toString();
        initView();
    }

    private void initView() {
        TextView daigou_name_tv = (TextView) findViewById(R.id.daigou_name_tv);
        LinearLayout daigou_scan_linear = (LinearLayout) findViewById(R.id.daigou_scan_linear);
        LinearLayout daigou_add_linear = (LinearLayout) findViewById(R.id.daigou_add_linear);
        ImageButton order_back = (ImageButton) findViewById(R.id.order_back);
        daigou_name_tv.setText(uName);
        daigou_scan_linear.setOnClickListener(this);
        daigou_add_linear.setOnClickListener(this);
        order_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分类
            case R.id.daigou_add_linear:
                Intent intent_add = new Intent(DaiGouJumpActivity.this, ClassificationActivity.class);
                // Only BottomLine is passed to the category screen; userID is not.
                intent_add.putExtra("BottomLine", bottomLine);
                startActivity(intent_add);
                break;
            //扫一扫
            case R.id.daigou_scan_linear:
                // The stored search text is blanked and both brand keys are removed, and the
                // change is committed before the scanner starts.
                edit.putString("searchName", "");
                edit.remove("brand_id");
                edit.remove("brand_name");
                edit.commit();
                intent_add = new Intent(DaiGouJumpActivity.this, ZXingCodeActivity.class);
                intent_add.putExtra("userID", userID);
                intent_add.putExtra("BottomLine", bottomLine);
                startActivity(intent_add);
                break;
            case R.id.order_back:
                // This runs only in daigou mode with a non-empty stored userID. Its value is
                // copied under user_id and userID is removed, so later reads of userID get the
                // empty default and the toast is not repeated.
                if ("daigou".equals(bottomLine)) {
                    String userId = sp.getString("userID", "");
                    if (!userId.equals("")) {
                        edit.putString("user_id", userId);
                        edit.remove("userID");
                        edit.commit();
                        Toast.makeText(DaiGouJumpActivity.this, "提示：已取消代购。代下商品只能从分类内下单！", Toast.LENGTH_LONG).show();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Repeats the order_back handling for the system back key, using the inherited sp reader
        // and edit editor.
        super.onBackPressed();
        if ("daigou".equals(bottomLine)) {
            String userId = sp.getString("userID", "");
            if (!userId.equals("")) {
                edit.putString("user_id", userId);
                edit.remove("userID");
                edit.commit();
                Toast.makeText(DaiGouJumpActivity.this, "提示：已取消代购。代下商品只能从分类内下单！", Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }
}
