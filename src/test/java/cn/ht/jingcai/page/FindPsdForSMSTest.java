/*
 * Covers getting an account back by SMS code or by mail, checked against the shop server's tables.
 * The code sent is read back from sms_codes, and passwords are read from users. Checking the code
 * opens the reset screen with the user id and the number, and that screen sets the new password.
 * Wrong numbers, codes and passwords are refused by toast or tip dialog and leave the password
 * unchanged. A second screen claims the account of a number and shows its initial password.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.stub.ShopServer;

public class FindPsdForSMSTest extends AppTestBase {

	/**
	 * Reads the stored password for a user name straight from the server's users table.
	 */
	private static String password(String name) throws Exception {
		return ShopServer.find("users", "user_name", name).getString("password");
	}

	private static void sendCode(Activity a, int button) {
		a.findViewById(button).performClick();
		// Sending a code changes nothing on the screen, so the wait is on the screen's private
		// sessionid being set by the reply.
		waitFor(() -> field(a, "sessionid") != null);
	}

	@Test
	public void setsANewPasswordWithTheSmsCode() throws Exception {
		FindPsdForSMS a = Robolectric.buildActivity(FindPsdForSMS.class, new Intent().putExtra("from", "LoginActivity")).setup().get();
		type(a, R.id.uc_findsmstext1, "13800000002");
		sendCode(a, R.id.uc_findsmsbt1);
		// The code typed is the last one the server recorded, which belongs to the number just
		// used.
		type(a, R.id.uc_findsmstext2, lastCode());
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The reset screen gets the user id and the number from this intent.
		assertEquals("2 13800000002", next.getStringExtra("uid") + " " + next.getStringExtra("mobile"));

		ResetPasswordSMS r = Robolectric.buildActivity(ResetPasswordSMS.class, next).setup().get();
		type(r, R.id.reset_pass, "newpass1");
		type(r, R.id.reset_pw, "newpass1");
		r.findViewById(R.id.reset_login).performClick();
		waitFor(() -> "密码修改成功".equals(toast()));
		assertEquals("newpass1", password("zhangshifu"));
		assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusesAWrongNumberOrCode() throws Exception {
		FindPsdForSMS a = Robolectric.buildActivity(FindPsdForSMS.class, new Intent().putExtra("from", "LoginActivity")).setup().get();
		type(a, R.id.uc_findsmstext1, "13900000000");
		a.findViewById(R.id.uc_findsmsbt1).performClick();
		waitFor(() -> "该手机号尚未注册".equals(toast()));
		type(a, R.id.uc_findsmstext1, "13800000002");
		sendCode(a, R.id.uc_findsmsbt1);
		// Picks a code sure to differ from the one sent: 111111 if it was 000000, otherwise
		// 000000.
		type(a, R.id.uc_findsmstext2, "000000".equals(lastCode()) ? "111111" : "000000");
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		waitFor(() -> "验证码错误".equals(dialog()));
		// the code went to another number
		type(a, R.id.uc_findsmstext1, "13800000003");
		a.findViewById(R.id.uc_findsmsbt2).performClick();
		// This is checked with no wait: the number changed after the code was sent, and the screen
		// refuses it as soon as the button is pressed.
		assertEquals("手机号输入错误", dialog());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		ResetPasswordSMS r = Robolectric.buildActivity(ResetPasswordSMS.class,
				new Intent().putExtra("uid", "2").putExtra("mobile", "13800000002")).setup().get();
		type(r, R.id.reset_pass, "abc");
		r.findViewById(R.id.reset_login).performClick();
		// A password under 6 characters is refused at once, and two entries that differ are
		// refused next.
		assertEquals("密码不能少于6位", toast());
		type(r, R.id.reset_pass, "newpass1");
		type(r, R.id.reset_pw, "newpass2");
		r.findViewById(R.id.reset_login).performClick();
		assertEquals("两次输入的密码不一致", toast());
		// no checked code for this number: the server refuses
		type(r, R.id.reset_pw, "newpass1");
		r.findViewById(R.id.reset_login).performClick();
		// This reset screen was opened with no code checked for the number, so the server refuses
		// it and the password stays 123456.
		waitFor(() -> "验证已过期，请重新获取验证码".equals(dialog()));
		assertEquals("123456", password("zhangshifu"));
	}

	@Test
	public void claimsTheAccountOfANumber() throws Exception {
		FindConfirmForSMS a = Robolectric.buildActivity(FindConfirmForSMS.class, new Intent().putExtra("from", "findconfirm")).setup().get();
		type(a, R.id.uc_findsmstext1s, "13800000003");
		sendCode(a, R.id.uc_findsmsbt1s);
		type(a, R.id.uc_findsmstext2s, lastCode());
		a.findViewById(R.id.uc_findsmsbt2s).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String shown = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		// The initial password shown is the one stored for the claimed account.
		assertTrue(shown, shown.contains("恭喜13800000003账号认领成功！请前去登录。初始密码：" + password("lishifu")));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_message3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mailsANewPasswordToTheAccountsAddress() throws Exception {
		FindPsdForEmail a = Robolectric.buildActivity(FindPsdForEmail.class).setup().get();
		type(a, R.id.uc_findemailtext1, "zhangshifu");
		type(a, R.id.uc_findemailtext2, "other@example.com");
		a.findViewById(R.id.uc_findemailbt).performClick();
		// A user name and mail address that do not match leave the password unchanged.
		waitFor(() -> "用户名与邮箱不匹配".equals(toast()));
		assertEquals("123456", password("zhangshifu"));
		type(a, R.id.uc_findemailtext2, "zhang@example.com");
		a.findViewById(R.id.uc_findemailbt).performClick();
		waitFor(() -> "新密码已发送到您的邮箱".equals(toast()));
		String mail = ShopServer.table("sent_mails").getJSONObject(0).getString("content");
		// The single mail sent holds the new password, and that password must differ from the old
		// one.
		assertTrue(mail.contains(password("zhangshifu")) && !password("zhangshifu").equals("123456"));
	}
}
