/*
 * THE HOST'S PART (Robolectric), not the app's: the README's start,
 *     mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the stand-in shop server, has Robolectric create the launcher activity that the
 * manifest names, follows the app into the next activity it starts, presses each of the main
 * screen's tab buttons in turn and opens what a press starts, as a phone would. For every screen
 * it prints the texts of the visible views (and the toasts and dialog shown meanwhile) and saves
 * a screenshot under <build dir>/screens/. Everything else is done by the app's own classes.
 * Not matched by surefire's default test names, so a plain "mvn test" does not run it.
 */
package cn.ht.jingcai.stub;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.httpdate.Myapplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	private File screens;
	private int shots;
	private int toasts;
	private Dialog shownDialog;

	@Test
	public void start() throws Exception {
		ShopServer.start();
		screens = new File(buildDir(), "screens");
		screens.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("启动 (launcher): " + launch.getComponent().getClassName());
		ActivityController<? extends Activity> first = open(launch);
		show("启动页", first.get());

		Intent next = shadowOf(first.get()).getNextStartedActivity();
		if (next == null) throw new AssertionError("the launcher activity started nothing");
		ActivityController<? extends Activity> main = open(next);
		Activity screen = main.get();
		show("主界面", screen);

		List<RadioButton> buttons = new ArrayList<RadioButton>();
		collectButtons(screen.getWindow().getDecorView(), buttons);
		for (RadioButton b : buttons) {
			String name = b.getText().toString();
			b.performClick();
			settle(screen);
			show("按下 " + name, screen);
			// What the press started, as a phone would show it; then back.
			for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null;) {
				ActivityController<? extends Activity> c = open(started);
				show("按下 " + name + " 打开", c.get());
				c.pause().stop().destroy();
				settle(screen);
			}
		}
		main.pause().stop().destroy();
		Myapplication.getHttpQueues().stop();
		ShopServer.stop();
	}

	/** The build folder: where the build's resources package (test_config.properties) lies. */
	private static File buildDir() throws Exception {
		Properties p = new Properties();
		try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			p.load(in);
		}
		return new File(p.getProperty("android_resource_apk")).getAbsoluteFile().getParentFile();
	}

	private ActivityController<? extends Activity> open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		settle(c.get());
		return c;
	}

	/**
	 * Lets time pass as on a phone until the screen is quiet: no request of the app's Volley
	 * queue in flight and the same texts for half a second (at most 20 s).
	 */
	private static void settle(Activity a) throws InterruptedException {
		View decor = a.getWindow().getDecorView();
		String last = null;
		int same = 0;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && same < 10;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			Collection<?> inFlight = ReflectionHelpers.getField(Myapplication.getHttpQueues(), "mCurrentRequests");
			String now = AppTestBase.texts(decor);
			same = inFlight.isEmpty() && now.equals(last) ? same + 1 : 0;
			last = now;
		}
	}

	private void show(String title, Activity a) throws Exception {
		View decor = a.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		System.out.println("=== " + title + " (" + a.getClass().getSimpleName() + ")");
		for (String line : AppTestBase.texts(decor).split("\n")) {
			if (!line.isEmpty()) System.out.println("  " + line);
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("  [提示] " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
			shownDialog = dialog;
			System.out.println("  [对话框] " + AppTestBase.texts(dialog.getWindow().getDecorView()).trim().replace('\n', ' '));
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(screens, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + png);
	}

	private static void collectButtons(View v, List<RadioButton> out) {
		// The tab buttons, not what a tab's screen holds.
		if (v.getVisibility() != View.VISIBLE || v.getId() == android.R.id.tabcontent) return;
		if (v instanceof RadioButton) out.add((RadioButton) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectButtons(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
