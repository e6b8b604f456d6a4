/*
 * Collects two groups of cropped photos for a task application, uploads each one to the server as
 * soon as it is cropped, then posts the application with the photo names. Tapping the add cell of
 * either grid opens a picker for camera or gallery, and both routes pass through the system crop
 * activity. The crop result is saved to a file and appended to index-aligned lists: the group's
 * bitmap list, PhotoActivity's static list and the name list cdate or cdate2. The grid is then
 * rebuilt and uploadImageRunnable starts on a new thread. The which flag set by the last grid
 * tapped picks the group. Submit joins each group's names with commas and posts them with the
 * address and time captured in init.
 */
package cn.ht.jingcai.page.collarTask;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.TextUtils;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.ht.jingcai.page.worker.Bimp;
import cn.ht.jingcai.page.worker.FileUtils;
import cn.ht.jingcai.page.worker.NetUtil;
import cn.ht.jingcai.page.worker.PhotoActivity;

import com.android.volley.DefaultRetryPolicy;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务申请页面
 *
 */
@SuppressWarnings("deprecation")
public class CollarTaskApplyActivity extends BaseActivity {
	private ImageButton rwback;// 任务领取页面返回按钮
	private Button rwtext;// 任务领取页面完成按钮
	/**
	 * Static and shared by every upload start; whichever dialog was shown last is the one the
	 * upload runnable dismisses.
	 */
	private static ProgressDialog pd;
	private CustomGridView rw_gview1, rw_gview2;
	private GridAdaptero adaptero;
	private float dp;
	private GridAdaptero2 adaptero2;
	String wlresult = "";// 物流信息
	/**
	 * Holds photos cropped under the idcard type; bmpo and bmpo2 hold the first and second grid's
	 * photos, each index-aligned with cdate or cdate2 and with PhotoActivity.bitmap1 or bitmap2.
	 */
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<Bitmap> bmpo = new ArrayList<Bitmap>();
	public List<Bitmap> bmpo2 = new ArrayList<Bitmap>();
	private static final int TAKE_PICTURE = 6; // 相机
	Boolean avatarFlag = false;
	/**
	 * True while the first grid was the last one tapped, false for the second; the crop result
	 * reads it to choose the group.
	 */
	public Boolean which = true;
	private static final int RESULT_LOAD_IMAGE = 1;// 相册
	private static final int CUT_PHOTO_REQUEST_CODE = 2;// 截取照片
	private static final int WCL_OK = 3;// 物流
	private static final int AB_OK = 4;
	private static final int AF_OK = 5;
	/**
	 * Timestamp set by startPhotoZoom; the same value names the saved file, the cdate entry and
	 * the name uploadFailed matches against.
	 */
	public String imgName = "";
	/**
	 * Static, so it outlives this instance; both grids set it to certificate before opening the
	 * picker.
	 */
	private static String photoType = "";
	private String imgUrl = AddressData.URLheadInfo + "up.php";
	/**
	 * Filled by the upload thread with the body of a 200 response.
	 */
	private String resultStr = "";
	String logoData = "";
	/**
	 * Each entry is a one-key map whose idname value is a saved file name such as <imgName>.jpg.
	 */
	List<Map<String, Object>> idate = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> cdate = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> cdate2 = new ArrayList<Map<String, Object>>();
	private Context mContext;
	String sfid = "";
	String userId = "";
	String subUrl = AddressData.URLhead + "index.php?c=shifu&a=shifu_insert";
	String subUrl1 = AddressData.URLhead + "index.php?c=shifu&a=shifu_review";
	String updateUrl = AddressData.URLhead + "index.php?c=shifu&a=update_shifu&shifu_id";

	// 临时图片路径
	private String urlpath;
	private PopupWindow popupWindow;
	private View view;
	private ImageView workerApply_sample1;
	private ImageView workerApply_sample2;
	private ImageView Rshop_photo_sample01;
	private ImageView Rshop_photo_sample02;
	private LinearLayout workerApply_sample1LL;
	private LinearLayout workerApply_sample2LL;
	private TextView photoAddress;
	private TextView photoTime;
	private String mAddress;
	private String mTime;
	/**
	 * Set by photo() before the camera starts and read again when the camera returns, because the
	 * full-size image is written to this Uri.
	 */
	private Uri photoUri;// 相机保存路径

