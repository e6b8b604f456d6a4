package cn.ht.jingcai.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.comment.CommentActivity;
import cn.ht.jingcai.httpdate.AddressData;

public class MainActivityTest extends AppTestBase {

	private static SharedPreferences.Editor user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit();
	}

	/** As a phone starts the app: the loading screen locates, then opens the main screen. */
	private static MainActivity start() {
		MainActivityLoading loading = Robolectric.buildActivity(MainActivityLoading.class).setup().get();
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void eachTabShowsItsScreenWhenItsButtonIsPressed() {
		user().putString("user_id", "1").putString("user_Name", "jingcai").commit();
		MainActivity main = start();
		// the place the loading screen found is the home page's district
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("天河区", ((TextView) home.findViewById(R.id.titiletextView2)).getText().toString());

		int[] buttons = { R.id.homePage, R.id.classification, R.id.search, R.id.shoppingCart, R.id.userCenter };
		Class<?>[] screens = { HomePageActivity.class, ClassificationActivity.class, UserCenterActivity.class,
				ShoppingCartActivity.class, CommentActivity.class };
		TabHost tabs = main.getTabHost();
		// the home tab is on at the start, so it is pressed last
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			Activity shown = main.getLocalActivityManager().getCurrentActivity();
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown));
			assertEquals(i, tabs.getCurrentTab());
			assertSame(shown.getWindow().getDecorView(), tabs.getCurrentView());
			// the floating button stays on the first four tabs and goes on the last
			assertEquals(i == 4 ? View.GONE : View.VISIBLE, main.findViewById(R.id.fButton).getVisibility());
		}
	}

	@Test
	public void aGuestIsSentToSignInAndTheBadgeAndStoreFollowTheUser() {
		MainActivity guest = start();
		assertEquals(View.GONE, guest.findViewById(R.id.main_tab_new_message).getVisibility());
		guest.findViewById(R.id.userCenter).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, guest.getTabHost().getCurrentTab());
		// the floating button offers the QQ lines; there is no QQ here
		guest.findViewById(R.id.fButton).performClick();
		assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("QQ客服一"));
		assertEquals("提示：您的手机上没有安装qq!", ShadowToast.getTextOfLatestToast());

		waitFor(AppTestBase::quiet); // the home page's replies rewrite the stored review state
		// a signed-in shop owner with goods waiting: the badge shows; the categories tab sends them to their store
		user().putString("user_id", "6").putString("goodsnum", "3").putString("shenheLogin", "1")
				.putString("userID", "6").putString("supplier_ids", "1").commit();
		MainActivity owner = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = (TextView) owner.findViewById(R.id.main_tab_new_message);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		shadowOf(owner).clearNextStartedActivities();
		owner.findViewById(R.id.classification).performClick();
		Intent store = shadowOf(owner).getNextStartedActivity();
		assertEquals(PersonalStoreFenActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("dianpu", store.getStringExtra("BottomLine"));
		assertEquals("1", AddressData.Store_id);

		waitFor(AppTestBase::quiet); // the home page's replies rewrite the stored review state
		// an account under review (the server says so too) is told where to look when it changes tabs
		user().putString("user_id", "7").putString("shenheLogin", "0").remove("userID").commit();
		MainActivity reviewed = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(AppTestBase::quiet);
		int told = toldToCheck();
		reviewed.findViewById(R.id.classification).performClick();
		assertEquals(told + 1, toldToCheck());
	}

	private static int toldToCheck() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "请前往进度查询，查看账号状态".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) n++;
		}
		return n;
	}
}
