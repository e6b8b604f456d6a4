/*
 * Collects a repair worker's profile and posts it to the server in one of three modes, chosen by
 * the "from" intent extra: first registration ("wltext"), a plain profile edit ("pdeditinfo") or a
 * resubmission for review ("shenhe"). An avatar, ID-card photos and certificate photos each go the
 * same way: camera or gallery, then a crop activity, then a saved file, then a multipart upload on
 * a background thread. The flags avatarPickActive and pickTarget decide which of the three the
 * next result belongs to, and address holds the file name that the crop, the upload and the
 * failure rollback all share. Brand, field and level choices come back through onActivityResult,
 * and the service area comes back through an "Exitcity" broadcast that reads AddressData's static
 * lists. CommitMsg checks the form for the current mode and sends one JSON POST through the Volley
 * queue.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.CustomGridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册工种和详细资料填写界面
 */

public class RegisterWorkerActivity extends BaseActivity {
    /**
     * Set from the launching intent in init. Only "wltext", "pdeditinfo" and "shenhe" make
     * CommitMsg do anything.
     */
    String from = "";
    private ImageButton rwback;//返回键
    private Button rwtext;//提交修改按钮
    /**
     * Starts as today's date. month is zero-based, as Calendar and DatePicker give it, so it gets
     * +1 whenever it is shown.
     */
    private int year, month, day;
    private TextView rw_date;//工作时间
    private TextView rw_et3;//工种等级
    private EditText rw_et0, rw_et1, rw_et1_1, rw_et1_2, rw_et2, rw_et5, rw_et6;//昵称,姓名,联系方式,证件号码,居住地址,工作年数,工作经验
    private RelativeLayout rw_lay1, rw_lay2, rw_lay4;//维修品牌,擅长领域,服务区域(加载修饰)
    private TextView rw_gviewPT, rw_gviewCT, rw_gviewDT;//省市县描述
    private TextView rw_lay3;
    private RelativeLayout rw_rla1, rw_rla3;//工种等级,开始工作年份(加载修饰)
    private CheckBox reworkbox;//默认头像
    private CircleImg userPic;//头像上传
    /**
     * These stay null until the matching chooser returns. The province, city and district lists
     * are assigned straight from AddressData, so they are the same list objects, not copies.
     */
    private ArrayList<String> abresultId, abresultName, afresultId, afresultName,//维修品牌,领域id
            provinceId, provinceName, cityId, cityName, districtId,
            districtName;//省市县结果id

    /**
     * The gallery request code. onActivityResult tests the literal 1, so the two must stay equal.
     */
    private static final int RESULT_LOAD_IMAGE = 1;// 标识选择照片

    /**
     * Static, so it is shared by every instance of this activity and keeps its value after one
     * finishes. "idcard" or "certificate" sends the next cropped image to that grid, and ""
     * matches neither.
     */
    private static String pickTarget = "";//图片选择标识符

    /**
     * Request codes for the brand, field and level choosers. onActivityResult matches the level
     * one with the literal 3.
     */
    private static final int AB_OK = 4;
    private static final int AF_OK = 5;
    private static final int WCL_OK = 3;
    /**
     * Holds up to three ID-card photos, shown with one add tile while fewer than three are
     * present.
     */
    private CustomGridView noScrollgridview;//身份证上传九宫格
    private CustomGridView rw_gview1, rw_gview2, rw_gview3;//维修品牌,领域,资质证书
    private CustomGridView rw_gviewP, rw_gviewC, rw_gviewD;//省市县
    private TextView rw_plink;//协议连接
    /**
     * Index i here matches index i of idCardData. The adder, the delete button and the rollback
     * change both lists together.
     */
    public List<Bitmap> bmp = new ArrayList<Bitmap>();//身份证图片
    /**
     * Matches certificateData index by index, in the same way as bmp and idCardData.
     */
    public List<Bitmap> bmpo = new ArrayList<Bitmap>();//资质证书图片
    private static final int TAKE_PICTURE = 6;
    private Uri photoUri;
    private RelativeLayout reworkl3;//资质证书(隐藏)
    private LinearLayout reworkl1, reworkl2, reworkl4, reworkl5;//修改信息时隐藏的布局
    private GridAdapter idCardAdapter;//身份证九宫格适配器
    private GridAdaptero certificateAdapter;//资质证书九宫格适配器
    private float dpScale;//不同尺寸手机比例适配
    private CheckBox rw_pbox;//协议勾选框
    /**
     * Static and shared across instances. Each crop result sets it, and the upload thread
     * dismisses it.
     */
    private static ProgressDialog progressDialog;//图片上传加载框
    private Context mContext;
    /**
     * startPhotoZoom passes the literal 2, so this constant must stay 2.
     */
    private static final int CUT_PHOTO_REQUEST_CODE = 2;
    /**
     * When true, the next image result is taken as the avatar, whatever pickTarget says. The
     * avatar click sets it, the grid clicks clear it, and the crop handler resets it once used.
     */
    Boolean avatarPickActive = false;
    /**
     * Base file name of the latest crop, a yyyyMMddHHmmss timestamp. The crop handler and
     * uploadFailed both append ".jpg" to it.
     */
    String address = "";
    private String imgUrl = AddressData.URLheadInfo + "up.php";
    /**
     * Path of the saved file that the next upload thread sends. Each crop result overwrites it.
     */
    private String urlpath;
    /**
     * Holds the reply text of the latest upload that returned HTTP 200.
     */
    private String resultStr = "";
    protected BroadcastReceiver broadcastReceiver;//城市地址传值
    /**
     * An empty string means no avatar, which blocks submission in the registration and review
     * modes. Otherwise it holds the uploaded file name or the bundled default name.
     */
    String logoData = "";//裁剪头像地址
    /**
     * Each map has a single "idname" key holding the uploaded file name. The order matches bmp.
     */
    List<Map<String, Object>> idCardData = new ArrayList<Map<String, Object>>();//身份证照片数据
    List<Map<String, Object>> certificateData = new ArrayList<Map<String, Object>>();//证书照片数据

