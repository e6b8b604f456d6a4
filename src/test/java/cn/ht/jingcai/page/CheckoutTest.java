/*
 * Walks the checkout from the delivery address to the placed order, then through the payment
 * screens that follow it. checkout() signs a user in and waits for the five ways to pay and the
 * address. ship() and pick() then choose a delivery way from its dialog and a cell of a choice
 * grid. The order is refused until address, delivery and payment are all set, and a payment the
 * delivery cannot take is refused. Each payment screen tested leaves the order unpaid.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Shop.next;
import static cn.ht.jingcai.page.Shop.row;
import static cn.ht.jingcai.page.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.usercenter.CouponsActivity;
import cn.ht.jingcai.page.zfbPay.PayActivity;
import cn.ht.jingcai.simcpux.PActivity;

/** The checkout: address, delivery, payment and coupon, the order placed, and the payments left unpaid. */
public class CheckoutTest extends AppTestBase {

	/** The checkout of user uid, once it shows the delivery address and the ways to pay. */
	static AccountActivity checkout(String uid, String address) {
		Shop.signIn(uid);
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The tests click the pay grid and read the address, so both must be on screen before this
		// returns.
		waitFor(() -> ((GridView) a.findViewById(R.id.wspGridViewPay)).getCount() == 5 && text(a, R.id.wspAccountAdrName).equals(address));
		return a;
	}

	static void ship(AccountActivity a, int which) {
		a.findViewById(R.id.chooseBtn).performClick();
		// The delivery ways are the items of the latest alert dialog, and which is the item index:
		// 0, 1 or 2, as the tests' comments name them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/**
	 * Clicks the cell at position and passes the same number as the row id.
	 */
	static void pick(AccountActivity a, int grid, int position) {
		((GridView) a.findViewById(grid)).performItemClick(null, position, position);
	}

	@Test
	public void placesTheOrderWithACouponAndThePaymentStandInLeavesItUnpaid() throws Exception {
		AccountActivity a = checkout("1", "广东广州天河区体育西路1号");
		a.findViewById(R.id.addCoupons).performClick();
		CouponsActivity coupons = next(a, CouponsActivity.class);
		// The coupon screen lists four entries, while the checkout's own coupon grid later offers
		// two cells.
		waitFor(() -> ((ListView) coupons.findViewById(android.R.id.list)).getCount() == 4);

		ship(a, 0);// 晶彩物流: each store's goods reach the free-delivery amount
		pick(a, R.id.wspGridViewPay, 1);// 支付宝
		waitFor(() -> ((GridView) a.findViewById(R.id.wspGridViewCoupons)).getCount() == 2);// 新人红包, 不使用优惠券
		pick(a, R.id.wspGridViewCoupons, 0);
		// The 20 red packet comes off the 490 of the cart, giving 470, and the order list holds
		// the cart's three lines.
		waitFor(() -> text(a, R.id.wspPriceD).equals("￥470.00元") && text(a, R.id.shopTo_bonus).equals("-￥20.00元")
				&& ((ListView) a.findViewById(R.id.wspAccountList)).getCount() == 3);

		a.findViewById(R.id.wspAccountMsg).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		OrderSubSuccessActivity done = next(a, OrderSubSuccessActivity.class);
		assertEquals("￥470.00元 支付宝", text(done, R.id.orderPrice) + " " + text(done, R.id.orderPay));
		String[] sns = text(done, R.id.orderNum).split(",");// one order a store
		assertEquals(2, sns.length);
		// Every order is placed unpaid, and user 1's cart is emptied.
		for (String sn : sns) assertEquals("0", row("orders", "order_sn", sn).getString("pay_status"));
		assertNull(row("cart", "user_id", "1"));
		// the red packet goes to the order of the store that gave it (中山光源厂)
		assertEquals(row("orders", "order_sn", sns[1]).getString("order_id"), row("user_bonus", "bonus_id", "1").getString("order_id"));

		done.findViewById(R.id.orderBtnZFB).performClick();
		PayActivity pay = next(done, PayActivity.class);
		assertEquals("支付金额：￥470.00元", text(pay, R.id.wxtv3));
		pay.findViewById(R.id.button1).performClick();
		// Pressing pay on this screen ends with a failed status, and the order stays unpaid.
		waitFor(() -> text(pay, R.id.wxtv4).equals("支付状态：支付失败，订单未支付"));
	}

	@Test
	public void refusesAnOrderWithoutAddressOrDeliveryAndCashOnDeliveryWithoutCollection() {
		AccountActivity stranger = checkout("3", "请添加收货地址");// no address yet
		stranger.findViewById(R.id.wspAccountMsg).performClick();
		// The toast is checked right after the click, with no wait, so the missing address is
		// caught on the screen itself.
		assertEquals("请选择收货地址", Shop.toast());

		AccountActivity a = checkout("1", "广东广州天河区体育西路1号");
		waitFor(() -> ((ListView) a.findViewById(R.id.wspAccountList)).getCount() == 3);
		a.findViewById(R.id.wspAccountMsg).performClick();
		// With an address in place, the next thing missing is the delivery way.
		assertEquals("请选择配送方式", Shop.toast());
		ship(a, 1);// 顺丰速运 does not collect the money
		pick(a, R.id.wspGridViewPay, 3);// 货到付款
		assertEquals("该配送方式不支持货到付款", Shop.toast());
		// The refused cash-on-delivery choice is not kept, so the order still asks for a way to
		// pay.
		a.findViewById(R.id.wspAccountMsg).performClick();
		assertEquals("请选择支付方式", Shop.toast());
	}

	@Test
	public void theOtherWaysToPayLeaveTheOrderUnpaid() throws Exception {
		// a cash-on-delivery order as AccountActivity hands it on
		Shop.signIn("1");
		Shop.user().edit().putString("wxsn", "2024061210007").putString("wxp", "250.00").commit();
		Intent placed = new Intent().putExtra("paymentID", "13").putExtra("Sname", "晶彩物流").putExtra("Pname", "货到付款")
				.putExtra("orderNum", "2024061210007").putExtra("Price", "￥250.00元").putExtra("depositF", "￥0.00元")
				.putExtra("sub_order_count", "1");
		OrderSubSuccessActivity done = Robolectric.buildActivity(OrderSubSuccessActivity.class, placed).setup().get();
		// A cash-on-delivery order offers the bank transfer button.
		assertEquals(View.VISIBLE, done.findViewById(R.id.orderBtnBank).getVisibility());

		done.findViewById(R.id.orderBtnBank).performClick();
		BankInfoActivity bank = next(done, BankInfoActivity.class);
		waitFor(() -> texts(bank.findViewById(R.id.banktitleLL)).contains("户名：广州晶彩照明科技有限公司"));
		// The bank screen lists the order number, the amount and the unpaid status first, followed
		// by the account to pay into.
		assertTrue(texts(bank.findViewById(R.id.banktitleLL)).startsWith("订单编号：2024061210007\n应付金额：￥250.00元\n支付状态：未支付\n"));

		done.findViewById(R.id.orderBtnWX).performClick();
		PActivity wechat = next(done, PActivity.class);
		wechat.findViewById(R.id.button1).performClick();
		// No wait is needed, because the status reads as failed as soon as the button is pressed.
		assertEquals("支付状态：支付失败，订单未支付", text(wechat, R.id.pwxtv3));
	}

	@Test
	public void theBankPaymentGetsTheOrderPlacedAtTheCheckout() {
		AccountActivity a = checkout("1", "广东广州天河区体育西路1号");
		waitFor(() -> ((ListView) a.findViewById(R.id.wspAccountList)).getCount() == 3);
		ship(a, 0);// 晶彩物流 collects the money
		pick(a, R.id.wspGridViewPay, 3);// 货到付款
		a.findViewById(R.id.wspAccountMsg).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		OrderSubSuccessActivity done = next(a, OrderSubSuccessActivity.class);
		done.findViewById(R.id.orderBtnZY).performClick();// 中原银行支付
		PayZhongYuan bank = next(done, PayZhongYuan.class);
		// The plain text is built from the order number and 490.00, which is the total with no
		// coupon.
		assertEquals("orderId=" + text(done, R.id.orderNum) + "&amount=490.00", Shop.field(bank, "plain"));
		// the bank's form, from the shop server, shows the order's number and amount
		WebView web = (WebView) bank.findViewById(R.id.zyWeb);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The page is passed as the assertion message, so a failure shows what the form held.
		assertTrue(page, page.contains(text(done, R.id.orderNum)) && page.contains("￥490.00元"));
	}

	/** The positions of the highlighted cells of a choice grid, each followed by "|". */
	static String highlighted(AccountActivity a, int grid) {
		// A cell counts as highlighted when its checkedRelative background was made from
		// logis_everyone_bg_hover. Child views are only the cells on screen, so the first visible
		// position is added to turn a child index into a grid position. For example, child 0 with
		// first visible position 0 gives "0|".
		GridView cells = (GridView) a.findViewById(grid);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < cells.getChildCount(); i++) {
			View cell = cells.getChildAt(i).findViewById(R.id.checkedRelative);
			if (shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.logis_everyone_bg_hover) {
				b.append(cells.getFirstVisiblePosition() + i).append('|');
			}
		}
		return b.toString();
	}

