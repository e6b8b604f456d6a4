/*
 * Lets the user attach cropped photos to a task check and post them as feedback, together with a
 * location and a timestamp. Tapping the trailing "add" cell of the grid opens a popup offering
 * camera or gallery. The chosen image goes to the system crop activity, and the returned bitmap is
 * saved under a timestamp name, uploaded, and appended to bmpo and cdate before the grid is
 * rebuilt. The submit button joins the saved names from cdate and posts them with check_id, the
 * address and the time read in init. bmpo, cdate and PhotoActivity.bitmap3 are kept index-aligned,
 * and the click flag blocks a second post until a response or error arrives.
 */
package cn.ht.jingcai.page.collarTask;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.CustomGridView;
import cn.ht.jingcai.page.MainActivityLoading;
import cn.ht.jingcai.page.worker.FileUtils;
import cn.ht.jingcai.page.worker.PhotoActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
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

public class CollarTaskFeedBackSubmitActivity extends BaseActivity{
	private ImageButton rwback;
	private Button rwtext;	// 反馈提交
	private Context mContext;
	private CustomGridView rw_gview3;
	private TextView photoAddress, photoTime;
	private String mAddress, mTime;
	private float dp;
	private Uri photoUri;
	/**
	 * Request codes that onActivityResult dispatches on; each must stay distinct, since camera,
	 * gallery and crop results all come back through the same method.
	 */
	private final static int CUT_PHOTO_REQUEST_CODE = 2;
	private static final int RESULT_LOAD_IMAGE = 1;
	private final static int WCL_OK = 3;
	private final static int AB_OK = 4;
	private final static int AF_OK = 5;
	private final static int TAKE_PICTURE = 6;					//照相获取图片
	/**
	 * Set to "certificate" on every grid tap, and the result branches in onActivityResult only act
	 * when it matches one of their cases.
	 */
	private static String uploadType = "";
	String wlresult = "";
	private static ProgressDialog progressDialog;
	public List<Bitmap> bmp = new ArrayList<>();
	public List<Bitmap> bmpo = new ArrayList<>();
	private GridAdaptero adapter;
	Boolean isIdCard = false;
	String address="";
	private String imgUrl = "http://upload.example/up.php";
	private String urlpath;
	private String resultStr = "";
	String logoData = "";
	List<Map<String, Object>> idate = new ArrayList<>();
	List<Map<String, Object>> cdate = new ArrayList<>();

	SharedPreferences pref;
	String sfid = "";
	String userId = "";
	String subUrl = AddressData.URLhead + "index.php?c=shifu&a=shifu_insert";
	String subUrl1 = AddressData.URLhead + "index.php?c=shifu&a=shifu_review";
	String updateUrl = AddressData.URLhead + "index.php?c=shifu&a=update_shifu&shifu_id";

