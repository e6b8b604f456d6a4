package cn.ht.jingcai.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.stub.ShopServer;

/** What the goods, cart and checkout tests share. */
final class Shop {

	/**
	 * Signs user uid in as LoginActivity stores it, and gives the application the main screen's
	 * tab bar (badge, tab host, buttons) that the screens switch and count on; the real MainActivity
	 * would start all five tabs.
	 */
	static Myapplication signIn(String uid) {
		user().edit().putString("user_id", uid).putString("shenheLogin", "1").commit();
		AddressData.classSet.clear();
		AddressData.classGoodsMap.clear();
		Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
		app.setTabmsg(new TextView(app));
		app.setOnlyTabHost(new TabHost(app));
		app.setRb1(new RadioButton(app));
		app.setRb3(new RadioButton(app));
		app.setRb4(new RadioButton(app));
		return app;
	}

	/** Starts the screen that from started last, after checking that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The first row of a stand-in server table whose fields hold the values (field, value, field, value...), or null. */
	static JSONObject row(String table, String... fieldValues) throws JSONException {
		JSONArray rows = ShopServer.table(table);
		search: for (int i = 0; i < rows.length(); i++) {
			for (int f = 0; f < fieldValues.length; f += 2) {
				if (!fieldValues[f + 1].equals(rows.getJSONObject(i).optString(fieldValues[f]))) continue search;
			}
			return rows.getJSONObject(i);
		}
		return null;
	}

	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A screen's private field, to wait for a reply that shows nothing by itself. */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
