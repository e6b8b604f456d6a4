/*
 * Tests the buyer's orders: lists by state from the buy menu, cancelling an unpaid order with a
 * reason, a shipped order's trace and its receipt, and the discount shown in an order detail. Its
 * static helpers (signIn, row, toasted, next, text) are shared by the other usercenter tests.
 * Screens are built from the intents their parents started and checked in the stub's orders table.
 */
package cn.ht.jingcai.page.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.MoreOrdersBean;
import cn.ht.jingcai.shop.MyBuyGoods;
import cn.ht.jingcai.stub.ShopServer;

public class MyOrdersTest extends AppTestBase {

	/** Signs user uid in as LoginActivity stores it. */
	public static void signIn(String uid) {
		// Mode 0 is MODE_PRIVATE; the phone is stored as well, so forms that prefill contact
		// details have one.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("user_id", uid)
				.putString("user_Name", "张三").putString("user_ph", "13800138000").commit();
	}

	static String sns(ListView l) {
		ListAdapter a = l.getAdapter();
		StringBuilder b = new StringBuilder();
		// Only MoreOrdersBean items count, so a null adapter or footer items add nothing and an
		// empty result means no orders.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof MoreOrdersBean) b.append(((MoreOrdersBean) a.getItem(i)).order_sn).append(' ');
		return b.toString().trim();
	}

	/**
	 * Returns null when no row matches, which other tests use to prove a deletion.
	 */
	public static JSONObject row(String table, String key, String value) throws Exception {
		return ShopServer.find(table, key, value);
	}

	/**
	 * A prefix match, so a toast with extra text after the expected words still passes; no toast
	 * at all gives false instead of an exception.
	 */
	public static boolean toasted(String prefix) {
		return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix);
	}

	/** Starts the activity that a started last. */
	public static Activity next(Activity a) {
		// Loads the target class by the name in the intent, so any activity can be built. It fails
		// with a NullPointerException if nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ListView openFromMenu(int button) {
		MyBuyGoods m = Robolectric.buildActivity(MyBuyGoods.class).setup().get();
		m.findViewById(button).performClick();
		ListView l = (ListView) next(m).findViewById(R.id.mosList);
		// Waits for at least one order, so it cannot be used for a state with no orders.
		waitFor(() -> !sns(l).isEmpty());
		return l;
	}

	@Test
	public void listsTheOrdersByStateFromTheBuyMenu() {
		signIn("1");
		// The unpaid entry lists one order, the second entry lists two, and the third lists all
		// five, newest first.
		assertEquals("2024051210001", sns(openFromMenu(R.id.mybuy_bution1)));
		assertEquals("2024051010002 2024050810003", sns(openFromMenu(R.id.mybuy_bution2)));
		assertEquals("2024051210001 2024051010002 2024050810003 2024042010004 2024041510005",
				sns(openFromMenu(R.id.mybuy_bution3)));
	}

	@Test
	public void cancelsAnUnpaidOrderWithTheChosenReason() throws Exception {
		signIn("1");
		ListView l = (ListView) Robolectric.buildActivity(TobepaidActivity.class).setup().get().findViewById(R.id.mosList);
		waitFor(() -> !sns(l).isEmpty());
		// A long click on the first order opens the reason dialog; the fifth reason is then chosen
		// and confirmed.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> toasted("操作成功") && sns(l).isEmpty());
		// The stub stores the new status and the reason text; once the order is cancelled the
		// unpaid list is empty.
		assertEquals("2", row("orders", "order_id", "1").getString("order_status"));
		assertEquals("不想要了", row("orders", "order_id", "1").getString("cancel_reason"));
	}

	@Test
	public void showsAShippedOrderItsTraceAndConfirmsReceipt() throws Exception {
		signIn("1");
		ListView l = openFromMenu(R.id.mybuy_bution3);
		// Position 2 is order_id 3. The list's context is the activity that holds it, which next
		// needs.
		l.performItemClick(null, 2, 0);
		Activity a = next((Activity) l.getContext());
		TextView action = (TextView) a.findViewById(R.id.cancelorder);
		// The action reads 确认收货 only for a shipped order, once its detail has loaded.
		waitFor(() -> action.getText().toString().equals("确认收货"));
		assertEquals("已发货", text(a, R.id.uc_paidinfo_tx9));
		assertEquals("SF1234567890", text(a, R.id.uc_paidinfo_tx99));
		// Opens the tracking screen; its newest step comes first.
		a.findViewById(R.id.uc_paidinfo_tx991).performClick();
		Activity trace = next(a);
		waitFor(() -> texts(trace.findViewById(R.id.wuliu_linear)).startsWith("快件交给派送员"));
		assertTrue(texts(trace.findViewById(R.id.wuliu_linear)).contains("快件已到达 广州转运中心"));

		action.performClick();
		// Confirming receipt finishes the detail, and the stub stores shipping_status "2".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals("2", row("orders", "order_id", "3").getString("shipping_status"));
	}

	@Test
	public void theTotalDiscountShowsInYuanAndFen() {
		signIn("1");
		ListView l = openFromMenu(R.id.mybuy_bution3);
		l.performItemClick(null, 1, 0); // 2024051010002, with a 10.00 bonus
		Activity a = next((Activity) l.getContext());
		waitFor(() -> !text(a, R.id.uc_paidinfo_tx3).isEmpty());
		assertEquals("\u00A510.00元", text(a, R.id.uc_paidinfo_tx3));
	}
}
