/*
 * Lets a worker answer an order, in one of three modes chosen from intent extras. A key of "n"
 * collects decline reasons. Otherwise the worker confirms a date, or, when status is 出发, 服务完成,
 * 开始服务 or 服务评价已完成, also reports an arrival time, a departure address, photos and a score. init
 * reads the extras and shows or hides sections. The submit button uses the same status test to
 * call Confirm or shifuGo. Both post a JSON body through the shared Volley queue and finish with
 * RESULT_OK when errcode is not "1". Photos come back through onActivityResult into getImg, which
 * fills index-aligned lists that the grid adapter reads.
 */
package cn.ht.jingcai.page.worker;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.CustomGridView;
import cn.ht.jingcai.page.MapBaiDu;
import cn.ht.jingcai.page.timeUtil.DataWheelView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComMessageActivity extends BaseActivity {
    /**
     * Mode switch: "n" selects decline mode. init calls key.equals on the extra, so the launching
     * intent must supply it.
     */
    private String key="";
    private String info="";
    private String imgName;
    private String imgUrlpath;
    private String imagePath;
    /**
     * True after the map screen has been opened from init. Both back paths are ignored until
     * getAddress clears it.
     */
    private boolean finishboo=false;
    private ImageButton cmsg_back;
    private TextView cmsg_text;
    private TextView cmsg_text1;
    private TextView cmsg_text2;
    private TextView cmsg_text3;
    private TextView cmsg_date;
    private TextView cmsg_address;
    private LinearLayout cmsg_ll1;
    private LinearLayout cmsg_ll2;
    private LinearLayout cmsg_ll3;
    private LinearLayout cmsg_ll4;
    private EditText cmsg_edit;
    private RelativeLayout cmsg_rl;
    private Button cmsg_bt;
    private CheckBox cmsg_box1;
    private CheckBox cmsg_box2;
    private CheckBox cmsg_box3;
    private String pomsg="";
    private String rec_id = "";
    private String order_id = "";
    private String status_id = "";
    private String status;
    private String address;


    private Button doPhotoClick,PhotoClick,cancelClick;
    private PopupWindow popupWindow;
    private View view;
    /**
     * Kept index-aligned with imgname and PhotoActivity.bitmap3. getImg appends to all three and
     * the delete button removes the same position from all three.
     */
    public List<Bitmap> imgListBitmap=new ArrayList<Bitmap>();
    private CustomGridView  uploadPhotoGridview;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so a
     * newer instance is not wiped.
     */
    public static ComMessageActivity instance = null;
    /**
     * Each entry maps "idname" to a saved file name such as "<timestamp>comment<user_id>0.jpg".
     * shifuGo joins them into the pingzheng field.
     */
    private List<Map<String, Object>> imgname=new ArrayList<Map<String, Object>>();

    private RatingBar pdgo_good;
    private TextView pdgo_tv;
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery pick.
     */
    private int TAKE_PICTURE=1;       										//调用相机的索引
    private int RESULT_LOAD_IMAGE=2;
    /**
     * Score out of 100: the rating bar value times 20, so 5 stars gives 100.
     */
    private int currentRating=100;
    private String mCurrentLat;
    private String mCurrentLon;
    private static final int KEY_MSG = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commessage);

        AppClose.getInstance().addActivity(this);
        instance = this;

        // Must run before the listeners below, because cmsg_rl and cmsg_bt are only looked up
        // inside init.
        init();

        cmsg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v, 1);//弹出日期
            }
        });

        cmsg_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same status set that init uses to show the arrival, address and photo sections.
                // Those statuses post to the status endpoint; any other status, including null,
                // uses the confirm endpoint.
                if (status != null && (status.equals("出发")||status.equals("服务完成")||status.equals("开始服务")
                        ||status.equals("服务评价已完成"))) {
                        shifuGo();//提交信息
                } else {
                        Confirm();//提交信息
                }

            }
        });

    }
    /**
     * Public entry point for another screen to deliver a picked place. The address later goes out
     * as set_out_address. Clearing finishboo re-enables leaving via back.
     */
    public void getAddress(String address, double latitude, double longitude) {
        mCurrentLat = "" + latitude ;
        mCurrentLon = "" + longitude ;
        this.address=address;
        finishboo=false;
        cmsg_address.setText(address);
    }
    /**
     * Posts the accept or decline decision. info is "5" for decline (key "n") and "1" otherwise.
     * The body holds rec_id, info, order_id and the free text as to_buyer.
     */
    private void Confirm(){
        if(key.equals("n")){
            info="5";
                // Reason text joins the checked boxes in order 1, 2, 3. For example, boxes 1 and 3
                // checked give "不接单原因：" + text1 + "，" + text3. With no box checked, pomsg keeps
                // its previous value.
                if (cmsg_box1.isChecked()) {
                pomsg="不接单原因："+cmsg_text1.getText().toString();
             if (cmsg_box2.isChecked()) {
                 pomsg = pomsg + "，" + cmsg_text2.getText().toString();
                  }
             if (cmsg_box3.isChecked()) {
                 pomsg = pomsg + "，" + cmsg_text3.getText().toString();
                  }
             } else if (cmsg_box2.isChecked()) {
                 pomsg="不接单原因："+cmsg_text2.getText().toString();

             if (cmsg_box3.isChecked()) {
                 pomsg = pomsg + "，" + cmsg_text3.getText().toString();
                  }
                  } else if (cmsg_box3.isChecked()) {
                 pomsg="不接单原因："+cmsg_text3.getText().toString();
                  }
            }else{info="1";
                pomsg="出发日期："+cmsg_date.getText().toString();
            }
        String to_buyer=cmsg_edit.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("rec_id", rec_id);
        params.put("info", info);
        params.put("order_id", order_id);
        params.put("to_buyer", to_buyer);
        JSONObject object = new JSONObject(params);
        System.out.println("操作1post:" + object);
        String URL = AddressData.URLhead + "index.php?c=shifu&a=shifu_order_confirm";
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String errcode = response.getString("errcode");
                            String errorMessage = response.getString("errorMessage");
                            // errcode "1" is a failure shown as a toast and the screen stays open.
                            // Any other value counts as success. A missing key throws
                            // JSONException, which is only printed.
                            if (errcode.equals("1")) {
                                Toast.makeText(ComMessageActivity.this,errorMessage, Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent=new Intent();
                                intent.setClass(ComMessageActivity.this,MorderDetailActivity.class);
                                // The result is set before finish so the caller's onActivityResult
                                // receives RESULT_OK.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ComMessageActivity.this,error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Volley requests can be cancelled by tag, so each request here carries a distinct tag.
        stringRequest.setTag("ComMessageActivityConfirm");
        Myapplication.getHttpQueues().add(stringRequest);
    }
    //师傅出发 提交信息
    private void shifuGo(){
        // Posts the status update for the departure, service and review steps.
        String message=cmsg_edit.getText().toString();//留言
        //格式化日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date result = null;
        try {
            result = sdf.parse(cmsg_date.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable date, for example after a past time was picked, stops silently and sends
        // nothing.
        if (result == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rec_id", rec_id);
        params.put("status", status_id);
        // Milliseconds divided by 1000 give Unix seconds, e.g. 1700000000123 ms becomes
        // 1700000000.
        params.put("arrival_time", result.getTime()/1000);
        params.put("set_out_address", address);
        params.put("msg", message);
        params.put("pingfen", currentRating+"");
        StringBuffer stringBuffer = new StringBuffer();
        // Joins file names with commas. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", and an empty list
        // gives "".
        for(int i=0;i<imgname.size();i++) {
            if (stringBuffer.length() != 0) {
                stringBuffer.append(",");
            }
            stringBuffer.append(""+imgname.get(i).get("idname").toString());
        }
        params.put("pingzheng",stringBuffer.toString());

        JSONObject object = new JSONObject(params);
        System.out.println("操作2post:" + object);
        String URL = AddressData.URLhead +  "?c=shifu&a=shifu_order_status";
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String errcode = response.getString("errcode");
                            String errorMessage = response.getString("errorMessage");
                            if (errcode.equals("1")) {
                                Toast.makeText(ComMessageActivity.this,errorMessage, Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent=new Intent();
                                intent.setClass(ComMessageActivity.this,MorderDetailActivity.class);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ComMessageActivity.this,error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setTag("shifuGo566");
        Myapplication.getHttpQueues().add(stringRequest);
    }
    /**
     * 底部弹窗
     * @param type 日期选择，图片选择
     */
    private void showWindow(View parent, int type) {
        // Type 1 inflates the date wheel; any other value inflates the camera, gallery and cancel
        // buttons.
        if(type==1){
            view = LayoutInflater.from(this).inflate(R.layout.officemanage_leaverapply_show, null);
            loopViewData = (DataWheelView) view.findViewById(R.id.startLoopViewData);//时间选择
            loopViewData.setVisibility(View.VISIBLE);
            loopViewData.setTitleName("选择日期");
        }else{
            view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
            doPhotoClick = (Button) view.findViewById(R.id.item_popupwindows_camerass);
            PhotoClick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
            cancelClick = (Button) view.findViewById(R.id.item_popupwindows_cancels);
            LinearLayout el=(LinearLayout)view.findViewById(R.id.linear_photo);
            el.setVisibility(View.VISIBLE);
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Full-width, content-height popup. Focusable, outside-touchable and a background drawable
        // together let a tap outside dismiss it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.ThemeActivity2);  //加载动画
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.measure(0, 0);
        int[] location = new int[2];
        parent.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标
        // Gravity.NO_GRAVITY with the parent's screen coordinates puts the popup's top-left corner
        // at the tapped view's top-left corner.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]); //基于屏幕坐标
        if(type==1){
            loopViewData.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
                @Override
                public void selectData(String text) {
                    try {
                        // ":00" is appended so the text fits the seconds field of the static sdf.
                        // A past choice replaces the date with a message, which shifuGo then
                        // refuses to parse.
                        if(IsToday(text+":00")){
                            cmsg_date.setText(text);
                        }else{
                            cmsg_date.setText("对不起,您选择的时间已过期");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    popupWindow.dismiss();
                }
            });
            loopViewData.setListenerCancleClick(new DataWheelView.OnListenerCancleClick() {
                @Override
                public void selectDataCancle() {
                    popupWindow.dismiss();
                }
            });
        }else {
            showContacts2(ComMessageActivity.this);
            doPhotoClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPhoto();
                    popupWindow.dismiss();
                }
            });

            PhotoClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gallery pick; the chosen image returns to onActivityResult under
                    // RESULT_LOAD_IMAGE.
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                    popupWindow.dismiss();
                }
            });

            cancelClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }
    /**
     * Static formatter with seconds, used by IsToday. Its input must look like "yyyy-MM-dd
     * HH:mm:ss".
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Returns true when origDate is not earlier than now to the minute, comparing year, then day
     * of year, hour and minute. Seconds are ignored. For example, with now at 10:30 on day 100,
     * 10:45 the same day is true, 10:29 is false and 08:00 on day 101 is true. An earlier year
     * falls through to false. A parse failure throws ParseException to the caller.
     */
    public static boolean IsToday(String origDate) throws ParseException {
        Calendar now = Calendar.getInstance();
        //当前时间毫秒数
        now.setTime(new Date(System.currentTimeMillis()));
        //原日期
        Calendar orig = Calendar.getInstance();
        orig.setTime(sdf.parse(origDate));
        if (orig.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int sub = orig.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
            int subhour = orig.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY);
            int subminute = orig.get(Calendar.MINUTE) - now.get(Calendar.MINUTE);
            if (sub == 0) { //同一天
               if(subhour==0){ //同一小时
                   if(subminute>=0){
                       return true;
                   }
               }else if (subhour > 0) {//比当前时间要大
                    return true;
                }
            }else if(sub > 0){
                return true;
            }
        }else if(orig.get(Calendar.YEAR)>now.get(Calendar.YEAR)){
            return true;
        }
        return false;
    }

    /**
     * month holds Calendar's zero-based value, so text output adds 1.
     */
    private int year,month,day,hour,minute,second;//时间
    private DataWheelView loopViewData;//时间选择器

    /**
     * 调相机拍照
     */
    @SuppressWarnings("deprecation")
    private void doPhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    //启动照相机
            String state = Environment.getExternalStorageState();
            //返回： 外部存储设备的文件目录路径
            String path = Environment.getExternalStorageDirectory().getPath() + "/templmg/";//绝对路径

            File imageFile = null;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File file = new File(path);
                if (!file.exists()) file.mkdirs(); //文件不存在，立即创建目录及其目录结构
                imagePath = path + System.currentTimeMillis() + ".JPEG";
                imageFile = new File(imagePath);
            }

            if (imageFile != null) {
                String fileSrc = imageFile.getPath();   //文件的绝对地址
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri=FileProvider.getUriForFile(ComMessageActivity.this,getApplicationContext().getPackageName()+".provider",imageFile);
                } else {
                    photoUri= Uri.fromFile(imageFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Rebuilds the adapter from scratch after every add or delete instead of notifying an existing
     * one. Columns are 80dp wide, e.g. 160 px at density 2.0, with three per row.
     */
    private void gridInit(){
        ComMessageActivity.GridAdaptero gridImageAdapter = new ComMessageActivity.GridAdaptero(this);
        gridImageAdapter.setSelectedPosition(0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
        uploadPhotoGridview.setLayoutParams(params);
        uploadPhotoGridview.setColumnWidth((int) (80 * density));
        uploadPhotoGridview.setNumColumns(3);
        uploadPhotoGridview.setAdapter(gridImageAdapter);
        uploadPhotoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index imgListBitmap.size() is the add tile and opens the photo popup
                // when storage is mounted. With two photos, index 2 is the add tile. Any other
                // index opens PhotoActivity with the position as ID and sID 3.
                if (position == imgListBitmap.size()) {
                    String storageState = Environment.getExternalStorageState();          //返回sd卡状态
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        ComMessageActivity.this.showWindow(view,2);   //外置sd卡可用
                    } else {
                        Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片",
                                Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent=new Intent(ComMessageActivity.this,PhotoActivity.class);
                    intent.putExtra("ID",position);
                    intent.putExtra("sID",3);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the order extras, binds views and shapes the layout for the current mode. It must run
     * after setContentView, since every lookup depends on that layout.
     */
    private void init() {
        Intent intent=getIntent();

        key=intent.getStringExtra("key");
        rec_id=intent.getStringExtra("rec_id");
        order_id=intent.getStringExtra("order_id");
        status=intent.getStringExtra("status");
        status_id=intent.getStringExtra("status_id");

        cmsg_back = (ImageButton) findViewById(R.id.cmsg_back);
        cmsg_text = (TextView) findViewById(R.id.cmsg_text);
        cmsg_text1 = (TextView) findViewById(R.id.cmsg_text1);
        cmsg_text2 = (TextView) findViewById(R.id.cmsg_text2);
        cmsg_text3 = (TextView) findViewById(R.id.cmsg_text3);
        cmsg_ll1 = (LinearLayout) findViewById(R.id.cmsg_ll1);
        cmsg_ll2 = (LinearLayout) findViewById(R.id.cmsg_ll2);
        cmsg_ll3 = (LinearLayout) findViewById(R.id.cmsg_ll3);
        cmsg_ll4 = (LinearLayout) findViewById(R.id.cmsg_ll4);

        LinearLayout addressLL = (LinearLayout) findViewById(R.id.cmsg_addressLL);

        cmsg_box1 = (CheckBox) findViewById(R.id.cmsg_box1);
        cmsg_box2 = (CheckBox) findViewById(R.id.cmsg_box2);
        cmsg_box3 = (CheckBox) findViewById(R.id.cmsg_box3);
        cmsg_rl = (RelativeLayout) findViewById(R.id.cmsg_rl);
        cmsg_date = (TextView) findViewById(R.id.cmsg_date);
        cmsg_address=(TextView)findViewById(R.id.cmsg_address);
        cmsg_edit = (EditText) findViewById(R.id.cmsg_edit);
        cmsg_bt = (Button) findViewById(R.id.cmsg_bt);

        LinearLayout uploadPhotoGridview_Layout=(LinearLayout)findViewById(R.id.uploadPhotoGridview_Layout);
        uploadPhotoGridview=(CustomGridView)findViewById(R.id.leaveApply_uploadPhotoGridview);

        pdgo_good=(RatingBar)findViewById(R.id.pdgo_good);
        pdgo_tv=(TextView)findViewById(R.id.pdgo_tv);
        pdgo_good.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
        pdgo_good.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
        // Seeds the score from the bar's initial rating, so the label is correct before any user
        // change.
        currentRating=(int)(pdgo_good.getRating()*20);
        pdgo_tv.setText("总评分"+currentRating+"分");

        // Decline mode keeps the three reason rows and hides ll4. Every other mode hides the
        // reason rows instead.
        if (key.equals("n")) {
            cmsg_text.setText("原因提示");
            cmsg_ll4.setVisibility(View.GONE);
        } else {
            cmsg_text.setText("出发日期");
            cmsg_ll1.setVisibility(View.GONE);
            cmsg_ll2.setVisibility(View.GONE);
            cmsg_ll3.setVisibility(View.GONE);
            // For these statuses the address row is shown and the map screen is opened at once.
            // finishboo then blocks back until getAddress reports a place.
            if (status != null && (status.equals("出发")||status.equals("服务完成")||status.equals("开始服务")
                    ||status.equals("服务评价已完成"))) {
                if (status.equals("出发")) {
                    cmsg_text.setText("预计到达时间");
                }
                // 服务完成 hides ll4 and shows the photo grid. 服务评价已完成 shows the grid plus the rating
                // bar and label.
                if (status.equals("服务完成")) {
                    cmsg_text.setText("");
                    cmsg_ll4.setVisibility(View.GONE);
                    uploadPhotoGridview_Layout.setVisibility(View.VISIBLE);
                    gridInit();
                }
                if (status.equals("服务评价已完成")) {
                    cmsg_text.setText("");
                    uploadPhotoGridview_Layout.setVisibility(View.VISIBLE);
                    pdgo_good.setVisibility(View.VISIBLE);
                    pdgo_tv.setVisibility(View.VISIBLE);
                    gridInit();
                }
                addressLL.setVisibility(View.VISIBLE);
                //跳转到百度地图
                Intent intents=new Intent(ComMessageActivity.this,MapBaiDu.class);
                intents.putExtra("startAddress", "师傅出发");
                startActivity(intents);
                finishboo=true;
            }
        }
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Default date is today at 00:00 with unpadded month and day. For example, Calendar.MONTH
        // 0 becomes "1".
        cmsg_date.setText(year + "-" + (month + 1) + "-" + day + " 00:00");

        cmsg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while finishboo is set, i.e. after the map screen opened and before
                // getAddress ran.
                if(!finishboo) {
                    finish();
                }
            }
        });
    }
    /**
     * Copies a picked date into the year, month and day fields and rewrites the date text without
     * a time part.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            ComMessageActivity.this.year = year;
            ComMessageActivity.this.month = monthOfYear;
            ComMessageActivity.this.day = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            cmsg_date.setText(year + "-" + (month + 1) + "-"
                    + day);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK. The photo is read from imagePath, which doPhoto set before launching
        // the camera.
        if (requestCode==TAKE_PICTURE&&resultCode==-1) {
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            getImg(bm,0); //显示位置
        }
        // A gallery result loads the bitmap through the ContentResolver from the returned Uri. IO
        // failures are printed and no image is added.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            ContentResolver cr = this.getContentResolver();
            Bitmap bm = null;
            try {
                bm = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                getImg(bm,0); //显示位置
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null bitmaps are dropped. The name is a yyyyMMddHHmmss timestamp + "comment" + user_id + xx.
     * The image is center-square scaled with size 300 and appended to bitmap3, imgListBitmap and
     * imgname in the same order, keeping indexes aligned. The grid is then rebuilt, and the saved
     * path is passed to upLoadService under "shifuImg".
     */
    private void getImg(Bitmap bm,int xx){
        if(bm==null){
            return;
        }
        System.out.println(bm.toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = sdf.format(new Date());
        imgName=str+"comment"+sp.getString("user_id", "")+xx;

        Bitmap file = centerSquareScaleBitmap(bm, 300);
        PhotoActivity.bitmap3.add(file);
        imgListBitmap.add(file);
        imgUrlpath = FileUtils.saveFile(this, imgName + ".jpg", file);

        Map<String, Object> imgn=new HashMap<>();
        imgn.put("idname",imgName+".jpg");
        imgname.add(imgn); //用于上传路径

        gridInit();
        upLoadService(this, imgUrlpath, "shifuImg");
    }


    @Override
    public void onBackPressed() {
        // Same guard as the back button: back does nothing while finishboo is true.
        if(!finishboo) {
            finish();
        }
    }

    /**
     * View holder cached as the cell's tag, so a recycled cell skips its findViewById calls.
     */
    public class ViewHoldero {
        public ImageView imageo;
        public Button bto;
    }

    @SuppressLint("InflateParams")
    public class GridAdaptero extends BaseAdapter {
        private LayoutInflater listContainer; //视图容器
        private int selectedPosition = -1;//选中的位置
        private  boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdaptero(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        public int getCount() {
            // One cell per photo plus the add tile, so two photos give three cells.
            return imgListBitmap.size() + 1;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHoldero holder;
            if (convertView == null) {
                holder = new ViewHoldero();
                convertView = listContainer.inflate(R.layout.item_published_grida,null);
                holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.bto=(Button)convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);

            } else {
                holder = (ViewHoldero) convertView.getTag();
            }

            // The add tile shows the add-picture drawable and hides its delete button.
            if (position == imgListBitmap.size()) {
                if (imgListBitmap.size() == 1) {
                    holder.imageo.setVisibility(View.VISIBLE);
                }
                holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_add_pic));
                holder.bto.setVisibility(View.GONE);
            } else {
                holder.imageo.setImageBitmap(imgListBitmap.get(position));
                // Removes the same position from bitmap3, imgListBitmap and imgname to keep them
                // aligned. The bitmap is recycled before it leaves the list. gridInit then
                // rebuilds, because every captured position is now stale.
                holder.bto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoActivity.bitmap3.remove(position);
                        imgListBitmap.get(position).recycle();
                        imgListBitmap.remove(position);
                        imgname.remove(position);
                        gridInit();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Maps stars to a score out of 100, e.g. 3.5 stars becomes 70, and updates the label. shifuGo
     * sends the value as pingfen.
     */
    private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                                    boolean fromUser) {
            currentRating = (int) (rating * 20);
            pdgo_tv.setText("总评分" + currentRating  + "分");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(PhotoActivity.instance!=null) {
            PhotoActivity.instance.close();
        }
        setContentView(R.layout.a);
        if (instance == this) {
            instance = null;
        }
    }

}
