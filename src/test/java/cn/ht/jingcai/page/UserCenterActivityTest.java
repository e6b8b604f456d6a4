/*
 * Drives the user centre signed in, signed out and awaiting review, checking which screen each
 * entry starts, where the coupon links lead, and that signing out from the main screen's tab
 * resets the panels. opens clicks a view and reports the started activity's simple name, plus one
 * extra when asked. As these tests use Account.signIn, the second argument is "1" for a reviewed
 * account and "0" for one awaiting review.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.usercenter.CouponsActivity;

public class UserCenterActivityTest extends AppTestBase {

	/** The screen that a click on the view opens (its class's simple name and the extra asked for), or null. */
	private static String opens(UserCenterActivity a, int id, String extra) {
		a.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so each call to opens sees only what its own
		// click started; null means the click started nothing.
		Intent i = shadowOf(a).getNextStartedActivity();
		// The regex strips everything up to the last dot of the short class name, leaving for
		// example "FindPsdForSMS", then a space and the extra's value when an extra is named.
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ (extra == null ? "" : " " + i.getStringExtra(extra));
	}

	@Test
	public void showsTheSignedInUserAndOpensEachEntry() {
		signIn("1", "1");
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// ucl2 is the signed-in panel; its text starts with the user name and level once the
		// profile reply arrives, while ucl1, the signed-out panel, is hidden.
		waitFor(() -> texts(a.findViewById(R.id.ucl2)).startsWith("jingcai\nVIP会员\n"));
		assertEquals(View.GONE, a.findViewById(R.id.ucl1).getVisibility());
		assertEquals("PersonalActivity", opens(a, R.id.rltext7_user, null));
		assertEquals("AccountsManagement", opens(a, R.id.userMoney, null));
		assertEquals("MessagecenterActivity", opens(a, R.id.rltext9_user, null));
		assertEquals("CustomerserviceActivity", opens(a, R.id.rltext10_user, null));
		assertEquals("Registered_shenHe", opens(a, R.id.user_shenhe, null));
		assertEquals("User_goodManage", opens(a, R.id.lltext1_user, null));
		assertEquals("FindPsdForSMS UserCenterActivity_Login", opens(a, R.id.rltext8_user, "from"));
	}

	@Test
	public void aRedPacketOrGiftCouponOpensItsStoreAndThePrivacyPolicyShowsItsPage() throws Exception {
		signIn("1", "1");
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		a.findViewById(R.id.rltext4_user).performClick();// 优惠券
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView gifts = (ListView) coupons.findViewById(android.R.id.list);
		// Rows come from getView rather than from the list's children, so the text check and the
		// button click below work without any layout pass.
		waitFor(() -> gifts.getAdapter() != null && texts(gifts.getAdapter().getView(0, null, gifts)).contains("新人红包"));
		gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.coupons_gouse).performClick();// 去使用
		Activity giver = Robolectric.buildActivity(PersonalStoreActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
		waitFor(() -> ShopStreetTest.text(giver, R.id.psname).equals("中山光源厂"));

		// The same list view then shows gift coupons, so the wait checks its first row again for
		// the gift's name.
		coupons.findViewById(R.id.coupons2_1_1_Rl).performClick();// 赠品券
		waitFor(() -> gifts.getAdapter() != null && texts(gifts.getAdapter().getView(0, null, gifts)).contains("LED灯泡"));
		gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.gift_goUse).performClick();// 去使用
		Activity store = Robolectric.buildActivity(PersonalStoreActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
		waitFor(() -> ShopStreetTest.text(store, R.id.psname).equals("晶彩自营"));

		a.findViewById(R.id.rltext19_user).performClick();// 隐私政策
		// The policy opens in an alert dialog whose WebView only records the address it was given.
		WebView web = (WebView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webView);
		// Robolectric's WebView loads nothing: read the page at its address as a WebView would
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The page text is the assertion message, so a failure shows what came back.
			assertTrue(page, page.contains("<h3>隐私政策</h3>"));
		}
	}

	@Test
	public void signedOutOrUnreviewedEntriesGoNoFurther() {
		// With no signIn the screen starts signed out: the signed-out panel shows and its entries
		// go to login or registration.
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ucl1).getVisibility());
		assertEquals("LoginActivity uc", opens(a, R.id.rltext7_user, "ftype"));
		assertEquals("RegisteredActivity 0", opens(a, R.id.registered, "code"));
		assertEquals("FindConfirmForSMS findconfirm", opens(a, R.id.registeredbtn, "from"));

		// an account waiting for review opens nothing but its review progress
		signIn("7", "0");
		UserCenterActivity w = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The unreviewed account's profile entry starts nothing and only toasts; only the review
		// progress entry still opens.
		assertEquals(null, opens(w, R.id.rltext7_user, null));
		assertEquals("账号未审核，前往进度查询查看详细", toast());
		assertEquals("Registered_shenHe", opens(w, R.id.user_shenhe, null));
	}

	@Test
	public void signsOutOnTheUserCentreTab() {
		signIn("1", "1");
		// A remembered phone and password are stored so the test can check that signing out keeps
		// them.
		user().edit().putString("nameLogin", "13800000001").putString("pwLogin", "123456").commit();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.search).performClick();
		// The click on the search tab button brings the user centre up, and getCurrentActivity
		// returns that tab's activity.
		UserCenterActivity a = (UserCenterActivity) m.getCurrentActivity();
		waitFor(() -> texts(a.findViewById(R.id.ucl2)).startsWith("jingcai\n"));
		a.findViewById(R.id.uc_quitlogin).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ucl1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ucl2).getVisibility());
		assertEquals(2, m.getTabHost().getCurrentTab());
		// Signing out removes user_id and leaves the tab host on tab 2.
		assertFalse(user().contains("user_id"));
		// the remembered sign-in stays for the next time
		assertEquals("13800000001", user().getString("nameLogin", ""));
		// Once signed out, entries lead to login with ftype "uc".
		assertEquals("LoginActivity uc", opens(a, R.id.rltext9_user, "ftype"));
	}
}
