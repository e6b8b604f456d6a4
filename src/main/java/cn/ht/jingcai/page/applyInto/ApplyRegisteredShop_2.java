/*
 * Second page of the shop application: shop name, business category, the legal person's name, ID
 * number and phone, and the logo. onCreate restores the draft and starts loading the categories.
 * The category row opens a picker built from classList, and the logo opens a camera or gallery
 * choice whose result getImg squares, saves, shows and uploads. next validates the fields in order
 * and saves before opening step 3. Back and return save the draft at once through the
 * leave-or-keep popup. classId, className and logoName are filled by popups and results and
 * written by saveRemoves.
 */
package cn.ht.jingcai.page.applyInto;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.AppClose;
import cn.ht.jingcai.page.BaseActivity;
import cn.ht.jingcai.page.Bean.ApplyShopClassBean;
import cn.ht.jingcai.page.worker.FileUtils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请开店第二步：店铺信息。Shop name, business category, the legal person and the shop logo.
 * The values go into the "User" preferences (RShop_*, shopLogoName), which the last step sends.
 */
public class ApplyRegisteredShop_2 extends BaseActivity {

	/**
	 * Request codes that tell the camera result apart from the gallery result.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int RESULT_LOAD_IMAGE = 2;

	private ImageButton RShop_backbtn;
	private LinearLayout RShop_returns, RShop_next;
	private EditText RShop_shopName, RShop_name, RShop_Pno, RShop_tel;
	private TextView RShop_class;
	private ImageView RShop_shopLogo, Rshop_photo_sample01, Rshop_photo_sample02;

	/** 经营类目 from the server; the chosen one's id and name. */
	private List<ApplyShopClassBean> classList = new ArrayList<ApplyShopClassBean>();
	/**
	 * An empty classId means no category has been chosen. next() checks only the id; className is
	 * the text shown and saved with it.
	 */
	private String classId = "", className = "";
	/** Name of the uploaded logo file, sent later as store_logo. */
	private String logoName = "";
	/** Where the camera writes its picture. */
	private String imagePath;

