/*
 * Collects one fault-assessment project, any number of routine-maintenance services and an online
 * or offline mode, then passes them to WorkerListActivity. onCreate runs init to bind views and
 * listeners, then jsonData fetches both lists in one Volley GET and builds a FindWorkerAdapter for
 * each grid. The project grid keeps a single selection through tag and pClickId. The service grid
 * toggles per-position slots in sClickId. Choosing offline opens MapBaiDu, and a later call to
 * byAadress on the static instance stores coordinates and sets typeId to "16". Submit joins the
 * selected service ids with commas.
 */
package cn.ht.jingcai.page.worker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Adapter.FindWorkerAdapter;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.FindWorkerBean;
import cn.ht.jingcai.page.CustomGridView;
import cn.ht.jingcai.page.MapBaiDu;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找师傅 （项目预约）
 *
 * @ClassName: FindWorkerConfirmProject
 *
 */
public class FindWorkerConfirmProject extends BaseActivity {

    /**
     * 故障评估 项目 列表
     */
    private CustomGridView projectGridView;
    /**
     * 故障评估 项目 Adapter
     */
    private FindWorkerAdapter mAdapter;
    /**
     * 故障评估 项目 集合
     */
    private List<FindWorkerBean> projectList;
    /**
     * 常规保养 服务 列表
     */
    private CustomGridView serviceGridView;
    /**
     * 常规保养 服务 Adapter
     */
    private FindWorkerAdapter sAdapter;
    /**
     * 常规保养 服务 集合
     */
    private List<FindWorkerBean> serviceList;
    /**
     * 找师傅方式 线上
     */
    private RadioButton online;
    /**
     * 找师傅方式 线下维修
     */
    private RadioButton line;
    /**
     * 点击到的项目
     */
    private int tag = -1;
    /**
     * 返回
     */
    private ImageButton back;
    /**
     * 提交
     */
    private TextView submit;
    /**
     * 提交 时是否点击的 标记
     */
    private String[][] sClickId;
    /**
     * p 是 项目 s 是 服务
     */
    private String pClickId = "", typeId = "";

    /**
     * Reused on every submit; it is emptied before the selected service ids are appended.
     */
    private StringBuffer serviceId = new StringBuffer();

    /**
     * Stays null until byAadress runs, and is passed to WorkerListActivity as it is.
     */
    private String lng;

    private String lat;

