/*
 * Tests the after-sales flow. The path runs from the buy menu to the full order list, into one
 * order's detail, then to the second step of the application, where type, reason and description
 * are chosen. detail, loaded and apply chain together, and each waits for the next screen's data
 * before returning, so the tests can click at once. Navigation, row lookup and dialog picking come
 * from MyOrdersTest and AddressActivityTest. One test returns a shipped order and sees a second
 * application refused; the other covers an order past its return period.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.usercenter.AddressActivityTest.pick;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.next;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.row;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.signIn;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.text;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.shop.MyBuyGoods;
import cn.ht.jingcai.stub.ShopServer;

public class ReturnsTest extends AppTestBase {

	/** Opens the order at this position of the full order list, as the buy menu does. */
	private static Activity detail(int position) {
		MyBuyGoods m = Robolectric.buildActivity(MyBuyGoods.class).setup().get();
		m.findViewById(R.id.mybuy_bution3).performClick();
		// mybuy_bution3 opens the full order list. The list is awaited until it holds order
		// numbers, so the position passed in refers to a loaded row.
		ListView l = (ListView) next(m).findViewById(R.id.mosList);
		waitFor(() -> !MyOrdersTest.sns(l).isEmpty());
		// The position counts rows of the loaded list. The checks below show that detail(2) leads
		// to order 3 and detail(3) to order 4.
		l.performItemClick(null, position, 0);
		return loaded(next((Activity) l.getContext()));
	}

	private static Activity loaded(Activity d) {
		// A non-empty uc_paidinfo_tx9 is taken as the sign that the order detail has finished
		// loading.
		waitFor(() -> !text(d, R.id.uc_paidinfo_tx9).isEmpty());
		return d;
	}

	/** After-sales from the order's detail, on to the second step (type, reason, description). */
	private static Activity apply(Activity detail, boolean notReceived) {
		detail.findViewById(R.id.uc_paidinfo_sales).performClick();
		// When notReceived is true, a dialog is expected after the after-sales press and its
		// negative button is taken. With false, no dialog is touched.
		if (notReceived) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity a = next(detail);
		// afreturnbtn moves from the first step to the second on the same activity, so a itself is
		// returned rather than another next() screen.
		a.findViewById(R.id.afreturnbtn).performClick();
		return a;
	}

	@Test
	public void returnsShippedGoodsForAChosenReasonAndListsTheReturn() throws Exception {
		signIn("1");
		Activity a = apply(detail(2), true);
		// For this shipped order the way is preset to return and refund.
		assertEquals("退货退款", text(a, R.id.afreturn_more_way));
		a.findViewById(R.id.afreturnbtnMore).performClick();
		// With no reason chosen or typed, the submit is refused by a toast, read without waiting.
		assertEquals("请选择或填写售后原因", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.afreturn_more_why).performClick();
		assertEquals(Arrays.asList("订单信息错误", "商品降价", "错拍", "不想要了"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		pick("错拍");
		a.findViewById(R.id.afreturnbtnMore).performClick();
		// On success the step finishes. The back_order row then records type 4 and the picked
		// reason, and the order's own status becomes 4 too.
		waitFor(() -> toasted("售后申请已提交") && a.isFinishing());
		assertEquals("4", row("back_order", "order_id", "3").getString("back_type"));
		assertEquals("错拍", row("back_order", "order_id", "3").getString("back_reason"));
		assertEquals("4", row("orders", "order_id", "3").getString("order_status"));

		// The finished step starts the return list, which is awaited until the order number
		// appears in it.
		ListView l = (ListView) next(a).findViewById(R.id.mosList);
		waitFor(() -> texts(l).contains("2024050810003"));
		assertTrue(texts(l), texts(l).contains("退货退款 明纬防雨开关电源 ×1 ￥98.00元\n待审核"));
		// the order opens from the list; a second application is refused while the first is open
		l.performItemClick(null, 0, 0);
		Activity again = apply(loaded(next((Activity) l.getContext())), true);
		again.findViewById(R.id.afreturn_more_why).performClick();
		pick("不想要了");
		again.findViewById(R.id.afreturnbtnMore).performClick();
		waitFor(() -> toasted("该订单已在售后处理中"));
		// Only one back_order row exists, so the refused second application stored nothing.
		assertEquals(1, ShopServer.table("back_order").length());
	}

	@Test
	public void afterTheReturnPeriodOffersExchangeAndWantsATypeAndADescription() throws Exception {
		signIn("1");
		// false means no received-question dialog is answered. On entering the form, the
		// expired-period toast shows and the reason picker is hidden.
		Activity a = apply(detail(3), false);
		assertEquals("已超过退换货期限，只能申请换货、维修或补发配件", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.afreturn_more_why).getVisibility());
		a.findViewById(R.id.afreturnbtnMore).performClick();
		// With the reason picker gone, a type must first be picked through afreturn_more_wayLL.
		assertEquals("请选择售后类型", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.afreturn_more_wayLL).performClick();
		assertEquals(Arrays.asList("换货", "维修", "补发配件"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		pick("换货");
		a.findViewById(R.id.afreturnbtnMore).performClick();
		assertEquals("请选择或填写售后原因", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.afreturn_more_why02)).setText("尺寸不对");
		a.findViewById(R.id.afreturnbtnMore).performClick();
		waitFor(() -> toasted("售后申请已提交"));
		// Exchange is stored as back_type 1, and the typed text as back_desc.
		assertEquals("1", row("back_order", "order_id", "4").getString("back_type"));
		assertEquals("尺寸不对", row("back_order", "order_id", "4").getString("back_desc"));
	}
}
