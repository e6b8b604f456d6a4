/*
 * Exercises the sign-in screen: signing in by phone, by ID and as a company administrator, what is
 * kept in the User preferences, and which screen follows. Screens are built with Robolectric,
 * sometimes from the intent that another screen started, so extras such as ftype arrive as they
 * would on a device. signInWith decides where the name goes from which name field is visible, so a
 * test that changes the way of signing in must click the switch before calling it.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class LoginActivityTest extends AppTestBase {

	private static LoginActivity open() {
		return open(new Intent());
	}

	private static LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** The main screen with its tabs, which stands behind the sign-in screen on a phone; on the user centre tab. */
	private static MainActivity userCentreTab() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The search button is the user centre tab, which sits at index 2 of the tab host.
		m.findViewById(R.id.search).performClick();
		return m;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the name into the name field of the chosen way (phone or ID) and the password, and signs in. */
	private static void signInWith(LoginActivity a, String name, String password) {
		// The visibility of the phone layout tells which way is active; when it is hidden, the
		// name goes into the ID field.
		boolean phone = a.findViewById(R.id.uc_loginPhoneLayout).getVisibility() == View.VISIBLE;
		type(a, phone ? R.id.uc_loginPhoneET : R.id.uc_loginusername, name);
		type(a, R.id.uc_loginpsd, password);
		a.findViewById(R.id.uc_loginloginbtns).performClick();
	}

	@Test
	public void signsInByPhoneRemembersItAndGoesBackToTheUserCentre() {
		MainActivity m = userCentreTab();
		UserCenterActivity uc = (UserCenterActivity) m.getCurrentActivity();
		assertEquals(View.VISIBLE, uc.findViewById(R.id.ucl1).getVisibility());
		uc.findViewById(R.id.loginbtn).performClick();
		// The login screen is built from the intent the user centre started, so the extras that
		// screen set are kept.
		LoginActivity a = open(shadowOf(uc).getNextStartedActivity());
		signInWith(a, "13800000001", "123456");
		// The screen finishing is the sign that the server accepted the account.
		waitFor(a::isFinishing);
		assertEquals(2, m.getTabHost().getCurrentTab());
		waitFor(() -> texts(uc.findViewById(R.id.ucl2)).startsWith("jingcai\nVIP会员\n"));
		assertEquals(View.GONE, uc.findViewById(R.id.ucl1).getVisibility());
		// the cart badge shows the number of goods the server counts in the user's cart
		assertEquals("103", text(m, R.id.main_tab_new_message));
		// Four stored values are joined so that one assert checks them all; a phone sign-in is
		// expected to store typeLogin 1.
		assertEquals("1 jingcai 13800000001 1", user().getString("user_id", "") + " " + user().getString("user_Name", "") + " "
				+ user().getString("nameLogin", "") + " " + user().getString("typeLogin", ""));

		// remembered: the next sign-in screen is filled in
		LoginActivity again = open();
		assertEquals("13800000001 123456", text(again, R.id.uc_loginPhoneET) + " " + text(again, R.id.uc_loginpsd));
	}

	@Test
	public void signsInByIdOrCompanyAndGoesOnToTheScreenThatSentThere() {
		userCentreTab();
		// A password is stored first so that clearing the remember box can be seen to remove it.
		user().edit().putString("pwLogin", "123456").commit();
		// ftype "cartlogin" with goodsID 5 should send the user on to the goods cart screen with
		// id 5 after signing in.
		LoginActivity a = open(new Intent().putExtra("ftype", "cartlogin").putExtra("goodsID", "5"));
		((CheckBox) a.findViewById(R.id.uc_loginrmb)).setChecked(false);
		// uc_loginName switches from the phone way to the ID way, which makes signInWith fill the
		// ID name field.
		a.findViewById(R.id.uc_loginName).performClick();
		signInWith(a, "zhangshifu", "123456");
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassificationGoodsCart.class.getName() + " 5", next.getComponent().getClassName() + " " + next.getStringExtra("id"));
		assertEquals("2", user().getString("user_id", ""));
		// not remembered: no password is kept
		assertFalse(user().contains("pwLogin"));

		LoginActivity c = open();
		c.findViewById(R.id.uc_loginName).performClick();
		// The shop administrator option adds the company name field, which has to be filled before
		// signing in.
		c.findViewById(R.id.uc_loginShop_admin).performClick();
		type(c, R.id.uc_loginShopName, "晶彩照明");
		signInWith(c, "admin", "123456");
		waitFor(c::isFinishing);
		// A company administrator is expected to store user 6, admin 1, typeLogin 2 and the
		// company name.
		assertEquals("6 1 2 晶彩照明", user().getString("user_id", "") + " " + user().getString("admin_id", "") + " "
				+ user().getString("typeLogin", "") + " " + user().getString("storenameLogin", ""));
		LoginActivity again = open();
		// Because the company way was remembered, the next screen opens on it with the company
		// field visible and filled.
		assertEquals(View.VISIBLE, again.findViewById(R.id.uc_loginShopNameLL).getVisibility());
		assertEquals("晶彩照明 admin", text(again, R.id.uc_loginShopName) + " " + text(again, R.id.uc_loginusername));
	}

	@Test
	public void refusesWrongInputAndWrongAccountsAndShowsThePassword() {
		LoginActivity a = open();
		// A seven-digit number and a three-character password are refused at once; an unknown
		// number and a wrong password need the server, so those toasts are waited for.
		signInWith(a, "1380000", "123456");
		assertEquals("手机号错误，请重新输入", toast());
		signInWith(a, "13800000001", "123");
		assertEquals("密码错误，请重新输入", toast());
		signInWith(a, "13900000000", "123456");
		waitFor(() -> "该账号不存在".equals(toast()));
		signInWith(a, "13800000001", "654321");
		waitFor(() -> "密码错误，请重新输入".equals(toast()));
		// a company administrator names the company
		a.findViewById(R.id.uc_loginName).performClick();
		a.findViewById(R.id.uc_loginShop_admin).performClick();
		signInWith(a, "admin", "123456");
		// An empty company name is refused before any request is made.
		assertEquals("企业名错误，请重新输入", toast());
		type(a, R.id.uc_loginShopName, "别家公司");
		a.findViewById(R.id.uc_loginloginbtns).performClick();
		waitFor(() -> "企业名称或用户名错误".equals(toast()));
		// None of the failed attempts may store a user_id.
		assertFalse(user().contains("user_id"));

		EditText password = (EditText) a.findViewById(R.id.uc_loginpsd);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Each click of the switch toggles the password between masked and plain text.
		a.findViewById(R.id.uc_loginswitch).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		a.findViewById(R.id.uc_loginswitch).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
