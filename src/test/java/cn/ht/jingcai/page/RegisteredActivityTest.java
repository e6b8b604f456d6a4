/*
 * Checks registering with an SMS code against the stub server, and the review-status screen that
 * follows. open() starts the screen with code "0", fill() types the four fields, and sendCode()
 * asks for a code and then waits for the screen's sessionid to become non-empty, which a submit
 * needs. lastCode() gives the code that is typed as the correct one, so the tests can type it or
 * deliberately type another.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.applyInto.Registered_shenHe;
import cn.ht.jingcai.stub.ShopServer;

public class RegisteredActivityTest extends AppTestBase {

	private RegisteredActivity open() {
		return Robolectric.buildActivity(RegisteredActivity.class, new Intent().putExtra("code", "0")).setup().get();
	}

	private void fill(RegisteredActivity a, String mobile, String name, String pw, String pw2) {
		type(a, R.id.uc_findsmstext1, mobile);
		type(a, R.id.uc_loginusername, name);
		type(a, R.id.uc_loginpsd, pw);
		type(a, R.id.reset_pw, pw2);
	}

	private void sendCode(RegisteredActivity a) {
		a.findViewById(R.id.uc_findsmsbt1).performClick();
		// sessionid is read by name; it turning non-empty is taken as the code request having been
		// answered.
		waitFor(() -> !"".equals(field(a, "sessionid")));
	}

	@Test
	public void registersWithTheSmsCodeAndShowsTheReviewStatus() throws Exception {
		RegisteredActivity a = open();
		fill(a, "13900000009", "xiaoming", "abc123", "abc123");
		sendCode(a);
		type(a, R.id.uc_findsmstext2, lastCode());
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		// The completion layout exists only after a successful submit, so its appearance marks
		// success.
		waitFor(() -> a.findViewById(R.id.registeredcomplete_01) != null);
		assertTrue(texts(a.findViewById(R.id.registeredcomplete_01)).contains("注册成功，请等待审核\n用户名：xiaoming"));
		JSONObject u = ShopServer.find("users", "user_name", "xiaoming");
		// The new stub row must hold the phone, the password as typed and shenhe 0, the pending
		// state the status screen then shows.
		assertEquals("13900000009 abc123 0", u.getString("mobile_phone") + " " + u.getString("password") + " " + u.getString("shenhe"));

		a.findViewById(R.id.registeredcomplete_02).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		Registered_shenHe s = Robolectric.buildActivity(Registered_shenHe.class, next).setup().get();
		ListView list = (ListView) s.findViewById(R.id.registered_shenhe_listview);
		waitFor(() -> list.getAdapter() != null);
		// The expected text takes reg_time from the new user's row, so no date is fixed in the
		// test.
		waitFor(() -> texts(list).equals("待审核：注册资料已提交，等待审核\n" + u.optString("reg_time") + "\n"));
	}

	@Test
	public void refusesWrongInputAndWhatTheServerRefuses() throws Exception {
		RegisteredActivity a = open();
		fill(a, "1390000", "xiaoming", "abc123", "abc123");
		a.findViewById(R.id.uc_findsmsbt1).performClick();
		assertEquals("手机号错误，请重新输入", toast());
		// a registered number gets no code
		type(a, R.id.uc_findsmstext1, "13800000001");
		a.findViewById(R.id.uc_findsmsbt1).performClick();
		waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));

		// A valid code is fetched first, so the password mismatch is the only thing wrong and is
		// refused on the device.
		fill(a, "13900000009", "xiaoming", "abc123", "abc124");
		sendCode(a);
		type(a, R.id.uc_findsmstext2, lastCode());
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		assertEquals("两次输入的密码不一致", toast());
		// A user name that is already taken comes back from the server as a dialog, not a toast.
		fill(a, "13900000009", "jingcai", "abc123", "abc123");
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		waitFor(() -> "该用户名已被使用".equals(dialog()));
		fill(a, "13900000009", "xiaoming", "abc123", "abc123");
		// Whichever code was last sent, a different six-digit code is typed, so the wrong-code
		// path is always hit.
		type(a, R.id.uc_findsmstext2, "000000".equals(lastCode()) ? "111111" : "000000");
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		waitFor(() -> "验证码错误".equals(dialog()));
		// None of the refused attempts may create a user with the new phone number.
		assertEquals(null, ShopServer.find("users", "mobile_phone", "13900000009"));
	}

	@Test
	public void showsARefusedReviewAndLeadsToCustomerService() {
		signIn("8", "-1");
		Registered_shenHe s = Robolectric.buildActivity(Registered_shenHe.class).setup().get();
		ListView list = (ListView) s.findViewById(R.id.registered_shenhe_listview);
		waitFor(() -> list.getAdapter() != null);
		waitFor(() -> texts(list).startsWith("审核不通过：手机号与实名信息不符，请联系客服\n2019-05-03 15:30:00\n待审核"));
		// After the screen loads the refused review, shenheLogin must read -1.
		assertEquals("-1", user().getString("shenheLogin", ""));
		s.findViewById(R.id.registered_shenhe_kefu).performClick();
		// The customer service button passes the signed-in user's id on in the next intent.
		assertEquals("8", shadowOf(s).getNextStartedActivity().getStringExtra("user_id"));
	}
}
