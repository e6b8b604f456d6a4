package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class UserCenterActivityTest extends AppTestBase {

	/** The screen that a click on the view opens (its class's simple name and the extra asked for), or null. */
	private static String opens(UserCenterActivity a, int id, String extra) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ (extra == null ? "" : " " + i.getStringExtra(extra));
	}

	@Test
	public void showsTheSignedInUserAndOpensEachEntry() {
		signIn("1", "1");
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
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
	public void signedOutOrUnreviewedEntriesGoNoFurther() {
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ucl1).getVisibility());
		assertEquals("LoginActivity uc", opens(a, R.id.rltext7_user, "ftype"));
		assertEquals("RegisteredActivity 0", opens(a, R.id.registered, "code"));
		assertEquals("FindConfirmForSMS findconfirm", opens(a, R.id.registeredbtn, "from"));

		// an account waiting for review opens nothing but its review progress
		signIn("7", "0");
		UserCenterActivity w = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals(null, opens(w, R.id.rltext7_user, null));
		assertEquals("账号未审核，前往进度查询查看详细", toast());
		assertEquals("Registered_shenHe", opens(w, R.id.user_shenhe, null));
	}

	@Test
	public void signsOutOnTheUserCentreTab() {
		signIn("1", "1");
		user().edit().putString("nameLogin", "13800000001").putString("pwLogin", "123456").commit();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.search).performClick();
		UserCenterActivity a = (UserCenterActivity) m.getCurrentActivity();
		waitFor(() -> texts(a.findViewById(R.id.ucl2)).startsWith("jingcai\n"));
		a.findViewById(R.id.uc_quitlogin).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ucl1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ucl2).getVisibility());
		assertEquals(2, m.getTabHost().getCurrentTab());
		assertFalse(user().contains("user_id"));
		// the remembered sign-in stays for the next time
		assertEquals("13800000001", user().getString("nameLogin", ""));
		assertEquals("LoginActivity uc", opens(a, R.id.rltext9_user, "ftype"));
	}
}
