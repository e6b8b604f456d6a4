/*
 * Runs the search screen, where the user types a query or taps one of three preset suggestions,
 * then submits it. findId wires the views and fills the input's dropdown from a comma-separated
 * history string kept in the "network_url" preferences. On submit with a non-empty query,
 * saveHistory adds the term to that history. The listener then stores the query in the "User"
 * preferences with both brand keys blanked and starts Classificationgoods. History is read only
 * once, in onCreate, so terms saved during this visit appear in the dropdown the next time the
 * screen is created.
 */
package cn.ht.jingcai.page;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ht.jingcai.R;

public class SearchActivity extends Activity {
    private String uid;
    SharedPreferences.Editor edit;
    private AutoCompleteTextView text;
    private TextView tv1, tv2, tv3;
    private RelativeLayout searchRl;// 声明一个布局
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findId looks views up in this layout, so it must run after setContentView.
        setContentView(R.layout.search);

        SharedPreferences preferences = getSharedPreferences("User",
                MODE_PRIVATE);
        edit = preferences.edit();
        uid = preferences.getString("user_id", "");
        findId();
    }

    private void findId() {
        text = (AutoCompleteTextView) findViewById(R.id.searchAuto2);
        tv1 = (TextView) findViewById(R.id.searchTV1);
        tv2 = (TextView) findViewById(R.id.searchTV2);
        tv3 = (TextView) findViewById(R.id.searchTV3);
        tv1.setOnClickListener(textClick);
        tv2.setOnClickListener(textClick);
        tv3.setOnClickListener(textClick);

        // The key passed here is not read by initAutoComplete, which always loads the "history"
        // entry.
        initAutoComplete("history", text);
        Button cancel = (Button) findViewById(R.id.searchButton2);
        cancel.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Copies the tapped suggestion's text into the input without submitting it; the user still has
     * to press the button to search.
     */
    View.OnClickListener textClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchTV1:
                    text.setText(tv1.getText().toString());
                    break;
                case R.id.searchTV2:
                    text.setText(tv2.getText().toString());
                    break;
                case R.id.searchTV3:
                    text.setText(tv3.getText().toString());
                    break;
            }
        }
    };

    /**
     * Submit handler: an empty input does nothing, with no message and no navigation.
     */
    private final class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // History is saved only when the input is not empty.
            if (!text.getText().toString().equals("")) {
                saveHistory("history", text);
                SharedPreferences pref1 = getSharedPreferences("User",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref1.edit();
                // The brand keys are written empty in the same commit as the query, so no brand
                // value from an earlier selection is stored alongside this search term.
                editor1.putString("searchName", text.getText().toString());
                editor1.putString("brand_id", "");
                editor1.putString("brande_goodsId", "");
                // commit() writes synchronously, so these values are already stored when the next
                // activity starts and reads them.
                editor1.commit();

                Intent intent = new Intent();
                intent.setClass(SearchActivity.this,
                        Classificationgoods.class);
                startActivity(intent);
            }
        }
    }

    private void goinImg() {
        ImageView noimg = new ImageView(this);
        noimg.setBackgroundResource(R.drawable.un_06_2);
        RelativeLayout.LayoutParams pai = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pai.addRule(RelativeLayout.CENTER_IN_PARENT);// 永远居中
        noimg.setLayoutParams(pai);

        TextView go = new TextView(this);
        go.setText("暂时没有商品订单");
        go.setTextColor(Color.parseColor("#666666"));
        go.setTextSize(20);
        go.setGravity(12);

        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        par.addRule(RelativeLayout.CENTER_IN_PARENT);
        par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        par.setMargins(0, 0, 0, 100);
        go.setLayoutParams(par);

        searchRl.addView(noimg);
        searchRl.addView(go);
    }

    // 保存搜索的历史记录
    private void saveHistory(String field, AutoCompleteTextView text) {
        // Reads the stored list from the given key but always writes to "history"; the only caller
        // passes "history", so both refer to the same entry.
        String source = text.getText().toString();
        SharedPreferences pref = getSharedPreferences("network_url",
                MODE_PRIVATE);
        String longhistory = pref.getString(field, "");
        // 以逗号为分隔符
        if (!("," + longhistory).contains("," + source + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            // New terms go in front, so the list runs newest first. It grows without limit here;
            // only the dropdown is capped.
            sb.insert(0, source + ",");
            pref.edit().putString("history", sb.toString()).commit();
        }
    }

    // 加载历史记录，并加到适配器里
    private void initAutoComplete(String field,
                                  AutoCompleteTextView auto) {
        SharedPreferences sp = getSharedPreferences("network_url",
                MODE_PRIVATE);
        String longhistory = sp.getString("history", "");
        // split drops trailing empty strings, so "c,b,a," yields three entries. When nothing is
        // stored, the result is a single empty entry.
        String[] hisArrays = longhistory.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_dropdown_item, hisArrays);
        // With seven or more entries, only the five newest are offered. With exactly six, all six
        // are shown.
        if (hisArrays.length > 6) {
            String[] newArrays = new String[5];
            System.arraycopy(hisArrays, 0, newArrays, 0, 5);
            adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_dropdown_item, newArrays);
        }
        auto.setAdapter(adapter);
    }

    /**
     * Sends an "ExitApp" broadcast, then finishes only this activity.
     */
    protected void myExit() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
