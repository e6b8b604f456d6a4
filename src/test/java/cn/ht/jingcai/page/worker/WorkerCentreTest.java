/*
 * Drives the worker-centre screens end to end under Robolectric against stub tables read through
 * row and table. Each test signs in through shared preferences, opens a screen, taps buttons and
 * follows the started intents from screen to screen with next. Status changes go through a detail
 * screen that starts a message screen for a result. step opens that message screen, send submits
 * it and feeds its result back with answer, and the detail is then expected to show the new
 * status. Assertions read both what the screens show and the shifu_orders and shifu_comments rows.
 */
package cn.ht.jingcai.page.worker;

import static cn.ht.jingcai.AppTestBase.waitFor;
import static cn.ht.jingcai.page.worker.WorkerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.MapBaiDu;
import cn.ht.jingcai.page.usercenter.ToCashActivity;
import cn.ht.jingcai.page.zfbPay.PayActivity;

/** 工作者中心: the worker's orders step by step, the customer's bookings, the bill and records, comments. */
public class WorkerCentreTest extends AppTestBase {

	/**
	 * Runs before every test, so each screen the tests open finds external storage reported as
	 * mounted.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps the detail's button and opens the message screen (answering its map first when it opens one). */
	private static ComMessageActivity step(MorderDetailActivity detail, int button, boolean map) {
		// The button starts the message screen; next fails the test if the screen started last is
		// of another class.
		click(detail, button);
		ComMessageActivity com = next(detail, ComMessageActivity.class);
		// When map is true, the message screen has started MapBaiDu; that screen is built from the
		// intent and its confirm button tapped before the message is used.
		if (map) click(next(com, MapBaiDu.class), R.id.btn_confirm);
		return com;
	}

	/** Sends the message screen and waits until the detail, given its answer, shows the new status. */
	private static void send(MorderDetailActivity detail, ComMessageActivity com, String status) {
		click(com, R.id.cmsg_bt);
		// The result code and intent are read only after the message screen finishes, so answer
		// must wait for isFinishing.
		waitFor(com::isFinishing);
		// answer finds the detail's matching start-for-result and delivers the message screen's
		// result to it; the detail then shows the new status.
		answer(detail, com);
		waitShown(detail, status);
	}

	@Test
	public void aWorkerTakesAnOrderAndServesIt() throws Exception {
		// User 2 signs in as worker 1; the customer tests below use user 1 with an empty worker
		// id.
		signIn("2", "1");
		WorkerCenterActivity centre = open(WorkerCenterActivity.class, new Intent());
		click(centre, R.id.rltext4_distribution);// 师傅订单
		MorderListActivity orders = next(centre, MorderListActivity.class);
		waitShown(orders, "2024050110001");
		tapRow(orders, R.id.mollist, 0);
		MorderDetailActivity detail = next(orders, MorderDetailActivity.class);
		waitShown(detail, "未付款，待接单");
		assertEquals("我要接单", text(detail, R.id.mordetail_tvY));

		// Taking the order needs no map step; the note typed here is checked at the end as
		// to_buyer.
		ComMessageActivity com = step(detail, R.id.mordetail_tvY, false);
		type(com, R.id.cmsg_edit, "明天上午到");
		send(detail, com, "待出发");
		// Setting out and starting service both pass through the map screen; the same button
		// advances the order one status per send.
		send(detail, step(detail, R.id.mordetail_tvY, true), "已出发");
		assertEquals("开始服务", text(detail, R.id.mordetail_tvY));
		send(detail, step(detail, R.id.mordetail_tvY, true), "服务中");

		com = step(detail, R.id.mordetail_tvY, true);// 服务完成, with a photo of the work
		// Cell 0 of the photo grid opens a popup whose Photos item starts a gallery pick, which
		// pickPicture answers.
		tapRow(com, R.id.leaveApply_uploadPhotoGridview, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photos).performClick();
		pickPicture(com);
		// Waits until the picked picture reaches the uploads table before sending, so pingzheng
		// can name it.
		waitFor(() -> table("uploads").length() == 1);
		send(detail, com, "待验收");
		// pingzheng holds the proof picture's file name; to_buyer holds the note typed when the
		// order was taken.
		assertTrue(row("shifu_orders", "rec_id", "1").getString("pingzheng").endsWith("comment20.jpg"));
		assertEquals("明天上午到", row("shifu_orders", "rec_id", "1").getString("to_buyer"));
	}