    /**
     * Points at the live screen so code outside it can call byAadress; onDestroy clears it only
     * while it still refers to this activity.
     */
    public static FindWorkerConfirmProject instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findworker_confirmproject);
        AppClose.getInstance().addActivity(this);
        instance = this;
        // init must come before jsonData, because the response listener sets adapters on the grids
        // that init looks up.
        init();
        jsonData();
    }

    /**
     * @Description: 刷新gridview
     */
    private void changeData() {
        // Each adapter exists only after its part of the response arrived, so either one may still
        // be null when a grid is tapped.
        if (mAdapter != null) {
            mAdapter.changeData(projectList);
        }
        if (sAdapter != null) {
            sAdapter.changeData(serviceList);
        }
    }

    /**
     * @Description: 重新定位
     */
    public void byAadress(final Double jingdu, final Double weidu) {

        // The first argument is stored in lat and the second in lng; string concatenation turns a
        // null Double into the text "null".
        lat = jingdu + "";
        lng = weidu + "";

        line.setChecked(true);

        // Marks offline mode; the line button's click listener clears typeId, so only this call
        // makes submit possible on the offline path.
        typeId = "16";
    }

    /**
     * @Description: 初始化数据
     */
    private void jsonData() {
        String url = AddressData.URLhead + "?c=shifu&a=weixiulingyu";

        // Both lists start empty before the request, so the grids have nothing to tap until the
        // response fills them.
        projectList = new ArrayList<FindWorkerBean>();
        serviceList = new ArrayList<FindWorkerBean>();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject data = response.getJSONObject("data");

                    // org.json's getString returns the text "null" for a JSON null, so that case
                    // skips building the list and the grid keeps no adapter.
                    if (!data.getString("shifulist").equals("null")) {
                        JSONArray da = data.getJSONArray("shifulist");
                        for (int i = 0; i < da.length(); i++) {
                            FindWorkerBean bean = new FindWorkerBean();

                            bean.id = da.getJSONObject(i).getString("id");

                            bean.name = da.getJSONObject(i).getString("name");

                            bean.click = false;

                            projectList.add(bean);
                        }

                        mAdapter = new FindWorkerAdapter(FindWorkerConfirmProject.this, projectList);
                        // Clearing the adapter first makes the grid drop any views built for a
                        // previous adapter before the new one is attached.
                        projectGridView.setAdapter(null);
                        projectGridView.setAdapter(mAdapter);
                    }

                    if (!data.getString("row").equals("null")) {


                        JSONArray da = data.getJSONArray("row");
                        for (int i = 0; i < da.length(); i++) {
                            FindWorkerBean bean = new FindWorkerBean();

                            // Services use type_id as their id, while projects use id.
                            bean.id = da.getJSONObject(i).getString("type_id");

                            bean.name = da.getJSONObject(i).getString("name");

                            bean.click = false;

                            serviceList.add(bean);
                        }
                        // Holds one slot per service, indexed by grid position; every slot starts
                        // as null, meaning not selected. If row is "null", sClickId stays null and
                        // the submit loop skips it.
                        sClickId = new String[serviceList.size()][1];
                        sAdapter = new FindWorkerAdapter(FindWorkerConfirmProject.this, serviceList);
                        serviceGridView.setAdapter(null);
                        serviceGridView.setAdapter(sAdapter);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        };

        // 读取失败
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // On failure both lists stay empty and the grids show nothing.
                Toast.makeText(FindWorkerConfirmProject.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        };
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, listener, errorListener);
        // The tag lets onDestroy cancel this request by name.
        jsonRequest.setTag("fwjsonData");
        Myapplication.getHttpQueues().add(jsonRequest);
    }

    /**
     * @Description: Function of all initializers
     */
    private void init() {

        projectGridView = (CustomGridView) findViewById(R.id.findworker_confirmproject_gridView);
        serviceGridView = (CustomGridView) findViewById(R.id.findworker_confirmproject_gridView2);
        online = (RadioButton) findViewById(R.id.findworker_confirmproject_online);
        line = (RadioButton) findViewById(R.id.findworker_confirmproject_line);
        submit = (TextView) findViewById(R.id.findworker_confirmproject_submit);
        back = (ImageButton) findViewById(R.id.findworker_confirmproject_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                online.setChecked(true);
                line.setChecked(false);
                // "8" marks online mode; unlike the offline button, this one sets typeId directly.
                typeId = "8";
            }
        });
        line.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                online.setChecked(false);
                // typeId is cleared so that submit is refused until byAadress sets "16" after a
                // location comes back from the map screen.
                typeId = "";
                Intent intent = new Intent(FindWorkerConfirmProject.this,
                        MapBaiDu.class);
                intent.putExtra("startAddress", "找师傅定位");

                startActivity(intent);
            }
        });
        projectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Tapping the selected project deselects it, and tapping another one clears the
                // item at tag first. tag is updated even on deselect. Example: tap 2 turns item 2
                // on and sets tag to 2; tapping 2 again turns it off with pClickId ""; tapping 5
                // then clears item 2 again and selects item 5.
                if (projectList.get(position).click) {
                    projectList.get(position).click = false;
                    pClickId = "";
                } else {
                    if (tag != -1)
                        projectList.get(tag).click = false;
                    projectList.get(position).click = true;
                    pClickId = projectList.get(position).id;
                }
                tag = position;
                changeData();
            }
        });

        serviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Services toggle independently; the slot at the same position mirrors the click
                // flag, holding the id when selected and "" when deselected.
                if (serviceList.get(position).click) {
                    serviceList.get(position).click = false;
                    sClickId[position][0] = "";
                } else {
                    serviceList.get(position).click = true;
                    sClickId[position][0] = serviceList.get(position).id;
                }

                changeData();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission goes ahead only when a project is selected and typeId is set ("8"
                // online, "16" after relocation). With no services picked, fuwu is sent as an
                // empty string.
                if (pClickId.equals("") || "".equals(sClickId) || typeId.equals("")) {

                    Toast.makeText(FindWorkerConfirmProject.this, "请选择条件", Toast.LENGTH_SHORT).show();

                } else {

                    serviceId.setLength(0);

                    // Skips null and empty slots and puts commas only between ids. Example: slots
                    // "3", null, "7" give "3,7".
                    for (int i = 0; sClickId != null && i < sClickId.length; i++) {
                        if (sClickId[i][0] != null && !sClickId[i][0].equals("")) {
                            if (serviceId.length() != 0) {
                                serviceId.append(",");
                            }
                            serviceId.append(sClickId[i][0]);
                        }
                    }

                    Intent intent = new Intent(FindWorkerConfirmProject.this, WorkerListActivity.class);
                    intent.putExtra("gongcheng",pClickId);
                    intent.putExtra("fuwu", serviceId.toString());
                    intent.putExtra("typeid", typeId);
                    intent.putExtra("lng", lng);
                    intent.putExtra("lat", lat);

                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Cancelling by tag keeps a pending response from being delivered after the views and
        // lists below are set to null.
        Myapplication.getHttpQueues().cancelAll("fwjsonData");
        projectGridView.setAdapter(null);
        serviceGridView.setAdapter(null);
        online.setOnClickListener(null);
        line.setOnClickListener(null);
        submit.setOnClickListener(null);
        back.setOnClickListener(null);
        projectList.clear();
        serviceList.clear();

        projectGridView = null;
        serviceGridView = null;
        online = null;
        line = null;
        submit = null;

        projectList = null;
        serviceList = null;
        serviceId = null;

        back = null;

        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it still refers to this one.
        if (instance == this) {
            instance = null;
        }

        setContentView(R.layout.a);
        super.onDestroy();
    }
}
