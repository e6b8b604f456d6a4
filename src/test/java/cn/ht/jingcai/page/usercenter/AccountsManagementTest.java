/*
 * Opens the funds screen for a signed-in user and checks the balance block and the account log
 * against the stub's data. The whole window's text is compared, so the layout order of the labels
 * matters.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class AccountsManagementTest extends AppTestBase {

	@Test
	public void showsTheMoneyAndTheAccountLog() {
		signIn("1", "1");
		AccountsManagement a = Robolectric.buildActivity(AccountsManagement.class).setup().get();
		// Waits until the log has loaded, since the balances could already show before it does.
		waitFor(() -> texts(a.findViewById(R.id.accounts_list)).contains("订单 2024050210005 使用余额支付"));
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("可用资金：\n￥500.00元\n冻结资金：\n￥0.00元\n等级积分：\n1200\n消费积分：\n300\n"));
		// newest first, a month header over each month's first entry
		assertTrue(shown, shown.contains("交易记录\n2024-05\n订单 2024050210005 使用余额支付\n2024-05-02 15:30:00\n可用资金：-100.00\n"));
		ListView list = (ListView) a.findViewById(R.id.accounts_list);
		// Footer views are left out of the count, so only the two log entries are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
	}
}
