/*
 * Third page of the shop application: the licence number, the business scope and four certificate
 * pictures. init restores the draft from the preferences, and each picture box records its slot in
 * photoIndex before opening the source popup. The camera or gallery result goes through getImg,
 * which fills photoNames. next checks the fields and saves them before opening step 4. Back and
 * return go through the mode 3 popup, which saves at once. One showWindow builds every popup by
 * mode and replaces the single popupWindow field each time.
 */
package cn.ht.jingcai.page.applyInto;

import android.content.ContentResolver;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.worker.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 申请开店第三步：资质照片。The licence number, the business scope and up to four certificate
 * photos (营业执照 required; 组织机构代码证, 税务登记证, 一般纳税人证明). Each photo is uploaded at
 * once and its file name kept in the "User" preferences (shopPhoto_01 … shopPhoto_04) for the last
 * step to send.
 */
public class ApplyRegisteredShopPhoto_3 extends BaseActivity {

	/**
	 * Request codes that tell camera results apart from gallery results in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int RESULT_LOAD_IMAGE = 2;

	private ImageButton shopPhoto_backbtn;
	private LinearLayout shopPhoto_returns, shopPhoto_next;
	private EditText shopPhoto_no, shopPhoto_scope;
	private ImageView shopPhoto_sample1, shopPhoto_sample2;
	/** The four certificate pictures and the uploaded file name of each (""= none yet). */
	private ImageView[] photos = new ImageView[4];
	private String[] photoNames = { "", "", "", "" };
	/** Which of the four pictures the camera or gallery result is for. */
	private int photoIndex = 0;
	/**
	 * Path of the file the camera was told to write. doPhoto sets it and onActivityResult reads it
	 * back.
	 */
	private String imagePath;

