package cn.ht.jingcai;

import static org.robolectric.Shadows.shadowOf;

import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.stub.ShopServer;

/** Starts the stand-in shop server with fresh data before each test, and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		ShopServer.start();
		ShopServer.reset();
	}

	/** Lets the replies under way come in (for up to 5 s), then drops the rest, so that none reaches the next test. */
	@After
	public void dropPendingReplies() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!quiet() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Myapplication.getHttpQueues().cancelAll(r -> true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** No request of the app in flight. */
	public static boolean quiet() {
		return ((Collection<?>) ReflectionHelpers.getField(Myapplication.getHttpQueues(), "mCurrentRequests")).isEmpty();
	}

	/** Runs the main looper, where Volley delivers replies, until cond holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible text views under v, one after another. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
		}
	}
}
