package cn.ht.jingcai.page;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import cn.ht.jingcai.stub.ShopServer;

/** What the account tests share: the signed-in user, typing, the code the server "sent", dialogs. */
public class Account {

	public static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	/** Signs the user in as LoginActivity stores it. */
	public static void signIn(String uid, String shenhe) {
		user().edit().putString("user_id", uid).putString("shenheLogin", shenhe).putString("user_privacy", "1").commit();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The code the stand-in server last "sent" by SMS. */
	public static String lastCode() throws JSONException {
		JSONArray codes = ShopServer.table("sms_codes");
		return codes.getJSONObject(codes.length() - 1).getString("code");
	}

	/** A screen's private state, to wait for a reply that changes nothing on the screen. */
	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the tip dialog (dialog_l) shown last, or null. */
	public static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
