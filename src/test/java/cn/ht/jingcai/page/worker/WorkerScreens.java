package cn.ht.jingcai.page.worker;

import static cn.ht.jingcai.AppTestBase.texts;
import static cn.ht.jingcai.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.TextView;
import cn.ht.jingcai.stub.ShopServer;

/** What the worker tests share: signing in, going from screen to screen, lists, toasts, pictures. */
final class WorkerScreens {

	/** Signs in the way LoginActivity stores it; sfid is the worker id UserCenterActivity keeps (uc_sfid). */
	static void signIn(String uid, String sfid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("user_id", uid).putString("uc_sfid", sfid).commit();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Opens the screen the activity started last, which must be of class c. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(c.getName())) throw new AssertionError("not started: " + c.getSimpleName() + " but " + i);
		return open(c, i);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits until the screen shows s. */
	static void waitShown(Activity a, String s) {
		waitFor(() -> shown(a).contains(s));
	}

	/** Waits for a list's rows, then taps row pos. */
	static void tapRow(Activity a, int listId, int pos) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		waitFor(() -> list.getChildCount() > pos);
		list.performItemClick(list.getChildAt(pos), pos, list.getAdapter().getItemId(pos));
	}

	/** Waits for a list's rows, then ticks the check box of row pos. */
	static void tick(Activity a, int listId, int pos, int boxId) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		waitFor(() -> list.getChildCount() > pos);
		list.getChildAt(pos).findViewById(boxId).performClick();
	}

	static void waitToast(String s) {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(s));
	}

	/** The row of a table whose field equals value, or null. */
	static JSONObject row(String table, String field, String value) {
		try {
			return ShopServer.find(table, field, value);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	static JSONArray table(String name) {
		try {
			return ShopServer.table(name);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The next start the activity asked a result of whose class or action is what (the plain starts are skipped). */
	static Intent forResult(Activity a, String what) {
		while (true) {
			Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
		}
	}

	/** Answers the gallery pick that the activity started last with a picture. */
	static void pickPicture(Activity a) {
		Intent pick = forResult(a, Intent.ACTION_PICK);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Hands the result an activity set back to the screen that started it for a result. */
	static void answer(Activity caller, Activity done) {
		Intent request = forResult(caller, done.getClass().getName());
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
