/*
 * Tests withdrawing from the account balance. open() signs in user 1 and builds the screen with
 * the extras id 0 and amount 500.00. It waits until the pending amount shows ¥0.00 and then checks
 * the balance, so each test starts from the loaded figures. The field a holds the activity that
 * the type and shown helpers use. One test withdraws 100 and follows it into the balance, the
 * pending amount, the record list and the user_account row. The other walks through the refusals.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.usercenter.MyOrdersTest.row;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.toasted;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.CashListBean;

public class ToCashActivityTest extends AppTestBase {
	private ToCashActivity a;

	private void type(int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private String shown(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void open() {
		MyOrdersTest.signIn("1");
		a = Robolectric.buildActivity(ToCashActivity.class, new Intent().putExtra("id", "0").putExtra("amount", "500.00"))
				.setup().get();
		waitFor(() -> shown(R.id.alreadyMoney).equals("¥0.00"));
		assertEquals("¥500.00", shown(R.id.userMoney));
	}

	@Test
	public void withdrawsPartOfTheBalanceToAlipay() throws Exception {
		open();
		type(R.id.order_inMoney, "100");
		type(R.id.apply_shopbank_startNo, "zhangsan@example.com");
		type(R.id.apply_shopbank_startName, "张三");
		a.findViewById(R.id.btn_confirm).performClick();
		// the money is frozen: off the balance, onto the pending amount
		waitFor(() -> toasted("提现申请已提交") && shown(R.id.alreadyMoney).equals("¥100.00"));
		// 500 less the 100 withdrawn leaves 400 as the balance.
		assertEquals("¥400.00", shown(R.id.userMoney));
		ListView l = (ListView) a.findViewById(R.id.orderlist);
		waitFor(() -> l.getAdapter().getCount() == 1);
		// The adapter's items are CashListBean objects. The record names the payment way and
		// account, shows the amount as negative, and carries a pending note.
		CashListBean b = (CashListBean) l.getAdapter().getItem(0);
		assertEquals("提现（支付宝 zhangsan@example.com） -¥100.00 处理中", b.clisttype + " " + b.clistcash + " " + b.clistnote);
		// The user_account row is found by the account typed, stored as payment_num, with the
		// amount at two decimals.
		assertEquals("100.00", row("user_account", "payment_num", "zhangsan@example.com").getString("amount"));
	}

	@Test
	public void refusesAmountsOverTheBalanceOrMalformedAndMissingAccounts() throws Exception {
		open();
		type(R.id.order_inMoney, "600");
		a.findViewById(R.id.btn_confirm).performClick();
		// 600 is over the 500 balance and is refused at once, without waiting.
		assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());
		type(R.id.order_inMoney, "100");
		a.findViewById(R.id.btn_confirm).performClick();
		// With 100 the amount check passes, so the missing account is reported next: the amount is
		// checked before the account.
		assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast());
		type(R.id.apply_shopbank_startNo, "6222020000000000");
		type(R.id.apply_shopbank_startName, "张三");
		type(R.id.order_inMoney, "10.005");
		a.findViewById(R.id.btn_confirm).performClick();
		// The three-decimal amount is refused by an awaited toast. The balance row still holds
		// 500.00 afterwards, so nothing was deducted.
		waitFor(() -> toasted("请输入正确的金额"));
		assertEquals("500.00", row("balances", "user_id", "1").getString("user_money"));
	}
}