    SharedPreferences pref;
    String sfid = "";//工人id,用于修改的时候明确修改的工人
    String userId = "";
    /**
     * Level text returned by MechanicLevelActivity. It stays "" until one is chosen, and that
     * blocks submission in two of the modes.
     */
    private String wlresult = "";//工种等级数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.registerworker);
        AppClose.getInstance().addActivity(this);
        // Binds views and reads the "from" extra. The listeners and grid setup below rely on the
        // fields it fills in.
        init();
        mContext = this;
        // A dimension resource in pixels for this screen. The grid column widths below are
        // multiples of it, so it must be set before gridviewInit and gridInit run.
        dpScale = getResources().getDimension(R.dimen.dp);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both grids start empty, so each shows only its add tile.
        gridviewInit();
        gridInit();
        userPic.setOnClickListener(new View.OnClickListener() {//头像上传
            @Override
            public void onClick(View arg0) {
                // Same test as comparing with Environment.MEDIA_MOUNTED. Without mounted external
                // storage no picker is offered.
                if ("mounted".equals(android.os.Environment
                        .getExternalStorageState())) {
                    // Set before the popup opens, so whichever source the user picks, the crop
                    // result goes to the avatar branch.
                    avatarPickActive = true;
                    // 创建对话框对象,
                    CircleImg parent2 = userPic;
                    // The constructor shows the popup itself, so nothing else is done with this
                    // reference.
                    PopupWindows popupWindows = new PopupWindows(RegisterWorkerActivity.this, parent2);
                } else {
                    Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        reworkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box puts the bundled default image name in logoData, which passes
                // the avatar check without any upload. Unchecking empties logoData, even if a
                // photo was uploaded before.
                if (isChecked) {
                    logoData = "workerlogo.png";
                    userPic.setImageResource(R.drawable.workerlogo);
                } else {
                    logoData = "";
                    userPic.setImageResource(R.drawable.ic_add_pic);
                }
            }
        });
        rw_rla1.setOnClickListener(new View.OnClickListener() {//工种等级选择
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(RegisterWorkerActivity.this, MechanicLevelActivity.class);
                // The level comes back under request code 3 as the "wlresult" string extra.
                startActivityForResult(intent, WCL_OK);
            }
        });
        rw_lay4.setOnClickListener(new View.OnClickListener() {//服务城市选择
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(RegisterWorkerActivity.this, ProvinceActivity.class);
                // Started without a result code. The chosen area comes back only through the
                // "Exitcity" broadcast registered in onResume.
                startActivity(intent);
            }
        });
        rw_rla3.setOnClickListener(new View.OnClickListener() {//日期选择
            @Override
            public void onClick(View arg0) {
                // Opens on the stored year, month and day, so it reopens on the last date the user
                // picked.
                new DatePickerDialog(RegisterWorkerActivity.this, Datelistener, year, month, day).show();
            }
        });
        rw_lay1.setOnClickListener(new View.OnClickListener() {//负责维修的品牌
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(RegisterWorkerActivity.this, AtBrandActivity.class);
                // The chosen brands come back as two parallel string lists under AB_OK.
                startActivityForResult(intent, AB_OK);
            }
        });
        rw_lay2.setOnClickListener(new View.OnClickListener() {//工作领域
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(RegisterWorkerActivity.this, AtFieldActivity.class);
                // The chosen fields come back as two parallel string lists under AF_OK.
                startActivityForResult(intent, AF_OK);
            }
        });
        rwtext.setOnClickListener(new View.OnClickListener() {//提交修改
            @Override
            public void onClick(View arg0) {
                CommitMsg();
            }
        });
        rw_plink.setOnClickListener(new View.OnClickListener() {//服务协议
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(RegisterWorkerActivity.this, WorkerWeb.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs one of three independent blocks, chosen by from. In each block the first failed check
     * shows a toast and nothing is sent. Otherwise a JSON POST goes out, and the reply listener
     * either shows the server's error or refreshes the caller and finishes.
     */
    private void CommitMsg() {//提交修改
        // First registration. Every field, the avatar, three ID photos, a level, an area, brands
        // and fields are all required.
        if (from.equals("wltext")) {//第一次注册工人
            String ed0 = rw_et0.getText().toString();
            String ed1 = rw_et1.getText().toString();
            String ed1_1 = rw_et1_1.getText().toString();
            String ed1_2 = rw_et1_2.getText().toString();
            String ed2 = rw_et2.getText().toString();
            String ed3 = rw_date.getText().toString();
            String ed5 = rw_et5.getText().toString();
            String ed6 = rw_et6.getText().toString();
            if (logoData.equals("")) {//验证
                Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
            } else if (ed0.equals("")) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else if (ed1.equals("")) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            } else if (ed1_1.equals("") || ed1_1.length() < 11) {
                Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
            } else if (ed1_2.equals("")) {
                Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show();
            } else if (ed2.equals("")) {
                Toast.makeText(this, "请输入居住地址", Toast.LENGTH_SHORT).show();
            } else if (idCardData.size() < 3) {
                Toast.makeText(this, "请上传证件正反照片及本人手持证件照", Toast.LENGTH_SHORT).show();
            } else if (wlresult.equals("")) {
                Toast.makeText(this, "请选择技工等级", Toast.LENGTH_SHORT).show();
            } else if (provinceId == null || cityId == null || districtId == null) {
                Toast.makeText(this, "请选择服务区域", Toast.LENGTH_SHORT).show();
            } else if (provinceId.size() == 0 && cityId.size() == 0 && districtId.size() == 0) {
                Toast.makeText(this, "请选择服务区域", Toast.LENGTH_SHORT).show();
            } else if (ed3.equals("")) {
                Toast.makeText(this, "请输入开始工作年份", Toast.LENGTH_SHORT).show();
            } else if (ed5.equals("") && ed5.length() < 3) {
                Toast.makeText(this, "请输入工作年数", Toast.LENGTH_SHORT).show();
            } else if (ed6.equals("")) {
                Toast.makeText(this, "请输入相关工作经验", Toast.LENGTH_SHORT).show();
            } else if (abresultId == null) {
                Toast.makeText(this, "请选择擅长的品牌", Toast.LENGTH_SHORT).show();
            } else if (abresultId.size() == 0) {
                Toast.makeText(this, "请选择擅长的品牌", Toast.LENGTH_SHORT).show();
            } else if (afresultId == null) {
                Toast.makeText(this, "请选择擅长的领域", Toast.LENGTH_SHORT).show();
            } else if (afresultId.size() == 0) {
                Toast.makeText(this, "请选择擅长的领域", Toast.LENGTH_SHORT).show();
            } else {
                String httpUrl = AddressData.URLhead + "index.php?c=shifu&a=shifu_insert";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("user_id", userId);
                map.put("user_head", logoData);
                map.put("shifu_name", ed0);//昵称
                map.put("user_name", ed1);//姓名
                map.put("tel", ed1_1);//手机
                map.put("address", ed2);//地址
                map.put("idcard_num", ed1_2);//身份证号码
                // This raw list of maps is a placeholder. Once the JSONObject is built it is
                // replaced by imgList_s, which keeps only each "idname".
                map.put("shenfenzheng_a", idCardData);//身份证照片

                map.put("workl", wlresult);//工种等级
                map.put("date", ed3);//开始工作年份
                map.put("date_num", ed5);//工作年数
                map.put("work_e", ed6);//工作经验

                // Copies the map's entries, so keys put afterwards are added to the object, not to
                // the map.
                JSONObject jsonObject = new JSONObject(map);
                try {
                    JSONArray  imgList = new JSONArray();
                    JSONArray  imgList_s = new JSONArray();
                    // Certificates are optional. An empty list is still sent as an empty
                    // "repair_pic" array.
                    for (int i = 0; i < certificateData.size(); i++) {//证书照片
                        JSONObject jsonObjecti = new JSONObject();
                        jsonObjecti.put("idname", certificateData.get(i).get("idname").toString());
                        imgList.put(jsonObjecti);
                    }
                    for (int i = 0; i < idCardData.size(); i++) {//身份证照片
                        JSONObject jsonObjecti = new JSONObject();
                        jsonObjecti.put("idname", idCardData.get(i).get("idname").toString());
                        imgList_s.put(jsonObjecti);
                    }
                    jsonObject.put("shenfenzheng_a", imgList_s);//身份证照片
                    jsonObject.put("repair_pic", imgList);//证书照片

                    // In this branch validation has already ruled out null. The checks matter in
                    // the other two branches, where a null list just leaves its key out.
                    if (provinceId != null) {
                        JSONArray provinceJson = new JSONArray(provinceId);
                        jsonObject.put("province", provinceJson);
                    }
                    if (cityId != null) {
                        JSONArray cityJson = new JSONArray(cityId);
                        jsonObject.put("city", cityJson);
                    }
                    if (districtId != null) {
                        JSONArray districtJson = new JSONArray(districtId);
                        jsonObject.put("district", districtJson);
                    }

                    if (abresultId != null) {
                        JSONArray abresultIdj = new JSONArray(abresultId);//维修品牌id
                        jsonObject.put("brand_id", abresultIdj);
                    }

                    if (afresultId != null) {
                        JSONArray afresultIdj = new JSONArray(afresultId);//擅长领域id
                        jsonObject.put("field_id", afresultIdj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Prints the full payload, including name, phone and ID number, to standard
                // output.
                System.out.println("注册post"+jsonObject);
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        httpUrl, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject s) {
                                try {
                                    // A reply without "errcode" or "errorMessage" throws here. The
                                    // exception is only printed, so the user sees no message and
                                    // the screen stays open.
                                    String err = s.getString("errcode");
                                    String errMsg = s.getString("errorMessage");
                                    if (err.equals("1")) {
                                        Toast.makeText(RegisterWorkerActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(RegisterWorkerActivity.this, "恭喜你注册成功，请等待审核", Toast.LENGTH_SHORT).show();
                                        // Reads a static instance of the worker list screen, so
                                        // that screen must already exist when registration
                                        // succeeds.
                                        WorkerListActivity.instance.SearchWorkerMethod("");
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                // Network and HTTP failures show Volley's error text as they are.
                                Toast.makeText(RegisterWorkerActivity.this, arg0.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                // The tag lets requests be cancelled through the queue by name. Each of the three
                // branches uses the same tag.
                jsonRequest.setTag("RegCommitMsg");
                Myapplication.getHttpQueues().add(jsonRequest);
            }
        }
        // Profile edit. Only the phone is checked, and only when it was filled in. Empty fields
        // are sent as empty strings.
        if (from.equals("pdeditinfo")) {//普通用户修改信息
            String ed0 = rw_et0.getText().toString();
            String ed1_1 = rw_et1_1.getText().toString();
            String ed2 = rw_et2.getText().toString();
            String ed6 = rw_et6.getText().toString();
            // An empty phone passes. A non-empty one needs at least 11 characters, so "1380000" is
            // rejected.
            if (!ed1_1.equals("") && ed1_1.length() < 11) {
                Toast.makeText(this, "手机号输入错误", Toast.LENGTH_SHORT).show();
            } else {
                String httpUrl = AddressData.URLhead + "index.php?c=shifu&a=update_shifu&shifu_id";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("shifu_id", sfid);
                map.put("user_id", userId);
                map.put("user_head", logoData);
                map.put("shifu_name", ed0);
                map.put("tel", ed1_1);
                map.put("address", ed2);
                // Can be "" if no level was chosen on this screen, and it is sent that way.
                map.put("workl", wlresult);
                map.put("work_e", ed6);
                JSONObject jsonObject = new JSONObject(map);
                try {
                    // Here the lists may still be null, and then province, city, district,
                    // brand_id and field_id are left out of the request.
                    if (provinceId != null) {
                        JSONArray provinceJson = new JSONArray(provinceId);
                        jsonObject.put("province", provinceJson);
                    }
                    if (cityId != null) {
                        JSONArray cityJson = new JSONArray(cityId);
                        jsonObject.put("city", cityJson);
                    }
                    if (districtId != null) {
                        JSONArray districtJson = new JSONArray(districtId);
                        jsonObject.put("district", districtJson);
                    }

                    if (abresultId != null) {
                        JSONArray abresultIdj = new JSONArray(abresultId);
                        jsonObject.put("brand_id", abresultIdj);
                    }

                    if (afresultId != null) {
                        JSONArray afresultIdj = new JSONArray(afresultId);
                        jsonObject.put("field_id", afresultIdj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("修改shenhe字段不是3，post"+jsonObject);
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        httpUrl, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject s) {
                                try {
                                    String err = s.getString("errcode");
                                    String errMsg = s.getString("errorMessage");
                                    if (err.equals("1")) {
                                        Toast.makeText(RegisterWorkerActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(RegisterWorkerActivity.this, "恭喜你修改成功", Toast.LENGTH_SHORT).show();
                                        // Refreshes a static instance of the details screen, which
                                        // must exist, before this screen closes.
                                        PersonalDetails.instance.AllInfoMethod();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                Toast.makeText(RegisterWorkerActivity.this, arg0.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                jsonRequest.setTag("RegCommitMsg");
                Myapplication.getHttpQueues().add(jsonRequest);
            }
        }
        // Resubmission for review. The checks are the same as for first registration, but no
        // certificate pictures are sent.
        if (from.equals("shenhe")) {//重新提交审核信息
            String ed0 = rw_et0.getText().toString();
            String ed1 = rw_et1.getText().toString();
            String ed1_1 = rw_et1_1.getText().toString();
            String ed1_2 = rw_et1_2.getText().toString();
            String ed2 = rw_et2.getText().toString();
            String ed3 = rw_date.getText().toString();
            String ed5 = rw_et5.getText().toString();
            String ed6 = rw_et6.getText().toString();
            if (logoData.equals("")) {
                Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
            } else if (ed0.equals("")) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else if (ed1.equals("")) {
                Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            } else if (ed1_1.equals("") || ed1_1.length() < 11) {
                Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
            } else if (ed1_2.equals("")) {
                Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show();
            } else if (ed2.equals("")) {
                Toast.makeText(this, "请输入居住地址", Toast.LENGTH_SHORT).show();
            } else if (idCardData.size() < 3) {
                Toast.makeText(this, "请上传证件正反照片及本人手持证件照", Toast.LENGTH_SHORT).show();
            } else if (wlresult.equals("")) {
                Toast.makeText(this, "请选择技工等级", Toast.LENGTH_SHORT).show();
            } else if (provinceId == null || cityId == null || districtId == null
                    || provinceId.size() == 0 && cityId.size() == 0 && districtId.size() == 0) {
                Toast.makeText(this, "请选择服务区域", Toast.LENGTH_SHORT).show();
            } else if (ed3.equals("")) {
                Toast.makeText(this, "请输入开始工作年份", Toast.LENGTH_SHORT).show();
            } else if (ed5.equals("")) {
                Toast.makeText(this, "请输入工作年数", Toast.LENGTH_SHORT).show();
            } else if (ed6.equals("")) {
                Toast.makeText(this, "请输入相关工作经验", Toast.LENGTH_SHORT).show();
            } else if (abresultId == null || abresultId.size() == 0) {
                Toast.makeText(this, "请选择擅长的品牌", Toast.LENGTH_SHORT).show();
            } else if (afresultId == null || afresultId.size() == 0) {
                Toast.makeText(this, "请选择擅长的领域", Toast.LENGTH_SHORT).show();
            } else {
                String httpUrl = AddressData.URLhead + "index.php?c=shifu&a=shifu_review";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("shifu_id", sfid);
                map.put("user_id", userId);
                map.put("user_head", logoData);
                map.put("shifu_name", ed0);//昵称
                map.put("user_name", ed1);//姓名
                map.put("tel", ed1_1);//手机
                map.put("address", ed2);//地址
                map.put("idcard_num", ed1_2);//身份证号码
                // Unlike the registration branch, this value is not replaced afterwards. The
                // JSONObject constructor turns the list of maps into its JSON form.
                map.put("shenfenzheng_a", idCardData);//身份证照片

                map.put("workl", wlresult);//工种等级
                map.put("date", ed3);//开始工作年份
                map.put("date_num", ed5);//工作年数
                map.put("work_e", ed6);//工作经验

                JSONObject jsonObject = new JSONObject(map);
                try {
                    if (provinceId != null) {
                        JSONArray provinceJson = new JSONArray(provinceId);
                        jsonObject.put("province", provinceJson);
                    }
                    if (cityId != null) {
                        JSONArray cityJson = new JSONArray(cityId);
                        jsonObject.put("city", cityJson);
                    }
                    if (districtId != null) {
                        JSONArray districtJson = new JSONArray(districtId);
                        jsonObject.put("district", districtJson);
                    }

                    if (abresultId != null) {
                        JSONArray abresultIdj = new JSONArray(abresultId);
                        jsonObject.put("brand_id", abresultIdj);
                    }

                    if (afresultId != null) {
                        JSONArray afresultIdj = new JSONArray(afresultId);
                        jsonObject.put("field_id", afresultIdj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("修改shenhe字段是3，post"+jsonObject);
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        httpUrl, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject s) {
                                try {
                                    String err = s.getString("errcode");
                                    String errMsg = s.getString("errorMessage");
                                    if (err.equals("1")) {
                                        Toast.makeText(RegisterWorkerActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(RegisterWorkerActivity.this, "恭喜你提交成功，请再次等待审核", Toast.LENGTH_SHORT).show();
                                        WorkerListActivity.instance.SearchWorkerMethod("");
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                Toast.makeText(RegisterWorkerActivity.this, arg0.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                jsonRequest.setTag("RegCommitMsg");
                Myapplication.getHttpQueues().add(jsonRequest);
            }
        }
    }

    /**
     * Stores the picked date so the next dialog opens on it, then shows it as year-month-day
     * without zero padding.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int years, int months, int dayOfMonth) {
            year = years;
            month = months;
            day = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // The month is zero-based, so picking the third month gives months 2, shown as "3". A
            // fifth day shows as "5", not "05".
            rw_date.setText(year + "-" + (month + 1) + "-" + day);
        }
    };

    /**
     * A full-screen chooser shown as soon as it is built. The camera button calls photo(), the
     * gallery button starts a pick under request code 1, and each button closes the popup.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.linear_photo); // 打开拍照
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Giving the popup a background lets taps outside it and the back key close it on
            // older platform releases.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Anchored to the bottom of the window that holds the given view. Only that window is
            // used, the view's own position is not.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camerass);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photos);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancels);

            ll_popup.setVisibility(View.VISIBLE);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The plain string form of the pick action, limited to images in external
                    // media.
                    Intent intent = new Intent("android.intent.action.PICK",
                            null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop, camera and gallery cases share the avatarPickActive and pickTarget routing.
        // The three chooser cases just store their results.
        switch (requestCode) {
            // Gallery result. When avatarPickActive is false and pickTarget is "", the picked
            // image is ignored.
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        //judge the id which need get photo
                        if (avatarPickActive) {//头像裁剪
                            startPhotoZoom(selectedImage);
                        } else if (pickTarget.equals("idcard")) {// 身份证图像
                            startPhotoZoom(selectedImage);
                        } else if (pickTarget.equals("certificate")) {// 证件图像
                            startPhotoZoom(selectedImage);// 裁剪照片
                        }
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE://裁剪完成
                if (resultCode == RESULT_OK && data != null) {
                    // Crop result. The bitmap comes from the "data" extra because startPhotoZoom
                    // asks for return-data.
                    if (avatarPickActive) {
                        // Cleared right away, so the next image result goes to a grid again unless
                        // the avatar is tapped again.
                        avatarPickActive = false;// 将数据标志置空
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = extras.getParcelable("data");//头像裁剪小图
                        // PhotoActivity.bitmap4 gets every cropped image, avatar, ID card and
                        // certificate, in the order they were cropped.
                        PhotoActivity.bitmap4.add(bitmap);
                        // Reframes the crop into a 160 by 160 bitmap, the same size as the crop
                        // output asked for.
                        bitmap = Bimp.createFramedPhoto(160, 160, bitmap, 0);
                        BitmapDrawable bd = new BitmapDrawable(null, bitmap);
                        urlpath = FileUtils.saveFile(mContext, address + ".jpg", bitmap);//头像保存成file文件
                        userPic.setImageDrawable(bd);
                        // Set before the upload finishes. uploadFailed empties it again if this
                        // file fails to upload.
                        logoData = address + ".jpg";
                        progressDialog = ProgressDialog.show(mContext, null, "正在上传图片，请稍候...");
                        new Thread(uploadImageRunnable).start();
                    } else if (pickTarget.equals("idcard")) {//身份证裁剪完成
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = extras.getParcelable("data");
                        PhotoActivity.bitmap4.add(bitmap);
                        bitmap = Bimp.createFramedPhoto(160, 160, bitmap, 0);
                        urlpath = FileUtils.saveFile(mContext, address + ".jpg", bitmap);
                        // Added to bmp before the map goes into idCardData, so the two lists grow
                        // together and keep the same indices.
                        bmp.add(bitmap);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("idname", address + ".jpg");
                        idCardData.add(map);

                        // Rebuilds the adapter and width so the new picture shows, and the add
                        // tile goes away once there are three.
                        gridviewInit();
                        progressDialog = ProgressDialog.show(mContext, null, "正在上传图片，请稍候...");
                        new Thread(uploadImageRunnable).start();
                    } else if (pickTarget.equals("certificate")) {//证书裁剪完成
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = extras.getParcelable("data");
                        PhotoActivity.bitmap4.add(bitmap);
                        bitmap = Bimp.createFramedPhoto(160, 160, bitmap, 0);
                        urlpath = FileUtils.saveFile(mContext, address + ".jpg", bitmap);
                        bmpo.add(bitmap);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("idname", address + ".jpg");
                        certificateData.add(map);

                        gridInit();
                        progressDialog = ProgressDialog.show(mContext, null, "正在上传图片，请稍候...");
                        new Thread(uploadImageRunnable).start();
                    }
                }
                break;
            // The photo was written to photoUri through EXTRA_OUTPUT, so the result intent is not
            // read. Only the routing flags decide whether it is cropped.
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    if (avatarPickActive) {
                        startPhotoZoom(photoUri);
                    } else if (pickTarget.equals("idcard")) {// 身份证照片
                        startPhotoZoom(photoUri);
                    } else if (pickTarget.equals("certificate")) {// 证件照片
                        startPhotoZoom(photoUri);// 裁剪照片
                    }
                }

                break;

            // Backing out of the chooser gives a null intent. The NullPointerException is
            // swallowed and the earlier choice stays as it was.
            case AB_OK://维修品牌
                try {
                    abresultId = data.getStringArrayListExtra("abresultId");
                    abresultName = data.getStringArrayListExtra("abresultName");
                    rw_gview1.setAdapter(new AtListAdapter(this, abresultName));
                } catch (NullPointerException e) {

                }

                break;
            case AF_OK://维修领域
                try {
                    afresultName = data.getStringArrayListExtra("afresultName");
                    afresultId = data.getStringArrayListExtra("afresultId");
                    rw_gview2.setAdapter(new AtListAdapter(this, afresultName));
                } catch (NullPointerException e) {

                }

                break;

            // A null intent or missing extras throw NullPointerException, which is swallowed, so
            // wlresult keeps its old value.
            case 3://工种等级
                try {
                    wlresult = data.getExtras().getString("wlresult");
                    rw_et3.setText(wlresult);
                } catch (NullPointerException e) {
                }
                break;

        }
    }

    /**
     * Gets a new temp file for the camera under a templmg folder in external storage. If storage
     * is not mounted, tmpFile stays null and nothing starts, without any message.
     */
    public void photo() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
            String state = Environment.getExternalStorageState();
            String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
            File tmpFile = null;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File dir = new File(tmpPath);
                if (!dir.exists()) dir.mkdirs();
                // Names the file by the current milliseconds, so each shot gets its own file.
                // onDestroy deletes the whole folder.
                tmpFile = new File(tmpPath + System.currentTimeMillis() + ".JPEG");
            }
            if (tmpFile != null) {
                String targetPath = tmpFile.getPath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容7.0
                    photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tmpFile);
                } else {
                    photoUri = Uri.fromFile(tmpFile);
                }
                // The camera writes the full image to this Uri, and the TAKE_PICTURE result reads
                // it back through photoUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 大图切割
     */
    private void startPhotoZoom(Uri uri) {
        // Second-level timestamp, for example 14:03:09 gives ...140309. Two crops started in the
        // same second get the same name and overwrite each other's file.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        address = format1.format(date);
        // The system crop intent. It asks for a 1:1 box scaled to 160 by 160 pixels and returned
        // inline.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", true);
        // The literal matches CUT_PHOTO_REQUEST_CODE, which onActivityResult uses to spot crop
        // results.
        startActivityForResult(intent, 2);
    }

    /**
     * Run on a new Thread for each upload. It sends the file at urlpath as a multipart field named
     * "attach", with an empty map of string parameters.
     */
    Runnable uploadImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(imgUrl)) {
                Toast.makeText(mContext, "还没有设置上传服务器的路径！", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            Map<String, File> files = new HashMap<String, File>();
            try {
                URL url = new URL(imgUrl);
                // Reads urlpath when the thread runs, so a later crop that changes it first would
                // be sent in its place.
                files.put("attach", new File(urlpath));
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                try {
                // Only the connect is limited to 5000 ms. Reading the reply has no timeout set
                // here.
                urlConn.setConnectTimeout(5000);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setUseCaches(false);
                urlConn.setRequestProperty("Charset", "UTF-8");
                urlConn.setRequestProperty("ser-Agent", "Fiddler");
                // The boundary declared here has to match the one the NetUtil writers put between
                // parts.
                urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--my_boundary--");
                OutputStream os = urlConn.getOutputStream();
                try {
                DataOutputStream ds = new DataOutputStream(os);
                // Writes the string parameters, then the file part, then the closing boundary.
                // Closing the stream in finally still happens if a write throws.
                NetUtil.writeStringParams(params, ds);
                NetUtil.writeFileParams(files, ds);
                NetUtil.paramsEnd(ds);
                } finally {
                    os.close();
                }

                // Only 200 counts as success. Any other code runs the same rollback as an
                // exception, with a different message.
                if (urlConn.getResponseCode() == 200) {
                    InputStream is = urlConn.getInputStream();
                    try {
                        resultStr = NetUtil.readString(is);
                    } finally {
                        is.close();
                    }
                } else {
                    uploadFailed("请求URL失败！");
                }
                } finally {
                    urlConn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed("图片上传失败，请重试");
            }
            // Reached after both success and failure, so the dialog shown by the crop handler
            // always closes. The early return for an empty URL skips it.
            progressDialog.dismiss();
        }
    };

    /** A picture that did not reach the server leaves the form again, so it is not sent as uploaded. */
    private void uploadFailed(final String message) {
        // Reads address when the failure happens, so it names the latest crop. The list changes
        // are posted to the UI thread, where the adapters and listeners use these lists.
        final String name = address + ".jpg";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                // Only the avatar name is cleared. The avatar image already on screen is left as
                // it is.
                if (name.equals(logoData)) {
                    logoData = "";
                }
                // Only the last entry is checked, since a new picture is always appended. bmp is
                // trimmed at the same index to stay aligned.
                int last = idCardData.size() - 1;
                if (last >= 0 && name.equals(idCardData.get(last).get("idname"))) {
                    idCardData.remove(last);
                    bmp.remove(last);
                    gridviewInit();
                }
                last = certificateData.size() - 1;
                if (last >= 0 && name.equals(certificateData.get(last).get("idname"))) {
                    certificateData.remove(last);
                    bmpo.remove(last);
                    gridInit();
                }
            }
        });
    }

    /**
     * Makes a new adapter and resizes the ID grid to one column per tile: the photos plus an add
     * tile, at most three tiles.
     */
    private void gridviewInit() {
        idCardAdapter = new GridAdapter(this);//创建适配器
        idCardAdapter.setSelectedPosition(0);
        int size;
        // With 1 photo the size is 2 (photo and add tile). With 3 photos it is 3 and the add tile
        // is gone.
        if (bmp.size() < 3) {
            size = bmp.size() + 1;
        } else {
            size = bmp.size();
        }
        ViewGroup.LayoutParams params = noScrollgridview.getLayoutParams();
        // Width is the truncated column width times the tile count. If dpScale were 10, each
        // column would be 94 px and 2 tiles would be 188 px.
        params.width = (int) (9.4f * dpScale) * size;
        noScrollgridview.setLayoutParams(params);
        noScrollgridview.setColumnWidth((int) (9.4f * dpScale));
        noScrollgridview.setStretchMode(GridView.NO_STRETCH);

        noScrollgridview.setNumColumns(size);
        noScrollgridview.setAdapter(idCardAdapter);//绑定九宫格
        //紧接着添加点击监听
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {//点击事件
                // A grid tap sends the next image result to the ID-card branch and cancels any
                // avatar pick still pending.
                avatarPickActive = false;
                pickTarget = "idcard";// 设置数据标志为身份证
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                // The tile just past the last photo is the add tile. It opens the source chooser
                // instead of a preview.
                if (position == bmp.size()) {
                    if ("mounted".equals(android.os.Environment
                            .getExternalStorageState())) {
                        CustomGridView parent2 = noScrollgridview;
                        PopupWindows popupWindows = new PopupWindows(RegisterWorkerActivity.this, parent2);
                    } else {
                        Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Opens a full-size preview of the tapped photo, with index ID and source code
                    // 4.
                    Intent i = new Intent(RegisterWorkerActivity.this, PhotoActivity.class);//转跳图片放大
                    i.putExtra("ID", position);
                    i.putExtra("sID", 4);
                    startActivity(i);
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;// 选中的位置
        private LayoutInflater inflater; // 视图容器
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns 1 for none, 3 for two photos, and 3 for three, when the add tile goes away.
         */
        public int getCount() {
            if (bmp.size() < 3) {
                return bmp.size() + 1;
            } else {
                return bmp.size();
            }
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int coord = position;
            ViewHolder holder = null;
            // Reuses the holder stored in a recycled tile's tag, so the layout is inflated only
            // once per view.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_published_grida,
                        null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The add tile hides the delete button. A recycled photo tile that becomes the add
            // tile has its button hidden here.
            if (position == bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.ic_add_pic));
                holder.bt.setVisibility(View.GONE);
                if (position == 3) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(bmp.get(position));//图片
                // Deleting removes the same index from the preview list, bmp and idCardData,
                // recycles the bitmap, and rebuilds the grid so the positions shift down.
                holder.bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//删除该图片
                        PhotoActivity.bitmap4.remove(coord);
                        bmp.get(coord).recycle();
                        bmp.remove(coord);
                        idCardData.remove(coord);
                        gridviewInit();
                    }
                });
            }

            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView image;
        public Button bt;
    }

    /**
     * Rebuilds the certificate grid, which has no limit on photos, with a fixed 4 columns, the
     * same column width as the ID grid, and an add tile at the end.
     */
    private void gridInit() {
        certificateAdapter = new GridAdaptero(this);//创建适配器
        certificateAdapter.setSelectedPosition(0);

        ViewGroup.LayoutParams params = rw_gview3.getLayoutParams();
        rw_gview3.setLayoutParams(params);
        rw_gview3.setColumnWidth((int) (9.4f * dpScale));
        rw_gview3.setNumColumns(4);
        rw_gview3.setAdapter(certificateAdapter);//绑定九宫格
        //紧接着添加点击监听
        rw_gview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {//点击事件
                avatarPickActive = false;
                pickTarget = "certificate";// 设置数据标志为证件
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                // Same routing as the ID grid, but with pickTarget "certificate", and previews are
                // opened without a source code.
                if (position == bmpo.size()) {
                    if ("mounted".equals(android.os.Environment
                            .getExternalStorageState())) {
                        CustomGridView parent2 = rw_gview3;
                        PopupWindows popupWindows = new PopupWindows(RegisterWorkerActivity.this, parent2);
                    } else {
                        Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent i = new Intent(RegisterWorkerActivity.this, PhotoActivity.class);//转跳图片放大
                    i.putExtra("ID", position);
                    startActivity(i);
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    public class GridAdaptero extends BaseAdapter {
        private int selectedPosition = -1;// 选中的位置
        private LayoutInflater inflater; // 视图容器
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdaptero(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // No cap here, unlike the ID grid: 0 photos give 1 tile and 5 photos give 6.
            return bmpo.size() + 1;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int coord = position;
            ViewHoldero holder = null;
            if (convertView == null) {
                holder = new ViewHoldero();
                convertView = inflater.inflate(R.layout.item_published_grida,
                        null);
                holder.imageo = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {

                holder = (ViewHoldero) convertView.getTag();
            }
            if (position == bmpo.size()) {
                holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.ic_add_pic));
                holder.bto.setVisibility(View.GONE);
            } else {
                holder.imageo.setImageBitmap(bmpo.get(position));
                holder.bto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same index in the preview list, bmpo and certificateData, then
                        // rebuilds the grid so later tiles move down.
                        PhotoActivity.bitmap4.remove(position);
                        bmpo.get(position).recycle();
                        bmpo.remove(position);
                        certificateData.remove(position);
                        gridInit();
                    }
                });
            }
            return convertView;
        }
    }

    public class ViewHoldero {
        public ImageView imageo;
        public Button bto;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
            finish();
        }
        // Runs after finish() as well, so the default back handling still happens.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            FileUtils.deleteDir(new File(Environment.getExternalStorageDirectory() + "/templmg"));
        }
        // Recycling frees the pixel memory. After this, no list may hand these bitmaps to a view.
        for (int i = 0; i < bmp.size(); i++) bmp.get(i).recycle();
        for (int i = 0; i < bmpo.size(); i++) bmpo.get(i).recycle();
        bmp.clear();
        bmpo.clear();
        // Any chooser list that is still null throws NullPointerException here. It is swallowed,
        // so the clears after it and the unregister are skipped.
        try {

            abresultId.clear();
            abresultName.clear();
            afresultId.clear();
            afresultName.clear();
            // Because the area lists are AddressData's own objects, clearing them here also
            // empties the static lists AddressData holds.
            provinceId.clear();
            provinceName.clear();
            cityId.clear();
            cityName.clear();
            districtId.clear();
            districtName.clear();
            idCardData.clear();
            certificateData.clear();
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        } catch (NullPointerException e) {
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("Exitcity");//广播量
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Binds every view, builds the area receiver, loads the stored user and worker ids, sets
     * today's date, and hides the sections the current mode does not use.
     */
    private void init() {//初始化
        reworkl1 = (LinearLayout) findViewById(R.id.reworkl1);
        reworkl2 = (LinearLayout) findViewById(R.id.reworkl2);
        reworkl3 = (RelativeLayout) findViewById(R.id.reworkl3);
        reworkl4 = (LinearLayout) findViewById(R.id.reworkl4);
        reworkl5 = (LinearLayout) findViewById(R.id.reworkl5);
        rw_lay3 = (TextView) findViewById(R.id.rw_lay3);

        rwback = (ImageButton) findViewById(R.id.rwback);
        rwtext = (Button) findViewById(R.id.rwtext);
        userPic = (CircleImg) findViewById(R.id.userPic);
        reworkbox = (CheckBox) findViewById(R.id.reworkbox);
        rw_et0 = (EditText) findViewById(R.id.rw_et0);
        rw_et1 = (EditText) findViewById(R.id.rw_et1);
        rw_et1_1 = (EditText) findViewById(R.id.rw_et1_1);
        rw_et1_2 = (EditText) findViewById(R.id.rw_et1_2);
        rw_et2 = (EditText) findViewById(R.id.rw_et2);
        rw_et3 = (TextView) findViewById(R.id.rw_et3);
        rw_date = (TextView) findViewById(R.id.rw_date);
        rw_et5 = (EditText) findViewById(R.id.rw_et5);
        rw_et6 = (EditText) findViewById(R.id.rw_et6);
        noScrollgridview = (CustomGridView) findViewById(R.id.noScrollgridview);// 身份证图片容器
        rw_rla1 = (RelativeLayout) findViewById(R.id.rw_rla1);
        rw_rla3 = (RelativeLayout) findViewById(R.id.rw_rla3);
        rw_lay1 = (RelativeLayout) findViewById(R.id.rw_lay1);
        rw_lay2 = (RelativeLayout) findViewById(R.id.rw_lay2);
        rw_lay4 = (RelativeLayout) findViewById(R.id.rw_lay4);
        rw_gview1 = (CustomGridView) findViewById(R.id.rw_gview1);
        rw_gview2 = (CustomGridView) findViewById(R.id.rw_gview2);
        rw_gview3 = (CustomGridView) findViewById(R.id.rw_gview3);
        rw_gviewP = (CustomGridView) findViewById(R.id.rw_gviewP);
        rw_gviewC = (CustomGridView) findViewById(R.id.rw_gviewC);
        rw_gviewD = (CustomGridView) findViewById(R.id.rw_gviewD);
        rw_gviewPT = (TextView) findViewById(R.id.rw_gviewPT);
        rw_gviewCT = (TextView) findViewById(R.id.rw_gviewCT);
        rw_gviewDT = (TextView) findViewById(R.id.rw_gviewDT);
        rw_plink = (TextView) findViewById(R.id.rw_plink);
        rw_pbox = (CheckBox) findViewById(R.id.rw_pbox);

        // On each "Exitcity" broadcast, takes over AddressData's current lists and rebuilds the
        // three name grids. A level with no names has its label hidden.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                provinceId = AddressData.provinceId;// 省的id
                provinceName = AddressData.provinceName;// 省的名字
                cityId = AddressData.cityId;// 市的id
                cityName = AddressData.cityName;// 市的名字
                districtId = AddressData.districtId;// 县区的id
                districtName = AddressData.districtName;// 县区的名字
                System.out.println(provinceName + ">>0.0.>>>" + cityName);
                // 初始化gridview
                if (provinceName.toString().equals("[]")) rw_gviewPT.setVisibility(View.GONE);
                else {
                    rw_gviewPT.setVisibility(View.VISIBLE);
                    rw_gviewP.setAdapter(new AtListAdapter(RegisterWorkerActivity.this,
                            provinceName));
                }
                if (cityName.toString().equals("[]")) rw_gviewCT.setVisibility(View.GONE);
                else {
                    rw_gviewCT.setVisibility(View.VISIBLE);
                    rw_gviewC.setAdapter(new AtListAdapter(RegisterWorkerActivity.this,
                            cityName));
                }
                if (districtName.toString().equals("[]")) rw_gviewDT.setVisibility(View.GONE);
                else {
                    rw_gviewDT.setVisibility(View.VISIBLE);
                    rw_gviewD.setAdapter(new AtListAdapter(RegisterWorkerActivity.this,
                            districtName));
                }
            }
        };

        // The user and worker ids come from the "User" preferences and default to "" when they are
        // missing.
        pref = getSharedPreferences("User", MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        sfid = pref.getString("sfid", "");

        // Sets the starting date fields so the date text and the first DatePickerDialog show
        // today.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        c.setTime(myDate);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        rw_date.setText(year + "-" + (month + 1) + "-" + day);
        // The launching intent must carry "from". Without it, the equals calls right below throw
        // NullPointerException.
        from = getIntent().getStringExtra("from");

        // Edit mode hides the identity, date, photo and certificate sections, which matches the
        // smaller payload it sends.
        if (from.equals("pdeditinfo")) {//隐藏布局
            reworkl1.setVisibility(View.GONE);
            reworkl2.setVisibility(View.GONE);
            reworkl3.setVisibility(View.GONE);
            reworkl4.setVisibility(View.GONE);
            reworkl5.setVisibility(View.GONE);
            noScrollgridview.setVisibility(View.GONE);
            rw_lay3.setVisibility(View.GONE);
            rw_gview3.setVisibility(View.GONE);
        }

        // Review mode hides only the certificate section, since resubmission sends no certificate
        // pictures.
        if (from.equals("shenhe")) {
            rw_lay3.setVisibility(View.GONE);
            rw_gview3.setVisibility(View.GONE);
        }

        // The on-screen back button does the same as the back key: it unregisters the receiver,
        // ignoring the not-registered case, and finishes.
        rwback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    unregisterReceiver(broadcastReceiver);
                } catch (IllegalArgumentException e) {
                    if (!e.getMessage().contains("Receiver not registered")) {
                        throw e;
                    }
                }
                finish();
            }
        });
    }
}