	@Test
	public void aCouponDroppedWithARefusedChoiceIsNoLongerShownAsChosen() {
		AccountActivity a = checkout("1", "广东广州天河区体育西路1号");
		ship(a, 0);// 晶彩物流
		waitFor(() -> ((GridView) a.findViewById(R.id.wspGridViewCoupons)).getCount() == 2);// 新人红包, 不使用优惠券
		pick(a, R.id.wspGridViewCoupons, 0);
		// Picking the red packet takes 20 off, so 490 becomes 470, and cell 0 is highlighted.
		waitFor(() -> text(a, R.id.wspPriceD).equals("￥470.00元") && highlighted(a, R.id.wspGridViewCoupons).equals("0|"));

		pick(a, R.id.wspGridViewPay, 4);// 到店支付, but the goods are delivered
		// Paying in store is refused while a delivery way is chosen; the check waits for the toast
		// and for quiet().
		waitFor(() -> "到店支付仅限上门自提".equals(Shop.toast()) && quiet());
		ship(a, 2);// 上门自提
		// Switching to self pick-up drops the coupon: the price goes back to 490, the coupon row
		// is hidden and no coupon cell stays highlighted.
		waitFor(() -> text(a, R.id.wspPriceD).equals("￥490.00元") && quiet());
		assertEquals(View.GONE, a.findViewById(R.id.reCoupons).getVisibility());
		assertEquals("", highlighted(a, R.id.wspGridViewCoupons));
	}
}