	private String check_id;
	/**
	 * True while a feedback post may be sent; feedBackPost clears it and the response or error
	 * listener sets it again.
	 */
	private boolean click;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collartask_feedback_submit);
		AppClose.getInstance().addActivity(this);
		// Set before the submit listener is attached so the first tap is accepted.
		click = true;
		init();
		mContext = this;
		// Grid column width in dp, converted to pixels in gridInit; with a density of 2.0 a column
		// is 160 px wide.
		dp = 80;
		gridInit();
		rwtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(click){
					StringBuilder build = new StringBuilder();
					// With no cropped photo recorded nothing is posted and no message is shown.
					if(cdate.size() != 0){
						for (int i = 0;i < cdate.size();i++){
							// Builds a comma-separated list of saved file names, e.g. entries
							// "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
							if(i != 0) {
								build.append(",");
							}
							build.append(cdate.get(i).get("idname"));
						}
						feedBackPost(build.toString());
					}
				}
			}
		});
	}

	private void feedBackPost(String url){
		// Cleared before the request is queued so repeated taps cannot send duplicate posts while
		// this one is in flight.
		click = false;
		String url1 = AddressData.URLhead+"?c=displayrack&a=upload_xiangce";
		JSONObject js = new JSONObject();
		try {
			js.put("user_id",sp.getString("user_id", ""));
			// If the starting intent had no check_id extra, JSONObject.put with a null value
			// leaves the key out of the body.
			js.put("check_id", check_id);
			js.put("imgs",url);
			js.put("imgs_address", mAddress);
			js.put("imgs_time", mTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("反馈post："+js);
		JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, url1, js, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response);
				try {
					Toast.makeText(CollarTaskFeedBackSubmitActivity.this,response.getString("errorMessage"),Toast.LENGTH_SHORT).show();
					// Only errcode "0" closes the screen; any other code shows the server message
					// and re-enables the submit button.
					if(response.getString("errcode").equals("0")){
						finish();
					}
					click = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path re-enables submission so the user can retry after a network
				// failure.
				click = true;
				dismiss();
				Toast toast = Toast.makeText(CollarTaskFeedBackSubmitActivity.this, "网络信号不好哦，商品信息数据加载失败..返回重新加载！", Toast.LENGTH_LONG);
				toast.show();
			}
		});
		// Allows 20 seconds per attempt, with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets pending feedback requests be cancelled from the shared queue by name.
		request.setTag("feedBackPost");
		Myapplication.getHttpQueues().add(request);
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	// 初始化图片
	private void gridInit() {
		// Called again after every add or remove, so a fresh adapter redraws the grid from the
		// current bmpo.
		adapter = new GridAdaptero(this);
		adapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = rw_gview3.getLayoutParams();
		rw_gview3.setLayoutParams(params);
		rw_gview3.setColumnWidth((int) (dp * (density)));
		rw_gview3.setNumColumns(4);
		rw_gview3.setAdapter(adapter);
		rw_gview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				uploadType = "certificate";
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				// getCount is bmpo.size() + 1, so the last cell is the add button; with two
				// photos, cells 0 and 1 are photos and cell 2 opens the picker.
				if (arg2 == bmpo.size()) {
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						// 创建PopupWindow对象
						new PopupWindows(CollarTaskFeedBackSubmitActivity.this, rw_gview3);
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A photo cell opens the viewer with its index, which matches the position in
					// PhotoActivity.bitmap3.
					Intent it = new Intent(CollarTaskFeedBackSubmitActivity.this,PhotoActivity.class);
					it.putExtra("ID", arg2);
					startActivity(it);
				}
			}
		});
	}

	public void photo() {
		try {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String state = Environment.getExternalStorageState();
			// Captures go into a temp folder that onDestroy deletes; the millisecond timestamp
			// gives each capture its own file name.
			String filesDir = Environment.getExternalStorageDirectory().getPath()+"/templmg/";
			File out = null;
			if(Environment.MEDIA_MOUNTED.equals(state)){
				File baseDir = new File(filesDir);
				if (!baseDir.exists()) {
					baseDir.mkdirs();
				}
				out = new File(filesDir + System.currentTimeMillis() + ".JPEG");
			}
			// When external storage is not mounted, out stays null and the camera is simply not
			// launched.
			if(out!=null){
				out.getPath();
				if (Build.VERSION.SDK_INT >= 24){
					photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".provider",out);
				}else {
					photoUri = Uri.fromFile(out);
				}
				camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(camera, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		switch (requestCode) {
			case TAKE_PICTURE:
				// -1 is Activity.RESULT_OK; the capture was written to photoUri, which is passed
				// on to the crop step.
				if (resultCode == -1){
					if(isIdCard){
						startPhotoZoom(photoUri);
					}else if(uploadType.equals("idcard")){
						startPhotoZoom(photoUri);
					}else if(uploadType.equals("certificate")){
						startPhotoZoom(photoUri);
					}
				}
				break;
			case WCL_OK:
				try{
					// A missing extras bundle raises NullPointerException, which is ignored and
					// leaves wlresult unchanged.
					wlresult = intent.getExtras().getString("wlresult");
				}catch (NullPointerException e){}
				break;
			case AB_OK:
				break;
			case AF_OK:
				break;
			case CUT_PHOTO_REQUEST_CODE:
				// The crop was started with return-data true, so the cropped bitmap arrives in the
				// result extras under "data".
				if (resultCode == -1 && intent != null) {
					if(isIdCard){
						// 证件照片不在此页处理
					}else if(uploadType.equals("idcard")){
						// 证件照片不在此页处理
					}else if(uploadType.equals("certificate")){
						Bitmap photo1;
						Bundle extras2 = intent.getExtras();
						photo1 = extras2.getParcelable("data");
						PhotoActivity.bitmap3.add(photo1);
						// The file name comes from the timestamp set in startPhotoZoom, and the
						// same name is stored in cdate for the later post.
						urlpath = FileUtils.saveFile(mContext, address + ".jpg", photo1);
						bmpo.add(photo1);
						Map<String,Object> map = new HashMap<>();
						map.put("idname", address + ".jpg");
						cdate.add(map);
						gridInit();
						// The image is uploaded as soon as it is cropped; the submit button later
						// sends only the file names.
						upLoadService(mContext, urlpath, "collarTask");
					}
				}
				break;
			case RESULT_LOAD_IMAGE:
				if (resultCode == -1 && intent != null) {
					Uri uri = (Uri) intent.getData();
					if (uri != null) {
						if(isIdCard){
							startPhotoZoom(uri);
						}else if(uploadType.equals("idcard")){
							startPhotoZoom(uri);
						}else if(uploadType.equals("certificate")){
							startPhotoZoom(uri);
						}
					}
				}
				break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri) {
		// This timestamp becomes the base name of the saved crop, read back when the crop result
		// arrives.
		address = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false);
		// Asks the crop activity to return the bitmap in the result intent rather than writing it
		// to a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	/**
	 * Shows itself from its constructor as a full-screen popup anchored at the bottom of the given
	 * view.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// An empty background drawable is set so that outside touches and the back key can
			// dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			final Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The camera result returns as TAKE_PICTURE and the gallery result as
					// RESULT_LOAD_IMAGE; both lead to the crop step.
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK,null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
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

	// 隐藏图片按钮的内部类
	public class ViewHoldero {
		public ImageView imageo;
		public Button bto;
	}

	/**
	 * Draws one cell per bitmap in bmpo plus a final add cell; shape and selectedPosition are only
	 * stored.
	 */
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer;
		private boolean shape;
		private int selectedPosition = -1;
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
			return (bmpo.size() + 1);
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldero holder = null;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView =  listContainer.inflate(R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}
			// Cells at position 3 and above have their image hidden, so with three photos the add
			// icon is hidden as well.
			if(position > 2){
				holder.imageo.setVisibility(View.GONE);
			}
			if (position == bmpo.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(bmpo.get(position));
				// Removes the same index from bitmap3, bmpo and cdate so the three lists stay
				// aligned, recycling the bitmap first, then rebuilds the grid.
				holder.bto.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							PhotoActivity.bitmap3.remove(position);
							bmpo.get(position).recycle();
							bmpo.remove(position);
							cdate.remove(position);
						gridInit();
					}
				});
			}
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	private void init() {
		rwback = (ImageButton) findViewById(R.id.rwback);
		rwtext = (Button) findViewById(R.id.rwtext);
		rw_gview3 = (CustomGridView) findViewById(R.id.worker_photo);
		pref = getSharedPreferences("User", Context.MODE_PRIVATE);
		userId = pref.getString("user_id", "");
		sfid = pref.getString("sfid", "");

		photoAddress = (TextView) findViewById(R.id.taskFeedBack_photo_address);
		photoTime = (TextView) findViewById(R.id.taskFeedBack_photo_time);
		try{
			MainActivityLoading.instance.init();		//启动一次定位获取经纬度
			// The automatic address is shown first; if the other automatic key is empty, the
			// manual address replaces it, and mAddress is what gets posted.
			mAddress = prefCityId.getString("homepage_taskApply_automatic_address_s", "");
			String address = prefCityId.getString("homepage_taskApply_automatic_address", "");
			photoAddress.setText(mAddress);
			if (address.equals("")) {
				mAddress = prefCityId.getString("homepage_taskApply_manual_address", "");
				photoAddress.setText(mAddress);
			}
			// Stops the location client only when one exists, after the single fix requested
			// above.
			if (MainActivityLoading.instance.mLocationClient != null) {    //如果调用定位就停止，，没有调用就不停止
				MainActivityLoading.instance.mLocationClient.stop();
			}
		} catch (NullPointerException e){
			e.printStackTrace();
		}

		//获取当前时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = simpleDateFormat.format(new Date());
		photoTime.setText(date);
		mTime = date;
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTime(new Date());
		// Identifies the check the feedback belongs to and is sent unchanged in feedBackPost.
		check_id = getIntent().getStringExtra("check_id");

		rwback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back closes the screen directly; the call still falls through to the default key
				// handling.
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Deletes the camera temp folder created by photo().
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File tempImg = new File(Environment.getExternalStorageDirectory()+"/templmg");
			FileUtils.deleteDir(tempImg);
		}
		for(int i = 0; i < bmp.size();i++){
			bmp.get(i).recycle();
		}
		// Frees the thumbnail bitmaps before the lists are cleared.
		for(int i = 0; i < bmpo.size();i++){
			bmpo.get(i).recycle();
		}
		bmp.clear();
		bmpo.clear();
		if(rwback != null){
			rwback.setOnClickListener(null);
			rwback = null;
		}
		if(rwtext != null){
			rwtext.setOnClickListener(null);
			rwtext = null;
		}
		if(rw_gview3 != null){
			rw_gview3.setOnItemClickListener(null);
			rw_gview3.setAdapter(null);
			rw_gview3 = null;
		}
		if(idate != null){
			idate.clear();
			idate = null;
		}
		if(cdate != null){
			cdate.clear();
			cdate = null;
		}
		rw_gview3 = null;
		photoAddress = null;
		photoTime = null;
		// Also closes an open photo viewer, since it shows bitmaps from this screen.
		if(PhotoActivity.instance != null){
			PhotoActivity.instance.close();
		}
		super.onDestroy();
	}

	//日期滚轮选择器监听
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener()
	{    // 设置一个监听器
		// The body is empty, so a date chosen through this listener changes nothing.
		private void updateDate() {
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			updateDate();
		}
	};
}
