/*
 * Lets the user pick a technician level from a fixed list of three and returns the choice to the
 * calling screen. Tapping a row puts that row's label in the "wlresult" extra, sets result code
 * WCL_OK and finishes. The back button finishes without setting any result.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;

/**
 * 修理工属性页面
 *
 * @ClassName: MechanicLevelActivity
 *
 */
public class MechanicLevelActivity extends BaseActivity {

    private ImageButton mclback;
    private ListView mcllist;
    /**
     * The result code is 3, not RESULT_OK (-1), so a caller has to compare against 3 to read the
     * chosen level.
     */
    private static final int WCL_OK = 3;
    //技师等级
    String[] items = {"初级技师", "中级技师", "高级技师"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mechaniclevel);

        AppClose.getInstance().addActivity(this);

        // init must run first because it assigns mcllist, which the next lines use.
        init();
        mcllist.setAdapter(new WorkerMinAdapter(this, items));
        mcllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // position indexes items directly; for example, tapping row 1 returns "中级技师".
                intent.putExtra("wlresult", items[position]);
                setResult(WCL_OK, intent);
                finish();
            }
        });
    }

    /**
     * @Description: 初始化操作
     */
    private void init() {
        mclback = (ImageButton) findViewById(R.id.mclback);
        mcllist = (ListView) findViewById(R.id.mcllist);

        mclback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
