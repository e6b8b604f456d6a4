/*
 * Collects up to nine pictures; each one is cropped, saved to a file, shown in the grid and
 * uploaded as soon as it is chosen. Besides imgListBitmap and imgNames, PhotoActivity's static
 * bitmap5 holds the same pictures at the same indexes, and every add or delete changes all three
 * together. The add tile opens the uploadimg_linear panel, whose camera and gallery buttons come
 * back through onActivityResult into getImg. submit sends the comma-joined names to
 * upload_weixiuxiangce and closes the screen when errcode is "0".
 */
package cn.ht.jingcai.page.worker;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人相册－上传照片 (opened from PresonalPhoto): the worker picks up to nine pictures from the
 * camera or the gallery; each is uploaded at once (up.php, type "shifuImg"), and "上传" adds the
 * uploaded names to the worker's album ("sfid" of the "User" preferences). A picture in the grid
 * opens PhotoActivity (sID 5); a long press takes it out.
 */
public class UploadPhotoActivity extends BaseActivity {

	private static final int TAKE_PICTURE = 1;
	private static final int RESULT_LOAD_IMAGE = 2;
	/**
	 * Largest number of pictures; once there are nine, the add tile disappears from the grid.
	 */
	private static final int MAX = 9;

	private ImageButton backbtn;
	private CustomGridView photoGrid;
	private LinearLayout uploadimg_linear;
	private Button camera, photos, cancel, save_btn;
	private GridAdapter adapter;
	/** The chosen pictures and the uploaded file name of each, at the same index. */
	private List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
	private List<String> imgNames = new ArrayList<String>();
	/**
	 * The file the camera is told to write into, read back in onActivityResult.
	 */
	private String imagePath;
	/**
	 * Worker id from the "sfid" preference, used in the file names and sent as shifu_id.
	 */
	private String sfid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uploadphoto);
		AppClose.getInstance().addActivity(this);
		sfid = sp.getString("sfid", "");
		// bitmap5 is static, so pictures left from an earlier visit are removed to keep its
		// indexes matching imgListBitmap.
		PhotoActivity.bitmap5.clear();
		init();
	}

	private void init() {
		backbtn = (ImageButton) findViewById(R.id.r_com_backbtn);
		photoGrid = (CustomGridView) findViewById(R.id.leaveApply_uploadPhotoGridview);
		uploadimg_linear = (LinearLayout) findViewById(R.id.uploadimg_linear);
		camera = (Button) findViewById(R.id.item_popupwindows_camerass);
		photos = (Button) findViewById(R.id.item_popupwindows_Photos);
		cancel = (Button) findViewById(R.id.item_popupwindows_cancels);
		save_btn = (Button) findViewById(R.id.save_btn);

		adapter = new GridAdapter();
		photoGrid.setNumColumns(3);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile is the cell just after the last picture: with three pictures it
				// sits at position 3. With nine pictures there is no such cell.
				if (position == imgListBitmap.size()) {
					// The chooser panel opens only when external storage is mounted, since the
					// camera file is written there.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						showContacts2(UploadPhotoActivity.this);
						uploadimg_linear.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(UploadPhotoActivity.this, "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(UploadPhotoActivity.this, PhotoActivity.class);
					// ID is the picture's index, which matches bitmap5 because both lists are
					// filled and emptied together.
					intent.putExtra("ID", position);
					intent.putExtra("sID", 5);
					startActivity(intent);
				}
			}
		});
		photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A long press on the add tile is not consumed.
				if (position >= imgListBitmap.size()) {
					return false;
				}
				new AlertDialog.Builder(UploadPhotoActivity.this).setMessage("删除该照片？")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The same index is removed from all three lists so they stay
								// aligned.
								imgListBitmap.remove(position);
								imgNames.remove(position);
								PhotoActivity.bitmap5.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
				return true;
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadimg_linear.setVisibility(View.GONE);
				doPhoto();
			}
		});
		photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadimg_linear.setVisibility(View.GONE);
				// ACTION_PICK on the media store's images lets the user choose one picture, which
				// comes back as the URI in data.getData().
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadimg_linear.setVisibility(View.GONE);
			}
		});
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Starts the camera with a file under templmg for the picture. */
	private void doPhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/templmg/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File imageFile = new File(dir, System.currentTimeMillis() + ".JPEG");
			imagePath = imageFile.getPath();
			Uri photoUri;
			if (Build.VERSION.SDK_INT >= 24) {
				photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
			} else {
				photoUri = Uri.fromFile(imageFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture is decoded from imagePath, where EXTRA_OUTPUT told the camera to write it;
		// if decoding fails, the result is null and getImg adds nothing.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && imagePath != null) {
			getImg(BitmapFactory.decodeFile(imagePath));
		}
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			ContentResolver cr = getContentResolver();
			try {
				getImg(MediaStore.Images.Media.getBitmap(cr, data.getData()));
			} catch (IOException e) {
				Toast.makeText(this, "图片读取失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Crops the picture square, saves it, adds it to the grid and uploads it. */
	private void getImg(Bitmap bm) {
		if (bm == null) {
			return;
		}
		Bitmap file = centerSquareScaleBitmap(bm, 300);
		// The name is the current time as yyyyMMddHHmmss, then "album", the worker id, an
		// underscore and the count of names so far. The third picture of a visit therefore ends in
		// "_2.jpg".
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "album" + sfid + "_"
				+ imgNames.size() + ".jpg";
		String path = FileUtils.saveFile(this, name, file);
		// When saveFile returns an empty path, the picture is not added to any list and is not
		// uploaded.
		if (path.equals("")) {
			Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// All three lists grow before the upload starts, so the grid shows the picture at once.
		imgListBitmap.add(file);
		imgNames.add(name);
		PhotoActivity.bitmap5.add(file);
		adapter.notifyDataSetChanged();
		upLoadService(this, path, "shifuImg");
	}

	/** Adds the uploaded pictures to the worker's album. */
	private void submit() {
		if (imgNames.isEmpty()) {
			Toast.makeText(this, "请选择要上传的照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The names are joined with commas, giving for example "a.jpg,b.jpg".
		StringBuilder names = new StringBuilder();
		for (String n : imgNames) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(n);
		}
		JSONObject p = new JSONObject();
		try {
			p.put("shifu_id", sfid);
			p.put("user_id", sp.getString("user_id", ""));
			p.put("imgs", names.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		show();
		String url = AddressData.URLhead + "index.php?c=shifu&a=upload_weixiuxiangce";
		// The three fields travel as a JSON body of a POST, and the request is tagged so onDestroy
		// can cancel it.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, p,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss();
						try {
							Toast.makeText(UploadPhotoActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							if (response.getString("errcode").equals("0")) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss();
						Toast.makeText(UploadPhotoActivity.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		request.setTag("uploadphoto");
		Myapplication.getHttpQueues().add(request);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the chooser panel; only a second press leaves the screen.
		if (uploadimg_linear.getVisibility() == View.VISIBLE) {
			uploadimg_linear.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		Myapplication.getHttpQueues().cancelAll("uploadphoto");
		if (photoGrid != null) {
			photoGrid.setAdapter(null);
		}
		// Clearing the static bitmap5 lets go of the pictures once this screen is gone.
		PhotoActivity.bitmap5.clear();
		imgListBitmap.clear();
		super.onDestroy();
	}

	/** The chosen pictures and, while fewer than nine, the add tile last. */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Below nine pictures, one extra cell holds the add tile: four pictures give five
			// cells, and nine give nine.
			return imgListBitmap.size() < MAX ? imgListBitmap.size() + 1 : MAX;
		}

		@Override
		public Object getItem(int position) {
			return position < imgListBitmap.size() ? imgListBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is a plain ImageView, so a recycled view can be cast directly.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				// 80 dp converted to pixels; at density 2.0 the cell is 160 by 160.
				int size = (int) (80 * getResources().getDisplayMetrics().density);
				image = new ImageView(UploadPhotoActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			if (position < imgListBitmap.size()) {
				image.setImageBitmap(imgListBitmap.get(position));
			} else {
				image.setImageResource(R.drawable.ic_add_pic);
			}
			return image;
		}
	}
}