	private PopupWindow popupWindow;
	private View view;
	/**
	 * The category row currently highlighted in the picker, or null when none is.
	 */
	private TextView textTrue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_registeredshop_2);
		AppClose.getInstance().addActivity(this);
		init();
		// The category request starts while the page is first shown, before the row can be tapped.
		classJson();
	}

	private void init() {
		RShop_backbtn = (ImageButton) findViewById(R.id.RShop_backbtn);
		RShop_returns = (LinearLayout) findViewById(R.id.RShop_returns);
		RShop_next = (LinearLayout) findViewById(R.id.RShop_next);
		RShop_shopName = (EditText) findViewById(R.id.RShop_shopName);
		RShop_class = (TextView) findViewById(R.id.RShop_class);
		RShop_name = (EditText) findViewById(R.id.RShop_name);
		RShop_Pno = (EditText) findViewById(R.id.RShop_Pno);
		RShop_tel = (EditText) findViewById(R.id.RShop_tel);
		RShop_shopLogo = (ImageView) findViewById(R.id.RShop_shopLogo);
		Rshop_photo_sample01 = (ImageView) findViewById(R.id.Rshop_photo_sample01);
		Rshop_photo_sample02 = (ImageView) findViewById(R.id.Rshop_photo_sample02);

		// The saved draft; empty values leave the layout's hints.
		RShop_shopName.setText(sp.getString("RShop_shopName", ""));
		RShop_name.setText(sp.getString("RShop_name", ""));
		RShop_Pno.setText(sp.getString("RShop_Pno", ""));
		RShop_tel.setText(sp.getString("RShop_tel", ""));
		// The name is restored only when an id was saved; otherwise the row keeps its hint.
		classId = sp.getString("RShop_class_id", "");
		if (!classId.equals("")) {
			className = sp.getString("RShop_class", "");
			RShop_class.setText(className);
		}
		logoName = sp.getString("shopLogoName", "");
		if (!logoName.equals("")) {
			// The saved copy of the logo, if it is still where FileUtils put it today.
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			File f = new File(Environment.getExternalStorageDirectory() + "/templmg/" + day + "/", logoName);
			if (f.exists()) {
				RShop_shopLogo.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
			}
		}

		RShop_backbtn.setOnClickListener(listener);
		RShop_returns.setOnClickListener(listener);
		RShop_next.setOnClickListener(listener);
		RShop_class.setOnClickListener(listener);
		RShop_shopLogo.setOnClickListener(listener);
		Rshop_photo_sample01.setOnClickListener(listener);
		Rshop_photo_sample02.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.RShop_backbtn:
			case R.id.RShop_returns:
				showWindow(v, 3);
				break;
			case R.id.RShop_next:
				next();
				break;
			case R.id.RShop_class:
				// While the list is still empty (no answer yet, a failure, or empty data) the tap
				// starts another request instead of opening an empty picker.
				if (classList.isEmpty()) {
					Toast.makeText(ApplyRegisteredShop_2.this, "经营类目加载中，请稍候", Toast.LENGTH_SHORT).show();
					classJson();
				} else {
					showWindow(v, 4);
				}
				break;
			case R.id.RShop_shopLogo:
				showWindow(v, 5);
				break;
			case R.id.Rshop_photo_sample01:
				showWindow(v, 1);
				break;
			case R.id.Rshop_photo_sample02:
				showWindow(v, 2);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		showWindow(RShop_backbtn, 3);
	}

	/** 经营类目列表 */
	private void classJson() {
		String url = AddressData.URLhead + "?c=user&a=supplier_type";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Needs both errcode "0" and non-null data; in any other case
							// classList keeps what it had.
							if (response.getString("errcode").equals("0") && !response.getString("data").equals("null")) {
								JSONArray array = response.getJSONArray("data");
								// A fresh list replaces the old one, so a repeated request does
								// not duplicate categories.
								classList = new ArrayList<ApplyShopClassBean>();
								for (int i = 0; i < array.length(); i++) {
									ApplyShopClassBean bean = new ApplyShopClassBean();
									bean.id = array.getJSONObject(i).getString("id");
									bean.name = array.getJSONObject(i).getString("name");
									classList.add(bean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error classList stays as it was; if it is empty, the next
						// tap on the row retries.
						Toast.makeText(ApplyRegisteredShop_2.this, "网络请求超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		// This tag is cancelled in onDestroy.
		request.setTag("applyShopClass");
		Myapplication.getHttpQueues().add(request);
	}

	/** Checks the fields in their order, shows the first problem, else saves and goes to step 3. */
	private void next() {
		String shopName = RShop_shopName.getText().toString().trim();
		String name = RShop_name.getText().toString().trim();
		String pno = RShop_Pno.getText().toString().trim();
		String tel = RShop_tel.getText().toString().trim();
		// Only the first failing check is reported, in the order the fields appear.
		if (shopName.equals("")) {
			Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
		} else if (classId.equals("")) {
			Toast.makeText(this, "请选择经营类目", Toast.LENGTH_SHORT).show();
		} else if (name.equals("")) {
			Toast.makeText(this, "请输入法人姓名", Toast.LENGTH_SHORT).show();
		} else if (!pno.matches("\\d{15}|\\d{17}[\\dXx]")) {
			Toast.makeText(this, "请输入正确的法人身份证号", Toast.LENGTH_SHORT).show();
		} else if (!tel.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			Toast.makeText(this, "请输入正确的法人电话", Toast.LENGTH_SHORT).show();
		} else {
			// Saved before step 3 starts; this page stays beneath it.
			saveRemoves(1);
			Intent intent = new Intent();
			intent.setClass(ApplyRegisteredShop_2.this, ApplyRegisteredShopPhoto_3.class);
			startActivity(intent);
		}
	}

	/** 1 saves this step's fields to the "User" preferences; any other value removes them. */
	private void saveRemoves(int total) {
		// Both branches cover the same seven keys, so closing without keeping leaves nothing of
		// this page's draft behind.
		if (total == 1) {
			edit.putString("RShop_shopName", RShop_shopName.getText().toString().trim());
			edit.putString("RShop_class_id", classId);
			edit.putString("RShop_class", className);
			edit.putString("RShop_name", RShop_name.getText().toString().trim());
			edit.putString("RShop_Pno", RShop_Pno.getText().toString().trim());
			edit.putString("RShop_tel", RShop_tel.getText().toString().trim());
			edit.putString("shopLogoName", logoName);
		} else {
			edit.remove("RShop_shopName");
			edit.remove("RShop_class_id");
			edit.remove("RShop_class");
			edit.remove("RShop_name");
			edit.remove("RShop_Pno");
			edit.remove("RShop_tel");
			edit.remove("shopLogoName");
		}
		edit.commit();
	}

	/**
	 * One popup for every use: 1 and 2 the samples, 3 the leave-or-keep question, 4 the business
	 * categories, 5 the picture source (camera or gallery).
	 */
	private void showWindow(View parent, int mode) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Mode 5 uses its own layout; every other mode uses the shared popup layout.
		if (mode == 5) {
			view = inflater.inflate(R.layout.apply_shop_logoimg_item, null);
			LinearLayout linear_photo = (LinearLayout) view.findViewById(R.id.linear_photo);
			Button camera = (Button) view.findViewById(R.id.item_popupwindows_camerass);
			Button photos = (Button) view.findViewById(R.id.item_popupwindows_Photos);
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
			photos.setOnClickListener(new OnClickListener() {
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
			view = inflater.inflate(R.layout.apply_company_type_popupw, null);
			LinearLayout apply_popup_ll = (LinearLayout) view.findViewById(R.id.apply_popup_ll);
			// Hidden first; only mode 4 shows it again, with just the category section.
			apply_popup_ll.setVisibility(View.GONE);
			if (mode == 1 || mode == 2) {
				LinearLayout sample_all = (LinearLayout) view.findViewById(R.id.shopBank_sample_all);
				TextView sampleTV = (TextView) view.findViewById(R.id.shopBank_sampleTV);
				ImageView big_pic = (ImageView) view.findViewById(R.id.big_pic);
				TextView sampleYES = (TextView) view.findViewById(R.id.shopBank_sampleYES);
				sample_all.setVisibility(View.VISIBLE);
				big_pic.setVisibility(View.VISIBLE);
				if (mode == 1) {
					sampleTV.setText("店铺logo：正方形图片，图案清晰，不含联系方式。");
					big_pic.setImageResource(R.drawable.apply_shoplogo);
				} else {
					sampleTV.setText("法人信息须与营业执照一致，身份证号码请核对后填写。");
					big_pic.setImageResource(R.drawable.apply_shop_rounded);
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
			if (mode == 4) {
				apply_popup_ll.setVisibility(View.VISIBLE);
				// The layout's company type and company size sections are hidden, leaving only the
				// category part.
				view.findViewById(R.id.companyType_all).setVisibility(View.GONE);
				view.findViewById(R.id.companySize_all).setVisibility(View.GONE);
				view.findViewById(R.id.RShopClass_all).setVisibility(View.VISIBLE);
				LinearLayout items = (LinearLayout) view.findViewById(R.id.RShopClass_item);
				TextView close = (TextView) view.findViewById(R.id.company_Popup_close);
				TextView change = (TextView) view.findViewById(R.id.company_Popup_change);
				// Reset for each picker, then set to the row whose id equals classId, so a saved
				// choice starts highlighted. With no match, nothing is highlighted.
				textTrue = null;
				for (final ApplyShopClassBean bean : classList) {
					final TextView tv = new TextView(this);
					tv.setText(bean.name);
					// Each row carries its bean as its tag, so the confirm button can read the id
					// and name from the highlighted row.
					tv.setTag(bean);
					tv.setTextSize(16);
					tv.setPadding(0, 12, 0, 12);
					tv.setTextColor(Color.parseColor(bean.id.equals(classId) ? "#18b4e7" : "#666666"));
					if (bean.id.equals(classId)) {
						textTrue = tv;
					}
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap on a row only moves the highlight; classId changes only on
							// confirm.
							if (textTrue != null) {
								textTrue.setTextColor(Color.parseColor("#666666"));
							}
							textTrue = tv;
							tv.setTextColor(Color.parseColor("#18b4e7"));
						}
					});
					items.addView(tv);
				}
				change.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming with nothing highlighted just closes and keeps the old
						// choice.
						if (textTrue != null) {
							ApplyShopClassBean bean = (ApplyShopClassBean) textTrue.getTag();
							classId = bean.id;
							className = bean.name;
							RShop_class.setText(className);
						}
						popupWindow.dismiss();
					}
				});
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing discards any highlight change.
						popupWindow.dismiss();
					}
				});
			}
		}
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
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/templmg/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File imageFile = new File(dir, System.currentTimeMillis() + ".JPEG");
				imagePath = imageFile.getPath();
				Uri photoUri;
				// The same FileProvider switch as in the photo step: API 24 and up need a content
				// Uri for the camera's output file.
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
		// With EXTRA_OUTPUT set, the picture is decoded from imagePath; a null decode is ignored
		// by getImg.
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

	/** Crops the picture square, saves it, shows it as the logo and uploads it. */
	private void getImg(Bitmap bm) {
		if (bm == null) {
			return;
		}
		// The logo is squared at 300 by centerSquareScaleBitmap; that result is what gets saved,
		// shown and uploaded.
		Bitmap logo = centerSquareScaleBitmap(bm, 300);
		// The name is fourteen time digits, shoplogo, the user id and .jpg, so two logos picked
		// within the same second get the same name.
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "shoplogo"
				+ sp.getString("user_id", "") + ".jpg";
		String path = FileUtils.saveFile(this, name, logo);
		// An empty path means the save failed; the old logo and logoName stay.
		if (path.equals("")) {
			Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		RShop_shopLogo.setImageBitmap(logo);
		// logoName changes only after a successful save, and saveRemoves(1) stores it as
		// shopLogoName.
		logoName = name;
		upLoadService(this, path, "shopApply");
	}

	@Override
	protected void onDestroy() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// Cancels a pending category request so its listener does not run after the page is gone.
		Myapplication.getHttpQueues().cancelAll("applyShopClass");
		super.onDestroy();
	}
}
