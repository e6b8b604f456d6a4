/*
 * Tests the store's order handling as seller user 6. ShopManagement's buttons open ShopOrder
 * lists, a row opens ShopOrderTO, and its buttons move the order through confirmation, payment,
 * preparing and shipping. The status in shopTVt1_a2 has three comma-separated parts: confirmation,
 * payment and shipping. Each action waits for that status to change, then checks the toast and the
 * orders and order_goods rows, and the list left behind is expected to refresh.
 */
package cn.ht.jingcai.shop;

import static cn.ht.jingcai.page.ShopStreetTest.text;
import static cn.ht.jingcai.page.ShopStreetTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ShopMOrderBean;
import cn.ht.jingcai.page.ShopStreetTest;
import cn.ht.jingcai.stub.ShopServer;

/** The seller (user 6, store 1) handles the store's orders. */
public class ShopOrdersTest extends AppTestBase {

	/**
	 * Runs before every test, signing in seller 6 through the shop-street helper.
	 */
	@Before
	public void signIn() {
		ShopStreetTest.signIn("6");
	}

	private static String sns(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(R.id.shoplistviewLo)).getAdapter();
		StringBuilder b = new StringBuilder();
		// Joins the order_sn of each ShopMOrderBean with a trailing '|'; a null adapter gives an
		// empty string, and other items are skipped.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof ShopMOrderBean) b.append(((ShopMOrderBean) ad.getItem(i)).order_sn).append('|');
		}
		return b.toString();
	}

	/** ShopManagement's row → its order list. */
	private static ShopOrder list(int row, String sns) {
		ShopManagement m = Robolectric.buildActivity(ShopManagement.class).setup().get();
		m.findViewById(row).performClick();
		ShopOrder list = Robolectric.buildActivity(ShopOrder.class, shadowOf(m).getNextStartedActivity()).setup().get();
		// Waits for the exact order numbers in order, which also fixes which order sits at each
		// row index the tests use.
		waitFor(() -> sns(list).equals(sns));
		return list;
	}

	/** The order at that row of a list, opened, once it shows the status. */
	private static ShopOrderTO open(Activity list, int row, String status) {
		((ListView) list.findViewById(R.id.shoplistviewLo)).performItemClick(null, row, row);
		// The click above passes no view and uses the row as both position and id; the intent it
		// started opens the detail.
		Intent next = shadowOf(list).getNextStartedActivity();
		ShopOrderTO d = Robolectric.buildActivity(ShopOrderTO.class, next).setup().get();
		waitFor(() -> text(d, R.id.shopTVt1_a2).equals(status));
		return d;
	}

	private static void act(ShopOrderTO d, int button, String status) {
		// Refused actions are tapped directly rather than through act, since their status never
		// changes.
		d.findViewById(button).performClick();
		waitFor(() -> text(d, R.id.shopTVt1_a2).equals(status));
	}

	@Test
	public void confirmsOneOrderWaitingForConfirmationAndSetsAnotherInvalid() throws Exception {
		ShopOrder list = list(R.id.shopbt1, "2024051210001|2024051110006|");
		assertEquals("待确认订单", text(list, R.id.shopOTitle));
		ShopOrderTO d = open(list, 0, "未确认,未付款,未发货");
		assertEquals("2024051210001", text(d, R.id.shopTVt1_a1));
		assertEquals("jingcai", text(d, R.id.shopTVt1_a3));
		act(d, R.id.shop_orderToLL_t7_1, "已确认,未付款,未发货");
		assertEquals("确认操作成功！", toast());
		// order_status becomes 1 on order 1 once it is confirmed.
		assertEquals("1", ShopServer.find("orders", "order_id", "1").getString("order_status"));
		// Each goods line ships from the store's first warehouse unless another is chosen.
		assertEquals("1", ShopServer.find("order_goods", "rec_id", "1").getString("send_store_id"));
		waitFor(() -> sns(list).equals("2024051110006|"));// the list behind no longer holds it

		act(open(list, 0, "未确认,未付款,未发货"), R.id.shop_orderToLL_t7_0, "无效,未付款,未发货");
		assertEquals("无效操作成功！", toast());
		// shop_orderRl becomes visible once the list has no orders left.
		waitFor(() -> list.findViewById(R.id.shop_orderRl).getVisibility() == View.VISIBLE);// no orders left
	}

	@Test
	public void takesPaymentPreparesTheDeliveryAndShipsIt() throws Exception {
		// Row 1 is order 2024051110006, which has order_id 6.
		ShopOrderTO d = open(list(R.id.shopbt1, "2024051210001|2024051110006|"), 1, "未确认,未付款,未发货");
		act(d, R.id.shop_orderToLL_t7_1, "已确认,未付款,未发货");
		d.findViewById(R.id.shop_orderToLL_t7_2).performClick(); // 付款 needs a note
		assertEquals("操作备注必填！", toast());
		((TextView) d.findViewById(R.id.shop_orderTo_t6_edit)).setText("现金已收");
		// With the note filled, payment goes through and money_paid becomes 260.00.
		act(d, R.id.shop_orderToLL_t7_2, "已确认,已付款,未发货");
		assertEquals("付款成功！", toast());
		assertEquals("260.00", ShopServer.find("orders", "order_id", "6").getString("money_paid"));
		act(d, R.id.shop_orderToLL_t7_5, "已确认,已付款,发货中"); // 配货: the delivery order is made

		// The prepared order now heads the deliveries list; its delivery number is its order
		// number prefixed with JC.
		ShopOrder deliveries = list(R.id.shopbt4, "2024051110006|2024042010004|");
		ShopOrderTO ship = open(deliveries, 0, "已确认,已付款,发货中");
		assertEquals("JC2024051110006", text(ship, R.id.shopTVt1_a9));
		act(ship, R.id.shop_orderToLL_t7_7, "已确认,已付款,已发货");
		assertEquals("发货成功！", toast());
	}

	@Test
	public void anUnpaidOrderIsPreparedOnlyOnceConfirmedAndCollectsOnDelivery() throws Exception {
		ShopOrderTO d = open(list(R.id.shopbt1, "2024051210001|2024051110006|"), 0, "未确认,未付款,未发货");
		// Preparing an order before it is confirmed is refused with a toast.
		d.findViewById(R.id.shop_orderToLL_t7_5).performClick();
		assertEquals("请先操作确认,或是该订单已经发货！", toast());
		act(d, R.id.shop_orderToLL_t7_1, "已确认,未付款,未发货");
		d.findViewById(R.id.shop_orderToLL_t7_5).performClick();
		// Once confirmed but unpaid, preparing asks in a dialog first; tv_dialog_message1 carries
		// the question and tv_dialog_message4 is 是.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("此单还未付款，是否继续进行？", ((TextView) ask.findViewById(R.id.tv_dialog_message1)).getText().toString());
		ask.findViewById(R.id.tv_dialog_message4).performClick(); // 是
		waitFor(() -> text(d, R.id.shopTVt1_a2).equals("已确认,未付款,发货中"));
		// shopTVt1_a10_1 shows 250.00 on this unpaid order, the sum to collect on delivery.
		assertEquals("250.00", text(d, R.id.shopTVt1_a10_1));
	}

	@Test
	public void aShippedOrderIsNotSetBackToUnpaid() throws Exception {
		ShopOrderTO d = open(list(R.id.shopbt6, "2024042010004|"), 0, "已确认,已付款,收货确认");
		d.findViewById(R.id.shop_orderToLL_t7_4).performClick(); // 设为未付款
		// No status change marks the end here, so the test waits for AppTestBase::quiet before
		// reading the toast.
		waitFor(AppTestBase::quiet);
		assertEquals("已发货的订单不能设为未付款", toast());
		assertEquals("已确认,已付款,收货确认", text(d, R.id.shopTVt1_a2));
	}
}
