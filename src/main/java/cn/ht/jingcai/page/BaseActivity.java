package cn.ht.jingcai.page;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.MyThreadPool;
import cn.ht.jingcai.page.worker.NetUtil;

/**
 * Base of most screens. It remembers the screen in front, so that the static show() and
 * dismiss() can put up and take down the "加载中..." dialog from anywhere: the screen itself,
 * its fragments and its Volley listeners.
 *
 * It also gives the screens what they share: the "User" preferences (sp, edit), the "UserInfo"
 * preferences with the chosen city (prefCityId), price rounding, a tip dialog, the picture
 * upload, the photo permissions and the privacy policy.
 */
public class BaseActivity extends Activity {

	/** The screen created or resumed last, which show() puts its dialog on. */
	private static BaseActivity current;
	/** The screen whose loading dialog is up. */
	private static BaseActivity showing;

	/** This screen's loading dialog, made by dialog(). */
	private Dialog loadingDialog;

	/** Server address the pictures are uploaded to (multipart, file part "attach"). */
	private static final String UPLOAD_URL = AddressData.URLheadInfo + "up.php";
	/** The shop's privacy policy page. */
	private static final String PRIVACY_URL = AddressData.URLheadInfo
			+ "mobile/index.php?m=default&c=article&a=privacy";
	private static final int PHOTO_PERMISSIONS_REQUEST = 0x70;

	/** The account's preferences ("User": user_id and the like) and their editor. */
	protected SharedPreferences sp;
	protected SharedPreferences.Editor edit;
	/** The place's preferences ("UserInfo": CityId and the located address). */
	protected SharedPreferences prefCityId;
	/** Toast text when data cannot be read. */
	protected String toa = "数据异常，请稍后再试";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		sp = getSharedPreferences("User", MODE_PRIVATE);
		edit = sp.edit();
		prefCityId = getSharedPreferences("UserInfo", MODE_PRIVATE);
		dialog();
	}

	/**
	 * Makes this screen's loading dialog, once, while the screen is created. A screen with a
	 * dialog of its own overrides it.
	 */
	protected void dialog() {
		loadingDialog = createLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

	@Override
	protected void onDestroy() {
		// A dialog left on a closing window would leak it.
		if (showing == this) {
			dismissNow();
		}
		if (current == this) {
			current = null;
		}
		loadingDialog = null;
		super.onDestroy();
	}

	/** Shows the loading dialog over the screen in front, unless it is already up there. */
	public static void show() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNow();
				}
			});
		} else {
			showNow();
		}
	}

	/** Takes the loading dialog down if it is up. */
	public static void dismiss() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissNow();
				}
			});
		} else {
			dismissNow();
		}
	}

	/** Rounds a price half up to two decimals, as text ("150.00"). */
	protected String halfInS(double value) {
		return round2(value).toPlainString();
	}

	/** Rounds a price half up to two decimals. */
	protected double halfInD(double value) {
		return round2(value).doubleValue();
	}

	private static BigDecimal round2(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return BigDecimal.ZERO.setScale(2);
		}
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** Shows a tip with one button that closes it. */
	protected void dialog_l(String message) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(topOf(this))
				.setTitle("小贴士：")
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * Scales a picture so that its shorter side is edgeLength and cuts the middle square out of
	 * it. A picture with a side not longer than edgeLength is returned as it is; null or a size
	 * below 1 gives null.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (bitmap == null || edgeLength <= 0) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= edgeLength || height <= edgeLength) {
			return bitmap;
		}
		int longer = (int) ((long) edgeLength * Math.max(width, height) / Math.min(width, height));
		int scaledWidth = width > height ? longer : edgeLength;
		int scaledHeight = width > height ? edgeLength : longer;
		try {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			Bitmap square = Bitmap.createBitmap(scaled, (scaledWidth - edgeLength) / 2,
					(scaledHeight - edgeLength) / 2, edgeLength, edgeLength);
			if (scaled != bitmap && scaled != square) {
				scaled.recycle();
			}
			return square;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Uploads the picture file at filePath to the server on a pool thread, with type naming what
	 * it belongs to ("goods_up", "shifuImg", "collarTask"). The server keeps it under its file
	 * name, which the screen sends later. A failure is told with a toast.
	 */
	protected void upLoadService(final Context context, final String filePath, final String type) {
		if (filePath == null || filePath.equals("")) {
			Toast.makeText(context, "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		final Context appContext = context.getApplicationContext();
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--my_boundary--");
					Map<String, String> text = new HashMap<String, String>();
					text.put("type", type);
					Map<String, File> files = new HashMap<String, File>();
					files.put("attach", new File(filePath));
					OutputStream os = conn.getOutputStream();
					DataOutputStream ds = new DataOutputStream(os);
					NetUtil.writeStringParams(text, ds);
					NetUtil.writeFileParams(files, ds);
					NetUtil.paramsEnd(ds);
					os.close();
					if (conn.getResponseCode() == 200) {
						NetUtil.readString(conn.getInputStream());
						ok = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (!ok) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(appContext, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/** Asks for the camera and storage permissions that taking or picking a photo needs. */
	protected void showContacts2(Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		String[] wanted = new String[] { Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		List<String> missing = new ArrayList<String>();
		for (String permission : wanted) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), PHOTO_PERMISSIONS_REQUEST);
		}
	}

	/** Shows the shop's privacy policy in a dialog. */
	protected void userPrivacy() {
		if (isFinishing()) {
			return;
		}
		View layout = LayoutInflater.from(this).inflate(R.layout.user_privacy, null);
		WebView webView = (WebView) layout.findViewById(R.id.webView);
		Button confirm = (Button) layout.findViewById(R.id.btn_confirm);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(PRIVACY_URL);
		final AlertDialog dialog = new AlertDialog.Builder(topOf(this))
				.setTitle("隐私政策")
				.setView(layout)
				.create();
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static void showNow() {
		BaseActivity activity = current;
		if (activity == null || activity.isFinishing() || topOf(activity).isFinishing()) {
			return;
		}
		if (showing == activity && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			return;
		}
		dismissNow();
		if (activity.loadingDialog == null) {
			activity.loadingDialog = activity.createLoading();
		}
		try {
			activity.loadingDialog.show();
		} catch (WindowManager.BadTokenException e) {
			// The window went away before the dialog could attach.
			return;
		}
		showing = activity;
	}

	private static void dismissNow() {
		BaseActivity activity = showing;
		showing = null;
		if (activity != null && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			try {
				activity.loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window is already gone
			}
		}
	}

	/** The "加载中..." dialog: a square a third of the screen wide. */
	private Dialog createLoading() {
		View layout = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// A tab's screen has no window of its own; the dialog goes onto the tab host's window.
		Dialog d = new Dialog(topOf(this), R.style.MyLoading);
		d.setContentView(layout);
		// Back closes it, a touch beside it does not.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		int width = getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		lp.width = lp.height = width / 3;
		d.getWindow().setAttributes(lp);
		return d;
	}

	private static Activity topOf(Activity activity) {
		Activity a = activity;
		while (a.getParent() != null) {
			a = a.getParent();
		}
		return a;
	}
}
