/*
 * Fragment with three rows, each opening MorderListActivity with its own title and info code.
 * onCreateView inflates the layout, binds the rows in init and attaches one shared click listener.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ht.jingcai.R;

/**
 * @Title 服务记录
 */
@SuppressLint("NewApi")
public class SROrderListActivity extends Fragment {
    private View view;
    private Context context;

    private RelativeLayout rltext_sr1; //本月订单
    private RelativeLayout rltext_sr2; //上月订单
    private RelativeLayout rltext_sr3; //更多订单


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sr_orderlist, container, false);
        context = view.getContext(); //获取上下文
        init(); //初始化页面控件
        rltext_sr1.setOnClickListener(listener);
        rltext_sr2.setOnClickListener(listener);
        rltext_sr3.setOnClickListener(listener);
        return view;
    }


    /**
     * 初始化页面控件
     */
    private void init() {
        rltext_sr1 = (RelativeLayout) view.findViewById(R.id.rltext_sr1);
        rltext_sr2 = (RelativeLayout) view.findViewById(R.id.rltext_sr2);
        rltext_sr3 = (RelativeLayout) view.findViewById(R.id.rltext_sr3);
    }

    /**
     * 重写点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.rltext_sr1:
                    intent.putExtra("title", "当月订单");
                    intent.putExtra("info", "1");
                    intent.setClass(context, MorderListActivity.class);
                    break;
                case R.id.rltext_sr2:
                    intent.putExtra("title", "上月订单");
                    intent.putExtra("info", "2");
                    intent.setClass(context, MorderListActivity.class);
                    break;
                case R.id.rltext_sr3:
                    intent.putExtra("title", "更多订单");
                    intent.putExtra("info", "0");
                    intent.setClass(context, MorderListActivity.class);
                    break;
                default:
                    break;
            }
            startActivity(intent);
        }
    };
}
