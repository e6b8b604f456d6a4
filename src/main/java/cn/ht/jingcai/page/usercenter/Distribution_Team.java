/*
 * Lists the current user's downline team: a summary with two counts plus a member list, reloaded
 * by two tabs and a search button. Every load goes through searchJson. It posts uid, key and sign
 * as a JSON body, then either fills the counts and the list field or swaps the scroll view for an
 * empty-state layout when userlist is the text null. The loading dialog from dialogs() is shared
 * by all loads, so it must exist before the first query. Requests carry the tag searchJson23, so
 * tab clicks, the search button and onDestroy can cancel any older query still queued.
 */
package cn.ht.jingcai.page.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.Distribution_TeamAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.Distribution_TeamBean;
import cn.ht.jingcai.page.SpAccountListview;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distribution_Team extends BaseActivity {
    private EditText edit;
    private ImageButton ib, teamIB;
    private Dialog dialog;
    private SpAccountListview lv;
    /**
     * Replaced by a new ArrayList on each successful response. The item click handler reads it by
     * position, so it has to hold the rows currently shown.
     */
    private List<Distribution_TeamBean> list;
    private TextView tv1, tv2, teamTV_left, teamTV_right;
    private View teamTV_leftV, teamTV_rightV;
    private ScrollView sv;
    private RelativeLayout layout;
    /**
     * Stays null until the first response with a non-null userlist; after that it is reused
     * through setChange.
     */
    private Distribution_TeamAdapter TeamAdapter;
    private SharedPreferences sp;
    /**
     * sign goes with every query: the left tab sets "1", the right tab "2", and it starts as "1".
     * key keeps the last search text, but searchJson takes the keyword as an argument, so tab
     * clicks send "" whatever the field holds.
     */
    private String uid, key = "", sign = "1";

    /**
     * Built during construction on the main thread, so it binds to that looper. The query it
     * starts therefore runs on the UI thread even though the message comes from a pool thread.
     * Only what == 1 is acted on.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                searchJson("");
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_team);
        AppClose.getInstance().addActivity(this);
        // dialogs() must run before dialog.show() and before any searchJson call, because both use
        // the dialog field. init() must also come before the first query, which reads layout, sv
        // and uid.
        dialogs();
        dialog.show();
        init();
        // The first load is posted from a pool thread back through mHandler, so it runs on a later
        // main-looper turn, after onCreate has returned.
        MyThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
        teamIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first means a late response for an earlier keyword or tab cannot
                // overwrite the new results, because Volley does not deliver responses for
                // cancelled requests.
                Myapplication.getHttpQueues().cancelAll("searchJson23");
                // An empty field sends "", which gives the same unfiltered query as the initial
                // load.
                key = edit.getText().toString();
                searchJson(key);
            }
        });

    }

    private void init() {
        lv = (SpAccountListview) findViewById(R.id.uc_teamList);
        sv = (ScrollView) findViewById(R.id.uc_teamsv);
        tv1 = (TextView) findViewById(R.id.uc_teamTV1);
        tv2 = (TextView) findViewById(R.id.uc_teamTV2);
        layout = (RelativeLayout) findViewById(R.id.teamLL);
        ib = (ImageButton) findViewById(R.id.team_back);
        edit = (EditText) findViewById(R.id.team_edit);
        teamIB = (ImageButton) findViewById(R.id.teamIB);
        sp = getSharedPreferences("User", MODE_PRIVATE);
        // Falls back to an empty string when no user_id is stored; that value is sent as uid
        // unchanged.
        uid = sp.getString("user_id", "");
        teamTV_left = (TextView) findViewById(R.id.teamTV_left);
        teamTV_right = (TextView) findViewById(R.id.teamTV_right);
        teamTV_leftV = (View) findViewById(R.id.teamTV_leftV);
        teamTV_rightV = (View) findViewById(R.id.teamTV_rightV);
        // Each tab recolours both labels, shows only its own underline, cancels the pending query
        // and reloads with its sign and an empty keyword.
        teamTV_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamTV_left.setTextColor(Color.parseColor("#18b4e7"));
                teamTV_right.setTextColor(Color.parseColor("#666666"));
                teamTV_leftV.setVisibility(View.VISIBLE);
                teamTV_rightV.setVisibility(View.GONE);
                Myapplication.getHttpQueues().cancelAll("searchJson23");
                sign = "1";
                searchJson("");
            }
        });
        teamTV_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamTV_left.setTextColor(Color.parseColor("#666666"));
                teamTV_right.setTextColor(Color.parseColor("#18b4e7"));
                teamTV_leftV.setVisibility(View.GONE);
                teamTV_rightV.setVisibility(View.VISIBLE);
                Myapplication.getHttpQueues().cancelAll("searchJson23");
                sign = "2";
                searchJson("");
            }
        });
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Resets the screen to the list state and shows the dialog, then queues one POST. The response
     * listener rebuilds the rows or switches to the empty state. For example, data
     * {"teamCount":"3","userCount":"12","userlist":[two objects]} sets the counts to 3 and 12 and
     * yields two rows.
     */
    private void searchJson(String k) { // 搜索方法
        dialog.show();
        layout.setVisibility(View.GONE);
        sv.setVisibility(View.VISIBLE);
        // Before any adapter exists, list may still be null, so it is cleared only once an adapter
        // has been created.
        if (TeamAdapter != null) {
            list.clear();
            TeamAdapter.notifyDataSetChanged();
        }
        // uid is carried in the JSON body below, not in this query string.
        String url = AddressData.URLhead + "?c=user&a=team_list&uid=";
        JSONObject jj = new JSONObject();
        try {
            jj.put("uid", uid);
            jj.put("key", k);
            jj.put("sign", sign);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.out.println("post:" + jj);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Method.POST, url, jj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                        list = new ArrayList<Distribution_TeamBean>();
                        try {
                            // A missing data, teamCount, userCount or userlist key throws here.
                            // The catch then only closes the dialog, so the views keep whatever
                            // the previous load left.
                            JSONObject obj = arg0.getJSONObject("data");
                            tv1.setText(obj.getString("teamCount"));
                            tv2.setText(obj.getString("userCount"));
                            if (!obj.getString("userlist").equals("null")) {
                                JSONArray array = obj.getJSONArray("userlist");
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    Distribution_TeamBean item = new Distribution_TeamBean();
                                    // If any element lacks one of these six fields, the whole loop
                                    // is abandoned through the catch, and no partial list reaches
                                    // the adapter.
                                    item.user_id = array.getJSONObject(i).getString("user_id");
                                    item.user_name = array.getJSONObject(i).getString("user_name");
                                    item.agentnum = array.getJSONObject(i).getString("agentnum");
                                    item.amount = array.getJSONObject(i).getString("amount");
                                    item.bumen = array.getJSONObject(i).getString("bumen");
                                    item.cat_name = array.getJSONObject(i).getString("cat_name");
                                    list.add(item);
                                }
                                if (TeamAdapter == null) {
                                    TeamAdapter = new Distribution_TeamAdapter(Distribution_Team.this, list, 1);
                                    lv.setAdapter(null);
                                    lv.setAdapter(TeamAdapter);
                                } else {
                                    TeamAdapter.setChange(list, 1);// 改变适配器
                                }
                                // The click handler is set again after every non-empty load. It
                                // reads the list field at click time, so it follows the newest
                                // list.
                                listIetm();
                            } else {
                                // A userlist given as the text null hides the list and shows the
                                // empty-state layout instead.
                                sv.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                                goinImg();
                            }
                            // All three outcomes (success, parse failure in the catch below,
                            // network error in the error listener) close the dialog.
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        dialog.dismiss();
                    }
                });
        // The tag is the handle that the cancelAll calls and onDestroy use to drop this request.
        jsonObjectRequest.setTag("searchJson23");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }

    private void listIetm() { // 条目点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                // arg2 is the clicked row position and indexes list directly. The member's id and
                // name are passed on as the uid and uName extras.
                intent.putExtra("uid", list.get(arg2).user_id);
                intent.putExtra("uName", list.get(arg2).user_name);
                intent.setClass(Distribution_Team.this, Distribution_NewTeamItem.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Every call adds a new image and a new text view to layout. Both are positioned by
     * RelativeLayout rules and are cleared only by removeAllViews in onDestroy.
     */
    private void goinImg() { // 显示空数据状态

        ImageView iv = new ImageView(Distribution_Team.this);
        iv.setBackgroundResource(R.drawable.emptyuser);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(lp);

        TextView tv = new TextView(Distribution_Team.this);
        tv.setText("暂时没有下级业务人员");
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams log = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        log.addRule(RelativeLayout.CENTER_IN_PARENT);
        // CENTER_IN_PARENT together with ALIGN_PARENT_BOTTOM centres the text horizontally at the
        // bottom edge. The 250-pixel bottom margin then lifts it above that edge.
        log.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        log.setMargins(0, 0, 0, 250);
        tv.setLayoutParams(log);

        layout.addView(iv);
        layout.addView(tv);

    }

    protected void dialogs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.loading, null);// 得到加载view
        dialog = new Dialog(this, R.style.MyLoading);// 创建自定义样式dialog
        dialog.setContentView(v);
        dialog.setCancelable(false);// 不可以用“返回键”取消
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes the dialog from the screen: on a 1080-pixel-wide display, width / 3 gives a 360 ×
        // 360 px square.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog
                .getWindow().getAttributes();
        params.width = width / 3;
        params.height = params.width;
        dialog.getWindow().setAttributes(params);
    }


    /**
     * Drops listeners and view references. Requests still in flight are cancelled here.
     */
    @Override
    protected void onDestroy() {
        Myapplication.getHttpQueues().cancelAll("searchJson23");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (ib != null) {
            ib.setOnClickListener(null);
            ib = null;
        }

        if (teamIB != null) {
            teamIB.setOnClickListener(null);
            teamIB = null;
        }

        if (teamTV_right != null) {
            teamTV_right.setOnClickListener(null);
            teamTV_right = null;
        }

        if (teamTV_left != null) {
            teamTV_left.setOnClickListener(null);
            teamTV_left = null;
        }

        if (lv != null) {
            lv.setAdapter(null);
            lv.setOnItemClickListener(null);
            lv = null;
        }

        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            // This also drops the empty-state views that goinImg added.
            layout.removeAllViews();
            layout =null;
        }

        if (sv != null) {
            sv.setVisibility(View.VISIBLE);
            sv = null;
        }

        if (list != null) {
            list.clear();
            list = null;
        }

        edit = null;
        TeamAdapter = null;
        tv1 = null;
        tv2 = null;

        setContentView(R.layout.a);
        super.onDestroy();
    }
}