	private PopupWindow popupWindow;
	/**
	 * Content view of the popup built last.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_registeredshopphoto_3);
		AppClose.getInstance().addActivity(this);
		init();
	}

	private void init() {
		shopPhoto_backbtn = (ImageButton) findViewById(R.id.shopPhoto_backbtn);
		shopPhoto_returns = (LinearLayout) findViewById(R.id.shopPhoto_returns);
		shopPhoto_next = (LinearLayout) findViewById(R.id.shopPhoto_next);
		shopPhoto_no = (EditText) findViewById(R.id.shopPhoto_no);
		shopPhoto_scope = (EditText) findViewById(R.id.shopPhoto_scope);
		shopPhoto_sample1 = (ImageView) findViewById(R.id.shopPhoto_sample1);
		shopPhoto_sample2 = (ImageView) findViewById(R.id.shopPhoto_sample2);
		photos[0] = (ImageView) findViewById(R.id.shopPhoto_01);
		photos[1] = (ImageView) findViewById(R.id.shopPhoto_02);
		photos[2] = (ImageView) findViewById(R.id.shopPhoto_03);
		photos[3] = (ImageView) findViewById(R.id.shopPhoto_04);

		shopPhoto_no.setText(sp.getString("shopPhoto_no", ""));
		shopPhoto_scope.setText(sp.getString("shopPhoto_scope", ""));
		// The saved copy is looked for under today's date only. A name whose file is not found
		// today stays in photoNames, so next() still counts that picture as present even though
		// the box shows no picture.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (int i = 0; i < 4; i++) {
			photoNames[i] = sp.getString("shopPhoto_0" + (i + 1), "");
			// The saved copy, if it is still where FileUtils put it today.
			File f = new File(Environment.getExternalStorageDirectory() + "/templmg/" + day + "/", photoNames[i]);
			// The empty-name check matters: new File(dir, "") names the folder itself, which would
			// exist.
			if (!photoNames[i].equals("") && f.exists()) {
				photos[i].setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
			}
			// A final copy of i for the listener, so each box sets photoIndex to its own slot.
			final int index = i;
			photos[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoIndex = index;
					showWindow(v, 4);
				}
			});
		}

		shopPhoto_backbtn.setOnClickListener(listener);
		shopPhoto_returns.setOnClickListener(listener);
		shopPhoto_next.setOnClickListener(listener);
		shopPhoto_sample1.setOnClickListener(listener);
		shopPhoto_sample2.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shopPhoto_backbtn:
			case R.id.shopPhoto_returns:
				// Both the back button and the return row go to the leave-or-keep popup.
				showWindow(v, 3);
				break;
			case R.id.shopPhoto_next:
				next();
				break;
			case R.id.shopPhoto_sample1:
				showWindow(v, 1);
				break;
			case R.id.shopPhoto_sample2:
				showWindow(v, 2);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The system back key also goes through that popup instead of closing at once.
		showWindow(shopPhoto_backbtn, 3);
	}

	/** Checks the licence number, the scope and the licence photo, then saves and goes to step 4. */
	private void next() {
		String no = shopPhoto_no.getText().toString().trim();
		// Exactly 15 or 18 letters or digits. For example, 16 characters, or any hyphen or space,
		// fail.
		if (!no.matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}")) {
			Toast.makeText(this, "请输入正确的营业执照注册号", Toast.LENGTH_SHORT).show();
		} else if (shopPhoto_scope.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入经营范围", Toast.LENGTH_SHORT).show();
		} else if (photoNames[0].equals("")) {
			Toast.makeText(this, "请上传营业执照照片", Toast.LENGTH_SHORT).show();
		} else {
			// Saved before step 4 starts. No finish() is called, so this page stays beneath it.
			saveRemoves(1);
			Intent intent = new Intent();
			intent.setClass(ApplyRegisteredShopPhoto_3.this, ApplyRegisteredShopBank_4.class);
			startActivity(intent);
		}
	}

	/** 1 saves this step's fields to the "User" preferences; any other value removes them. */
	private void saveRemoves(int total) {
		// commit() writes synchronously, so the values are stored before the next page or a later
		// launch reads them.
		if (total == 1) {
			edit.putString("shopPhoto_no", shopPhoto_no.getText().toString().trim());
			edit.putString("shopPhoto_scope", shopPhoto_scope.getText().toString().trim());
			for (int i = 0; i < 4; i++) {
				edit.putString("shopPhoto_0" + (i + 1), photoNames[i]);
			}
		} else {
			edit.remove("shopPhoto_no");
			edit.remove("shopPhoto_scope");
			for (int i = 0; i < 4; i++) {
				edit.remove("shopPhoto_0" + (i + 1));
			}
		}
		edit.commit();
	}

	/** 1 and 2 the sample pictures, 3 the leave-or-keep question, 4 the picture source. */
	private void showWindow(View parent, int mode) {
		LayoutInflater inflater = LayoutInflater.from(this);
		if (mode == 4) {
			// Every call inflates a new view, and the PopupWindow built at the end replaces the
			// field. The listeners dismiss through the field, which means the popup shown last.
			view = inflater.inflate(R.layout.apply_shop_logoimg_item, null);
			LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
			Button camera = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			Button pick = (Button) view.findViewById(R.id.item_popupwindows_Photos);
			Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancels);
			linear_photo.setVisibility(View.VISIBLE);
			showContacts2(this);
			camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					doPhoto();
				}
			});
			pick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(i, RESULT_LOAD_IMAGE);
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		} else {
			// Modes 1, 2 and 3 share one layout. Its category section is hidden, and each mode
			// shows only its own part.
			view = inflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout apply_popup_ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
			apply_popup_ll.setVisibility(View.GONE);
			if (mode == 1 || mode == 2) {
				LinearLayout sample_all = (LinearLayout) view.findViewById(R.id.shopBank_sample_all);
				TextView sampleTV = (TextView) view.findViewById(R.id.shopBank_sampleTV);
				ImageView big_pic = (ImageView) view.findViewById(R.id.big_pic);
				TextView sampleYES = (TextView) view.findViewById(R.id.shopBank_sampleYES);
				sample_all.setVisibility(View.VISIBLE);
				big_pic.setVisibility(View.VISIBLE);
				if (mode == 1) {
					sampleTV.setText("营业执照：请上传清晰完整的营业执照正本照片，四角齐全，文字可辨。");
					big_pic.setImageResource(R.drawable.apply_shopphoto_sample01);
				} else {
					sampleTV.setText("其他证件：组织机构代码证、税务登记证、一般纳税人证明，三证合一的可不上传。");
					big_pic.setImageResource(R.drawable.apply_shopphoto_sample02);
				}
				sampleYES.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
			if (mode == 3) {
				LinearLayout save_all = (LinearLayout) view.findViewById(R.id.apply_Bank_save_all);
				TextView close = (TextView) view.findViewById(R.id.apply_Bank_save_close);
				TextView save = (TextView) view.findViewById(R.id.apply_Bank_save_save);
				save_all.setVisibility(View.VISIBLE);
				// The draft is saved at once; "close" removes it again before leaving.
				saveRemoves(1);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveRemoves(2);
						popupWindow.dismiss();
						finish();
					}
				});
				save.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						finish();
					}
				});
			}
		}
		// Full screen and focusable. With a background drawable set, a touch outside dismisses it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.ApplyShopPhoto);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** Starts the camera with a file under templmg for the picture. */
	private void doPhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted external storage no camera starts, and a toast explains why.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/templmg/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file is named by the current time in milliseconds with a .JPEG ending, and
				// imagePath remembers it for the result.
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
			} else {
				Toast.makeText(this, "sdcard已拔出，不能拍照", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With EXTRA_OUTPUT set, the picture is read from imagePath rather than from data. A
		// failed decode gives null, which getImg ignores.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && imagePath != null) {
			getImg(BitmapFactory.decodeFile(imagePath));
		}
		// Separate from the camera check; each request code has its own condition.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			ContentResolver cr = getContentResolver();
			try {
				getImg(MediaStore.Images.Media.getBitmap(cr, data.getData()));
			} catch (IOException e) {
				Toast.makeText(this, "图片读取失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Scales the picture down, saves it, shows it in its place and uploads it. */
	private void getImg(Bitmap bm) {
		if (bm == null) {
			return;
		}
		// Certificates keep their shape; only large pictures are scaled to 800 px on the long side.
		int longer = Math.max(bm.getWidth(), bm.getHeight());
		// Worked example: 3000 x 2000 gives longer = 3000, so the result is 3000*800/3000 = 800 by
		// 2000*800/3000 = 533 after integer division. A 600 x 400 picture is used as it is.
		Bitmap pic = longer > 800 ? Bitmap.createScaledBitmap(bm, bm.getWidth() * 800 / longer,
				bm.getHeight() * 800 / longer, true) : bm;
		// The name is fourteen time digits, shopphoto, the user id and the slot 1 to 4 (photoIndex
		// 0 gives _1.jpg), so different slots saved in the same second still get different names.
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "shopphoto"
				+ sp.getString("user_id", "") + "_" + (photoIndex + 1) + ".jpg";
		String path = FileUtils.saveFile(this, name, pic);
		// An empty path from FileUtils.saveFile counts as a failed save: nothing is shown, named
		// or uploaded.
		if (path.equals("")) {
			Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		photos[photoIndex].setImageBitmap(pic);
		// next() checks only this name, so the picture counts once the upload has been started.
		photoNames[photoIndex] = name;
		upLoadService(this, path, "shopApply");
	}

	@Override
	protected void onDestroy() {
		// The open popup is dismissed so it does not stay attached to a window that is going away.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		super.onDestroy();
	}
}
