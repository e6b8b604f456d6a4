package cn.ht.jingcai.httpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Asks the shop server whether a newer app version than this one's versionCode exists and, if
 * so, tells the user in a dialog. Downloading and installing the new package is left to the
 * app market. The home page's "android_shenhe" answer decides whether to ask at all: only
 * "1" lets the prompt show.
 *
 * Server call: index.php?c=index&a=android_version, answering
 * {"errcode":"0","data":{"version_code":"3","version_name":"1.2.0","content":"..."}}.
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	private static final String VERSION_URL = AddressData.URLhead + "index.php?c=index&a=android_version";

	private final Context mContext;
	private final String showTag;
	/** Editor of the "User" preferences: keeps the version the user chose to skip. */
	private final SharedPreferences.Editor userEditor;
	/** Editor of the "UserInfo" preferences: keeps the newest version the server named. */
	private final SharedPreferences.Editor infoEditor;

	public UpdateManager(Context context, String showTag, SharedPreferences.Editor userEditor,
			SharedPreferences.Editor infoEditor) {
		this.mContext = context;
		this.showTag = showTag;
		this.userEditor = userEditor;
		this.infoEditor = infoEditor;
	}

	/** Starts the check; its answer arrives on the main thread. */
	public void checkUpdate() {
		if (!"1".equals(showTag)) {
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, VERSION_URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!"0".equals(response.optString("errcode"))) {
							return;
						}
						JSONObject data = response.optJSONObject("data");
						if (data == null) {
							return;
						}
						int serverCode = parseInt(data.optString("version_code"));
						String serverName = data.optString("version_name", "");
						String content = data.optString("content", "");
						if (infoEditor != null) {
							infoEditor.putString("latest_version", serverName);
							infoEditor.commit();
						}
						int current = getVersionCode();
						if (serverCode > current && serverCode != ignoredVersion()) {
							showNoticeDialog(serverCode, serverName, content);
						} else {
							Log.i(TAG, "已是最新版本 " + current);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.w(TAG, "version check failed: " + error);
					}
				});
		request.setTag("upgrade");
		Myapplication.getHttpQueues().add(request);
	}

	/** This app's versionCode, or 0 if it cannot be read. */
	private int getVersionCode() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private int ignoredVersion() {
		SharedPreferences sp = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
		return sp.getInt("ignore_version", -1);
	}

	private void showNoticeDialog(final int serverCode, String serverName, String content) {
		Context owner = mContext;
		if (mContext instanceof Activity) {
			Activity a = (Activity) mContext;
			if (a.isFinishing()) {
				return;
			}
			// A tab's screen has no window of its own; the dialog goes onto its host's window.
			while (a.getParent() != null) {
				a = a.getParent();
			}
			owner = a;
		}
		StringBuilder msg = new StringBuilder("有新版本");
		if (serverName.length() > 0) {
			msg.append(" V").append(serverName);
		}
		msg.append("，请到应用市场下载更新。");
		if (content.length() > 0) {
			msg.append("\n").append(content);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle("版本更新")
				.setMessage(msg.toString())
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (userEditor != null) {
							userEditor.putInt("ignore_version", serverCode);
							userEditor.commit();
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