	@Test
	public void aDeletedPhotoIsNotSentAsProofOfTheWork() throws Exception {
		// Puts order 1 straight into status 2, so the detail opens on 服务完成 without the earlier
		// steps.
		row("shifu_orders", "rec_id", "1").put("status", "2");// 服务中
		signIn("2", "1");
		MorderDetailActivity detail = open(MorderDetailActivity.class, new Intent().putExtra("rec_id", "1").putExtra("type", "1"));
		waitFor(() -> text(detail, R.id.mordetail_tvY).equals("服务完成"));
		ComMessageActivity com = step(detail, R.id.mordetail_tvY, true);
		// After each pick the add cell moves one place right, so index i hits it: 0 for the first
		// photo, 1 for the second.
		for (int i = 0; i < 2; i++) {
			tapRow(com, R.id.leaveApply_uploadPhotoGridview, i);// the add cell
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.item_popupwindows_Photos).performClick();
			pickPicture(com);
			int n = i + 1;
			waitFor(() -> table("uploads").length() == n);
		}
		GridView grid = (GridView) com.findViewById(R.id.leaveApply_uploadPhotoGridview);
		// Three cells means two photos plus the add cell.
		waitFor(() -> grid.getChildCount() == 3);
		grid.getChildAt(0).findViewById(R.id.item_grida_bt).performClick();// delete the first
		send(detail, com, "待验收");
		// pingzheng is comma-separated; one entry left means the deleted photo was not sent,
		// although two were uploaded.
		assertEquals(1, row("shifu_orders", "rec_id", "1").getString("pingzheng").split(",").length);
	}

	@Test
	public void payingABookingHandsItsNumberAndAmountToThePayment() {
		signIn("1", "");
		// type 2 opens the detail from the customer's side; user 1 has no worker id.
		MorderDetailActivity detail = open(MorderDetailActivity.class, new Intent().putExtra("rec_id", "1").putExtra("type", "2"));
		waitShown(detail, "未付款，待接单");
		click(detail, R.id.pibBtn);
		// Item 1 of the payment dialog is 支付宝, which starts PayActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 支付宝
		next(detail, PayActivity.class);
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
		// The amount and the order number are read back from the User preferences keys wxp and
		// wxsn.
		assertEquals("360.00 2024050110001", user.getString("wxp", "") + " " + user.getString("wxsn", ""));
	}

	@Test
	public void theCustomerCancelsABookingAndAcceptsAService() throws Exception {
		signIn("1", "");
		WorkerCenterActivity centre = open(WorkerCenterActivity.class, new Intent());
		// The booking list opens on its 待付款 tab; the 待验收 tab is chosen below with another button.
		click(centre, R.id.rltext3_distribution);// 我的预约, on 待付款
		DownOrderListActivity mine = next(centre, DownOrderListActivity.class);
		tapRow(mine, R.id.mollist, 0);
		MorderDetailActivity detail = next(mine, MorderDetailActivity.class);
		waitShown(detail, "师傅姓名：张师傅");
		click(detail, R.id.mordetail_onButton);// 取消订单
		waitShown(detail, "已取消");
		// Once the booking is cancelled, its cancel button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.mordetail_onButton).getVisibility());

		click(mine, R.id.ucnew_couponsitem_record);// 待验收
		waitShown(mine, "2024042010002");
		tapRow(mine, R.id.mollist, 0);
		MorderDetailActivity paid = next(mine, MorderDetailActivity.class);
		// On an order waiting for acceptance, the same button reads 服务评价.
		waitFor(() -> text(paid, R.id.mordetail_onButton).equals("服务评价"));
		ComMessageActivity com = step(paid, R.id.mordetail_onButton, true);
		((RatingBar) com.findViewById(R.id.pdgo_good)).setRating(4);
		type(com, R.id.cmsg_edit, "满意");
		send(paid, com, "已完成");
		// 4 stars are stored as 80, and the comments test stores 4.5 stars as 90; both fit rating
		// × 20.
		assertEquals("80", row("shifu_orders", "rec_id", "2").getString("pingfen"));
	}

	@Test
	public void refusesStepsOutOfTurn() throws Exception {
		signIn("2", "1");
		Intent order = new Intent().putExtra("rec_id", "1").putExtra("order_id", "1");
		// key n is the 不接单 path; with cmsg_box1 ticked, sending sets order 1 to status 5.
		ComMessageActivity com = open(ComMessageActivity.class, new Intent(order).putExtra("key", "n"));// 不接单
		click(com, R.id.cmsg_box1);
		click(com, R.id.cmsg_bt);
		waitFor(com::isFinishing);
		assertEquals("5", row("shifu_orders", "rec_id", "1").getString("status"));
		// key y then tries to take the same order, and it is refused because its status has
		// already moved on.
		com = open(ComMessageActivity.class, new Intent(order).putExtra("key", "y"));// 我要接单, too late
		click(com, R.id.cmsg_bt);
		waitToast("订单状态已改变");

		// the customer cannot call off a booking the worker has set out for
		row("shifu_orders", "rec_id", "1").put("status", "6");
		// Status 6 shows to the customer as 未付款，已出发, and cancelling it is refused with a toast.
		signIn("1", "");
		MorderDetailActivity detail = open(MorderDetailActivity.class, new Intent(order).putExtra("type", "2"));
		waitShown(detail, "未付款，已出发");
		click(detail, R.id.mordetail_onButton);
		waitToast("师傅已出发，不能取消订单");
	}

	@Test
	public void showsTheBillAndTheServiceRecords() {
		signIn("2", "1");
		WorkerCenterActivity centre = open(WorkerCenterActivity.class, new Intent());
		click(centre, R.id.rltext5_distribution);// 我的账单
		ServiceRecordActivity record = next(centre, ServiceRecordActivity.class);
		// the finished order (540.00) less the 10% commission; 可提现 is his account's balance, as 提现 shows it
		waitFor(() -> text(record, R.id.smysale).equals("320.50"));
		assertEquals("540.00 486.00", text(record, R.id.srmysale) + " " + text(record, R.id.smyincome));
		click(record, R.id.uc_myorderBtn);
		ToCashActivity cash = next(record, ToCashActivity.class);
		// Waits until AppTestBase::quiet holds before reading the balance on the cash screen.
		waitFor(AppTestBase::quiet);
		assertEquals("¥320.50", text(cash, R.id.userMoney));
		click(record, R.id.linktext1);// 收入记录
		SRDetailListActivity income = next(record, SRDetailListActivity.class);
		waitShown(income, "订单收益：486.00元");
		click(record, R.id.linktext2);// 提现记录
		SRDetailListActivity drawn = next(record, SRDetailListActivity.class);
		waitShown(drawn, "提现金额：200.00");
		assertTrue(shown(drawn).contains("已到账"));

		click(record, R.id.sr_button1);// 服务记录
		// There are no orders this month, so the list toasts 暂无数据 but keeps its title.
		click(record, R.id.rltext_sr1);// 当月订单: none this month
		MorderListActivity month = next(record, MorderListActivity.class);
		waitToast("暂无数据");
		assertEquals("当月订单", text(month, R.id.mol_title));
		click(record, R.id.rltext_sr3);// 更多订单
		MorderListActivity all = next(record, MorderListActivity.class);
		waitShown(all, "2024050110001");
	}

	@Test
	public void aCustomerReadsAndWritesComments() throws Exception {
		signIn("1", "");
		// Stores sfid 1 and issfid 0 in the User preferences before worker 1's page opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("sfid", "1").putString("issfid", "0").commit();
		PersonalDetails worker = open(PersonalDetails.class, new Intent().putExtra("sfid", "1"));
		click(worker, R.id.pd_tx3);// 服务评论
		waitShown(worker, "服务评论（1）");
		assertTrue(shown(worker).contains("138****0001") && shown(worker).contains("安装很快"));
		click(worker, R.id.commentsTV);
		PresonalCommentsGo go = next(worker, PresonalCommentsGo.class);
		// Posting with no text is refused with a toast.
		click(go, R.id.pdgo);
		assertEquals("还未编辑评论哦！", ShadowToast.getTextOfLatestToast());
		((RatingBar) go.findViewById(R.id.pdgo_good)).setRating(4.5f);
		type(go, R.id.pdgo_edit, "很专业");
		click(go, R.id.pdgo);
		waitToast("评论成功，请等待审核");
		// The new comment is kept with pingfen 90 for 4.5 stars and status 0, matching the toast
		// about waiting for review.
		assertEquals("90 0", row("shifu_comments", "content", "很专业").getString("pingfen") + " "
				+ row("shifu_comments", "content", "很专业").getString("status"));
	}
}