	/**
	 * These three come from the launching intent in init and are posted unchanged by applyPost.
	 */
	private String dsid = "";
	private String display_rack_name;
	private String supplier_id;
	SharedPreferences pref;
	private String check_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.collartask_apply);
		AppClose.getInstance().addActivity(this);
		// init binds the views and reads the intent extras, so it must run before gridInit and
		// gridInit2, which use rw_gview1 and rw_gview2.
		init();
		mContext = this;
		// Column width in dp; gridInit multiplies it by the screen density.
		dp = 80f;
		gridInit();
		gridInit2();

		rwtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 点击提交按钮
				
				// A submit is sent only while no earlier one is pending and both groups hold at
				// least one photo; otherwise the tap does nothing and shows no message.
				if (click) {
					
					// 获取照片名
					StringBuilder k = new StringBuilder();
					// Example: cdate names a.jpg and b.jpg give k = "a.jpg,b.jpg", with no comma
					// before the first name.
					StringBuilder k2 = new StringBuilder();
					if (cdate.size() != 0 && cdate2.size() != 0) {
						for (int i = 0; i < cdate.size(); i++) {
							if (i != 0) {
								k.append(",");
							}
							k.append(cdate.get(i).get("idname"));
						}
						for (int i = 0; i < cdate2.size(); i++) {
							if (i != 0) {
								k2.append(",");
							}
							k2.append(cdate2.get(i).get("idname"));
						}
						applyPost(k.toString(), k2.toString());
					}
				}
			}
		});
	}

	/**
	 * Cleared by applyPost and set again after a response's errorMessage and errcode have been
	 * read, or on a network error, so double taps send one request.
	 */
	private boolean click = true;

	// 提交任务申请
	private void applyPost(String imgs, String imgs1) {

		// Cleared before the request is built, so a second tap during the request is ignored.
		click = false;


		String postUrl = AddressData.URLhead + "?c=displayrack&a=apply_display";
		JSONObject jP = new JSONObject();


		try {
			// The user id and user name come from the sp preferences; the address and time are the
			// values init captured when the page opened.
			jP.put("user_id", sp.getString("user_id", ""));// 用户id
			jP.put("display_id", dsid);
			jP.put("supplier_id", supplier_id);// 供应商id
			jP.put("display_rack_name", display_rack_name);

			jP.put("user_name", sp.getString("user_Name", ""));
			jP.put("imgs", imgs);
			jP.put("imgs1", imgs1);
			jP.put("imgs_time", mTime);
			jP.put("imgs_address", mAddress);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("任务申请post：" + jP);

		JsonObjectRequest pR = new JsonObjectRequest(Request.Method.POST, postUrl, jP, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response);
				try {
					Toast.makeText(CollarTaskApplyActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
					// errcode is compared as a string; only "0" counts as success, which calls
					// changeData on the details activity and then closes this page.
					if (response.getString("errcode").equals("0")) {
						CollarTaskDetailsActivity.instances.changeData();
						finish();
					}
					click = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				click = true;
				BaseActivity.dismiss();
				Toast.makeText(CollarTaskApplyActivity.this, "网络信号不好哦，请重新提交！", Toast.LENGTH_LONG)
						.show();
			}
		});
		// Each attempt waits up to 20000 ms, with the library's default retry count and backoff.
		pR.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets requests of this kind be cancelled from the queue by tag.
		pR.setTag("applyPost");
		Myapplication.getHttpQueues().add(pR);
	}

	/**
	 * Caches the image and delete button of a recycled grid cell so getView skips findViewById.
	 */
	public class ViewHoldero {
		public ImageView imageo;
		public Button bto;
	}

	/**
	 * Serves bmpo plus one trailing add cell. Example: two photos give three cells, positions 0
	 * and 1 show photos and position 2 shows the add icon.
	 */
	public class GridAdaptero extends BaseAdapter {
		private LayoutInflater listContainer; // 视图容器
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private int selectedPosition = -1;// 选中的位置

		public GridAdaptero(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bmpo.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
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
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldero holder = null;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(
						R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView
						.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}

			if (position > 2) {
				holder.imageo.setVisibility(View.GONE);
			}

			// The cell at index bmpo.size() is the add cell: it shows the add icon and hides the
			// delete button.
			if (position == bmpo.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(bmpo.get(position));
				// Delete removes the same index from PhotoActivity.bitmap1, bmpo and cdate so the
				// three lists stay aligned, then rebuilds the adapter. The bitmap is recycled
				// before it is removed from bmpo.
				holder.bto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoActivity.bitmap1.remove(position);
						bmpo.get(position).recycle();
						bmpo.remove(position);
						cdate.remove(position);
						gridInit();
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Same behaviour as GridAdaptero, but over bmpo2, cdate2 and PhotoActivity.bitmap2 for the
	 * second group.
	 */
	public class GridAdaptero2 extends BaseAdapter {
		private LayoutInflater listContainer; // 视图容器
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private int selectedPosition = -1;// 选中的位置

		public GridAdaptero2(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bmpo2.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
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
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoldero holder = null;
			if (convertView == null) {
				holder = new ViewHoldero();
				convertView = listContainer.inflate(
						R.layout.item_published_grida, null);
				holder.imageo = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.bto = (Button) convertView
						.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldero) convertView.getTag();
			}

			if (position > 2) {
				holder.imageo.setVisibility(View.GONE);
			}

			if (position == bmpo2.size()) {
				holder.imageo.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_add_pic));
				holder.bto.setVisibility(View.GONE);
			} else {
				holder.imageo.setImageBitmap(bmpo2.get(position));
				holder.bto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Keeps PhotoActivity.bitmap2, bmpo2 and cdate2 aligned by removing the
						// same index from all three before the grid is rebuilt.
						PhotoActivity.bitmap2.remove(position);
						bmpo2.get(position).recycle();
						bmpo2.remove(position);
						cdate2.remove(position);
						gridInit2();
					}
				});
			}
			return convertView;
		}
	}

	// 任务申请页面-第一组照片
	private void gridInit() {
		// A new adapter is built on every call, so each add or delete redraws the whole grid from
		// bmpo.
		adaptero = new GridAdaptero(CollarTaskApplyActivity.this);
		adaptero.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = rw_gview1.getLayoutParams();
		rw_gview1.setLayoutParams(params);
		// Column width is 80 dp in pixels. Example: density 2.0 gives 160 px, across four columns.
		rw_gview1.setColumnWidth((int) (dp * density));
		rw_gview1.setNumColumns(4);
		rw_gview1.setAdapter(adaptero);
		rw_gview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				photoType = "certificate";
				// The first grid sets which to true, so the next crop result joins bmpo and cdate.
				which = true;
				((InputMethodManager) CollarTaskApplyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CollarTaskApplyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Tapping the add cell opens the camera or gallery picker, but only while external
				// storage is mounted. Tapping a photo opens PhotoActivity at that index with group
				// 1.
				if (arg2 == bmpo.size()) {
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						new PopupWindows(CollarTaskApplyActivity.this, rw_gview1);
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(CollarTaskApplyActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", arg2);
					intent.putExtra("sID", 1);// 第一组标识为1
					startActivity(intent);
				}
			}
		});
	}

	// 任务申请页面-第二组照片
	private void gridInit2() {
		adaptero2 = new GridAdaptero2(CollarTaskApplyActivity.this);
		adaptero2.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		ViewGroup.LayoutParams params = rw_gview2.getLayoutParams();
		rw_gview2.setLayoutParams(params);
		rw_gview2.setColumnWidth((int) (dp * density));
		rw_gview2.setNumColumns(4);
		rw_gview2.setAdapter(adaptero2);
		rw_gview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				photoType = "certificate";
				// The second grid sets which to false, so the next crop result joins bmpo2 and
				// cdate2.
				which = false;
				((InputMethodManager) CollarTaskApplyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CollarTaskApplyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Add cell opens the picker; a photo cell opens PhotoActivity at its index with
				// group 2.
				if (arg2 == bmpo2.size()) {
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						new PopupWindows(CollarTaskApplyActivity.this, rw_gview2);
					} else {
						Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(CollarTaskApplyActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", arg2);
					intent.putExtra("sID", 2);// 第二组标识为2
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 照相获取图片
	 */
	public void photo() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 图片保存路径
			String SDState = Environment.getExternalStorageState();
			// Camera output goes to a templmg folder on external storage, which onDestroy deletes.
			// The file is named by the current milliseconds.
			String filename = Environment.getExternalStorageDirectory().getPath() + "/templmg/";
			File photoFile = null;
			if (SDState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				// 目录不存在则创建
				File fileDir = new File(filename);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				photoFile = new File(filename + System.currentTimeMillis() + ".JPEG");
			}

			// If external storage is not mounted, photoFile stays null and no camera is started,
			// with no message.
			if (photoFile != null) {
				photoFile.getPath();
				// From Android N on, a file Uri cannot be handed to another app, so a content Uri
				// from FileProvider is used. Its authority, package name plus .provider, must
				// match the provider declared in the manifest.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// 7.0以上通过FileProvider创建一个content类型的Uri
					photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
				} else {
					// 7.0以下直接使用文件Uri
					photoUri = Uri.fromFile(photoFile);
				}
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// The result comes back to onActivityResult under TAKE_PICTURE, which crops the
				// file at photoUri.
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full-screen popup anchored at the bottom with camera, gallery and cancel buttons. Each
	 * button dismisses it after acting.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable is set so that touches outside the content can dismiss the
			// popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// The gallery pick returns under RESULT_LOAD_IMAGE, where its Uri is sent on
					// to the crop step.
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

	// 获取图片后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 物流判断请求码和返回码

		switch (requestCode) {

			// A missing data intent or missing extras raise a NullPointerException, which is
			// swallowed and leaves wlresult unchanged.
			case WCL_OK:
				try {
					wlresult = data.getExtras().getString("wlresult");
				} catch (NullPointerException e) {

				}
				break;
			case AB_OK:
				break;
			// Gallery and camera results both lead to startPhotoZoom. If avatarFlag is false and
			// photoType is neither idcard nor certificate, nothing is cropped.
			case RESULT_LOAD_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {

						Uri originalUri = data.getData();
						if (originalUri != null) {
							if (avatarFlag) {
								startPhotoZoom(originalUri);
							} else if (photoType.equals("idcard")) {
								startPhotoZoom(originalUri);
							} else if (photoType.equals("certificate")) {
								startPhotoZoom(originalUri);
							}
						}
					}
				}
				break;

			// The crop activity returns only a thumbnail in the data extra, because startPhotoZoom
			// asked for return-data.
			case CUT_PHOTO_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						if (avatarFlag) {
							logoData = imgName + ".jpg";
							pd = ProgressDialog.show(
									mContext,
									null,
									"正在上传图片，请稍候...");
							new Thread(uploadImageRunnable).start();
						} else if (photoType.equals("idcard")) {

							// idcard crops are framed to 160 by 160, saved and added to bmp and
							// idate. No grid shows them.
							Bitmap photo2 = data.getExtras().getParcelable("data");
							photo2 = Bimp.createFramedPhoto(160, 160, photo2, 0);

							// 获取待上传的文件路径
							urlpath = FileUtils.saveFile(mContext, imgName
									+ ".jpg", photo2);
							bmp.add(photo2);
							Map<String, Object> iimap = new HashMap<String, Object>();
							iimap.put("idname", imgName + ".jpg");
							idate.add(iimap);

							pd = ProgressDialog.show(
									mContext,
									null,
									"正在上传图片，请稍候...");
							new Thread(uploadImageRunnable).start();
						} else if (photoType.equals("certificate")) {
							Bitmap photo = data.getExtras().getParcelable("data"); // 裁剪后返回的缩略图
							// Saving comes before the upload starts because the runnable reads
							// urlpath; the grid is rebuilt so the new photo shows at once.
							if (which) {
								PhotoActivity.bitmap1.add(photo);
								// 获取待上传的文件路径
								urlpath = FileUtils.saveFile(mContext, imgName
										+ ".jpg", photo);
								bmpo.add(photo);
								Map<String, Object> citmap = new HashMap<String, Object>();
								citmap.put("idname", imgName + ".jpg");
								cdate.add(citmap);
								gridInit();
							} else {
								PhotoActivity.bitmap2.add(photo);
								// 获取待上传的文件路径
								urlpath = FileUtils.saveFile(mContext, imgName
										+ ".jpg", photo);
								bmpo2.add(photo);
								Map<String, Object> citmap2 = new HashMap<String, Object>();
								citmap2.put("idname", imgName + ".jpg");
								cdate2.add(citmap2);
								gridInit2();
							}
							// The dialog stays up until the upload thread dismisses it, whether
							// the upload succeeded or failed.
							pd = ProgressDialog.show(
									mContext,
									null,
									"正在上传图片，请稍候...");
							new Thread(uploadImageRunnable).start();
						}
					}
				}
				break;
			case TAKE_PICTURE:
				// -1 is Activity.RESULT_OK; a cancelled camera leaves photoUri's file unused.
				if (resultCode == -1) {
					if (avatarFlag) {
						startPhotoZoom(photoUri);
					} else if (photoType.equals("idcard")) {
						startPhotoZoom(photoUri); // 开始对图片进行裁剪处理
					} else if (photoType.equals("certificate")) {
						startPhotoZoom(photoUri); // 开始对图片进行裁剪处理
					}
				}
				break;

			default:
				break;
		}
	}

	// 裁切图片
	@SuppressLint("SimpleDateFormat")
	private void startPhotoZoom(Uri originalUri) {
		// The name is a timestamp to the second, so two crops started within one second get the
		// same file name.
		imgName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(originalUri, "image/*");
		intent.putExtra("crop", "true");
		// The crop frame is kept at a 2:3 aspect ratio, and the output is scaled to 240 by 320
		// pixels.
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 320);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		// The result arrives under CUT_PHOTO_REQUEST_CODE, where imgName set above names the saved
		// file.
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	@SuppressLint("SimpleDateFormat")
	private void init() {
		Intent intent = getIntent();
		dsid = intent.getStringExtra("dsid");

		supplier_id = intent.getStringExtra("supplier_id");
		display_rack_name = intent.getStringExtra("display_rack_name");

		rwback = (ImageButton) findViewById(R.id.rwback);
		rwtext = (Button) findViewById(R.id.rwtext);
		rw_gview1 = (CustomGridView) findViewById(R.id.task_upPhoto1);
		rw_gview2 = (CustomGridView) findViewById(R.id.task_upPhoto2);
		workerApply_sample1 = (ImageView) findViewById(R.id.taskApply_sample1);
		workerApply_sample2 = (ImageView) findViewById(R.id.taskApply_sample2);
		workerApply_sample1LL = (LinearLayout) findViewById(R.id.taskApply_sample1LL);
		workerApply_sample2LL = (LinearLayout) findViewById(R.id.taskApply_sample2LL);
		workerApply_sample1LL.setOnClickListener(mListener);
		workerApply_sample2LL.setOnClickListener(mListener);

		photoAddress = (TextView) findViewById(R.id.taskApply_photo_address);
		photoTime = (TextView) findViewById(R.id.taskApply_photo_time);
		// Restarts location through MainActivityLoading, then reads the address from prefCityId.
		// If that instance is missing, the NullPointerException is caught, and mAddress stays null
		// and is not shown.
		try {
			// 定位
			MainActivityLoading.instance.init();
			mAddress = prefCityId.getString("homepage_taskApply_automatic_address_s", "");
			String strHomeAddress = prefCityId.getString("homepage_taskApply_automatic_address", "");
			photoAddress.setText(mAddress);
			// The empty check is on the automatic address key. When it is empty, the manual
			// address replaces the one shown and becomes the posted address.
			if (strHomeAddress.equals("")) {
				strHomeAddress = prefCityId.getString("homepage_taskApply_manual_address", "");
				photoAddress.setText(strHomeAddress);
				mAddress = strHomeAddress;
			}
			if (MainActivityLoading.instance.mLocationClient != null) {
				MainActivityLoading.instance.mLocationClient.stop();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// 时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		photoTime.setText(str);
		mTime = str;

		pref = getSharedPreferences("User", MODE_PRIVATE);
		userId = pref.getString("user_id", "");
		sfid = pref.getString("sfid", ""); // sharePreference取出的是string

		Calendar cal = Calendar.getInstance(Locale.CHINA);
		Date date = new Date();
		cal.setTime(date);

		check_id = intent.getStringExtra("check_id");
		rwback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 图片上传
	Runnable uploadImageRunnable = new Runnable() {
		@Override
		public void run() {
			if (TextUtils.isEmpty(imgUrl)) {
				Toast.makeText(mContext, "还没有设置上传服务器的路径！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			Map<String, String> textParams = new HashMap<String, String>();
			Map<String, File> fileparams = new HashMap<String, File>();
			try {
				// 创建一个URL对象
				URL url = new URL(imgUrl);

				// 要上传的图片文件,此处实例化的是待上传的文件地址urlpath
				File file = new File(urlpath);
				fileparams.put("attach", file);

				// 利用HttpURLConnection对象从网络中获取网页数据
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				try {
				// 设置连接超时为8秒
				conn.setConnectTimeout(8000);

				conn.setDoOutput(true);// 如果通过post提交数据，必须设置允许对外输出数据
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);// 不使用缓冲
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("ser-Agent", "Fiddler");
				// The boundary declared here must be the one NetUtil writes between the parts, or
				// the server cannot split the body.
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--my_boundary--");

				OutputStream os = conn.getOutputStream();
				try {
				DataOutputStream dos = new DataOutputStream(os);
				NetUtil.writeStringParams(textParams, dos);
				NetUtil.writeFileParams(fileparams, dos);
				// paramsEnd closes the multipart body, so it must be the last write before the
				// stream closes.
				NetUtil.paramsEnd(dos);
				} finally {
					os.close();
				}

				// 服务器返回状态
				if (conn.getResponseCode() == 200) { // 得到服务器端回调数据
					InputStream is = conn.getInputStream();
					try {
						resultStr = NetUtil.readString(is);
					} finally {
						is.close();
					}

				} else { // 服务器上传图片失败
					uploadFailed("请求URL失败！");
				}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in connecting, writing or reading ends here, so the photo is
				// removed the same way as for a bad status.
				uploadFailed("图片上传失败，请重试");
			}
			pd.dismiss();// 关闭进度框
		}
	};

	/**
	 * A photo that did not reach the server leaves its group again, with the same aligned removal
	 * as its delete button, so it is not submitted as uploaded.
	 */
	private void uploadFailed(final String message) {
		// The name is taken from imgName on the upload thread, before the UI work is posted, so a
		// crop started afterwards does not change which name is matched.
		final String name = imgName + ".jpg";
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				if (cdate == null) {
					return;// the page is closed
				}
				// Only the last entry of each group is compared. Example: cdate names a.jpg and
				// b.jpg with imgName b removes index 1 from bitmap1, bmpo and cdate. If another
				// photo was added since, nothing is removed.
				int last = cdate.size() - 1;
				if (last >= 0 && name.equals(cdate.get(last).get("idname"))) {
					PhotoActivity.bitmap1.remove(last);
					bmpo.remove(last).recycle();
					cdate.remove(last);
					gridInit();
				}
				// An idcard photo is in neither cdate nor cdate2, so its failed upload only shows
				// the toast.
				last = cdate2.size() - 1;
				if (last >= 0 && name.equals(cdate2.get(last).get("idname"))) {
					PhotoActivity.bitmap2.remove(last);
					bmpo2.remove(last).recycle();
					cdate2.remove(last);
					gridInit2();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showWindow(View parent, int q) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(
				R.layout.apply_company_type_popupw, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
		Rshop_photo_sample01 = (ImageView) view
				.findViewById(R.id.workerApply_photo_sample01);
		Rshop_photo_sample02 = (ImageView) view
				.findViewById(R.id.workerApply_photo_sample02);
		ll.setVisibility(View.GONE);
		if (q == 1) {
			Rshop_photo_sample01.setVisibility(View.VISIBLE);
			Rshop_photo_sample02.setVisibility(View.GONE);
		}
		if (q == 2) {
			Rshop_photo_sample01.setVisibility(View.GONE);
			Rshop_photo_sample02.setVisibility(View.VISIBLE);
		}
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The two callers pass only 1 or 2, so the ThemeActivity2 animation is the one applied.
		if (q == 4) {
			popupWindow.setAnimationStyle(R.style.ApplyShopPhoto);
		} else {
			popupWindow.setAnimationStyle(R.style.ThemeActivity2);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] + workerApply_sample1.getHeight());// 显示在控件parent下方
	}

	// 弹出菜单
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.taskApply_sample1LL:
					showWindow(workerApply_sample1LL, 1);// 第一张
					break;
				case R.id.taskApply_sample2LL:
					showWindow(workerApply_sample2LL, 2);// 第二张
					break;
			}
		}
	};

	 /**
	  * Does nothing with any broadcast it receives.
	  */
	 private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
	    	
			@Override
			public void onReceive(Context context, Intent intent) {

			}
		};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page, and the event still reaches the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			FileUtils.deleteDir(new File(Environment
					.getExternalStorageDirectory() + "/templmg"));
		}
		for (int i = 0; i < bmp.size(); i++) {
			bmp.get(i).recycle();
		}
		for (int i = 0; i < bmpo.size(); i++) {
			bmpo.get(i).recycle();
		}
		for (int i = 0; i < bmpo2.size(); i++) {
			bmpo2.get(i).recycle();
		}
		bmp.clear();
		bmpo.clear();
		bmpo2.clear();
		// The photo viewer's static lists hold the same, now recycled, bitmaps.
		PhotoActivity.bitmap1.clear();
		PhotoActivity.bitmap2.clear();

		if (rwback != null) {
			rwback.setOnClickListener(null);
			rwback = null;
		}
		if (rwtext != null) {
			rwtext.setOnClickListener(null);
			rwtext = null;
		}
		if (rw_gview1 != null) {
			rw_gview1.setOnItemClickListener(null);
			rw_gview1.setAdapter(null);
			rw_gview1 = null;
		}
		if (rw_gview2 != null) {
			rw_gview2.setOnItemClickListener(null);
			rw_gview2.setAdapter(null);
			rw_gview2 = null;
		}
		if (idate != null) {
			idate.clear();
			idate = null;
		}
		// cdate becomes null here, which makes an upload failure that arrives after closing return
		// early in uploadFailed.
		if (cdate != null) {
			cdate.clear();
			cdate = null;
		}
		adaptero = null;
		adaptero2 = null;
		if (workerApply_sample1LL != null) {
			workerApply_sample1LL.setOnClickListener(null);
			workerApply_sample1.setImageBitmap(null);
			workerApply_sample1LL = null;
			workerApply_sample1 = null;
		}
		if (workerApply_sample2LL != null) {
			workerApply_sample2LL.setOnClickListener(null);
			workerApply_sample2.setImageBitmap(null);
			workerApply_sample2LL = null;
			workerApply_sample2 = null;
		}
		if (Rshop_photo_sample01 != null) {
			Rshop_photo_sample01.setBackgroundDrawable(null);
			Rshop_photo_sample01.setVisibility(View.VISIBLE);
			Rshop_photo_sample01 = null;
		}
		if (Rshop_photo_sample02 != null) {
			Rshop_photo_sample02.setBackgroundDrawable(null);
			Rshop_photo_sample02.setVisibility(View.VISIBLE);
			Rshop_photo_sample02 = null;
		}
		// An open PhotoActivity is closed as well, since the bitmaps it displays were recycled
		// above.
		if (PhotoActivity.instance != null) {
			PhotoActivity.instance.close();
		}
		super.onDestroy();
	}
}
