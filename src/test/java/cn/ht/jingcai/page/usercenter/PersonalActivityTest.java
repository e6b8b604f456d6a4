/*
 * Drives the personal-info screen against the ShopServer tables. Each test signs in as user 1 and
 * builds the activity. It then waits for the head name before touching any field, because the
 * profile fills in after setup. One test changes gender, email and QQ and checks the saved rows.
 * The other enters a bad email and then bad phone numbers, checking that each is refused with a
 * toast and that the stored email stays as it was.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.RadioButton;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.stub.ShopServer;

public class PersonalActivityTest extends AppTestBase {

	@Test
	public void showsAndSavesThePersonalInfo() throws Exception {
		signIn("1", "1");
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> texts(a.findViewById(R.id.headName)).equals("jingcai\n"));
		String shown = texts(a.getWindow().getDecorView());
		// The text is gathered from the whole decor view. Passing it as the message prints
		// everything shown when the check fails.
		assertTrue(shown, shown.contains("VIP\n") && shown.contains("1988-06-15\n邮箱\njingcai@example.com\n手机\n13800000001\nQQ\n10000001\n"));
		assertTrue(((RadioButton) a.findViewById(R.id.radiobtn1)).isChecked());

		((RadioButton) a.findViewById(R.id.radiobtn2)).setChecked(true);
		type(a, R.id.headEmail, "new@example.com");
		type(a, R.id.psQQ, "123456789");
		a.findViewById(R.id.save_btn).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		JSONObject p = ShopServer.find("user_profiles", "user_id", "1");
		// Gender is stored as a code: checking radiobtn2 saves sex "2". The email lives in the
		// users table, not in user_profiles.
		assertEquals("2 123456789 new@example.com", p.getString("sex") + " " + p.getString("qq") + " "
				+ ShopServer.find("users", "user_id", "1").getString("email"));
	}

	@Test
	public void refusesWrongDetails() throws Exception {
		signIn("1", "1");
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> texts(a.findViewById(R.id.headName)).equals("jingcai\n"));
		type(a, R.id.headEmail, "jingcai-at-example");
		a.findViewById(R.id.save_btn).performClick();
		// This toast is read at once, without waiting, so the malformed email is refused before
		// any answer could come back.
		assertEquals("邮箱格式不正确", toast());
		type(a, R.id.headEmail, "");
		type(a, R.id.headTel, "1380000");
		a.findViewById(R.id.save_btn).performClick();
		assertEquals("请输入正确的手机号码", toast());
		// another account's number
		type(a, R.id.headTel, "13800000002");
		a.findViewById(R.id.save_btn).performClick();
		// Only the server knows the number belongs to another account, so this toast is awaited.
		// The email row afterwards shows that nothing from this save was stored.
		waitFor(() -> "该手机号已被其他账号使用".equals(toast()));
		assertEquals("jingcai@example.com", ShopServer.find("users", "user_id", "1").getString("email"));
	}
}
