/*
 * Tests the customer side of booking a worker, using the WorkerScreens helpers. findWorker signs
 * in user 1 and writes the location into the UserInfo preferences. It then walks the project,
 * service and map screens to the worker list and opens the first row's details. The booking test
 * goes on through the message screen, the cart and checkout to the order row. The other tests
 * cover a typed day count, the empty cart's recommendations, and the refusals for missing choices,
 * a signed-out user, a resting worker and a missing payment way.
 */
package cn.ht.jingcai.page.worker;

import static cn.ht.jingcai.AppTestBase.waitFor;
import static cn.ht.jingcai.page.worker.WorkerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.ClassificationGoodsCart;
import cn.ht.jingcai.page.MapBaiDu;
import cn.ht.jingcai.page.OrderSubSuccessActivity;

/** 找师傅: project, service and place → the workers there → one worker → book him and check out. */
public class FindAndBookTest extends AppTestBase {

	/** Opens worker 1 (张师傅) from the list the way a customer (user 1) finds him. */
	private PersonalDetails findWorker() {
		signIn("1", "");
		// The city and district are written before the first screen opens. commit() writes them
		// synchronously, so they are present at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("locationCitys", "广州").putString("locationCity", "天河区").commit();
		FindWorkerConfirm start = open(FindWorkerConfirm.class, new Intent());
		click(start, R.id.findworker_iv01);
		FindWorkerConfirmProject project = next(start, FindWorkerConfirmProject.class);
		tapRow(project, R.id.findworker_confirmproject_gridView, 0);// 灯具安装
		tapRow(project, R.id.findworker_confirmproject_gridView2, 0);// 灯具清洁
		click(project, R.id.findworker_confirmproject_line);// 线下维修: the place comes from the map
		click(next(project, MapBaiDu.class), R.id.btn_confirm);
		click(project, R.id.findworker_confirmproject_submit);
		WorkerListActivity list = next(project, WorkerListActivity.class);
		// A known worker's name showing marks the list as loaded before row 0 is tapped.
		waitShown(list, "赵师傅");
		tapRow(list, R.id.workerlist, 0);
		return next(list, PersonalDetails.class);
	}

	@Test
	public void findsAWorkerNearThePlaceAndBooksHim() throws Exception {
		PersonalDetails worker = findWorker();
		waitShown(worker, "张师傅");
		waitShown(worker, "审核通过");
		assertTrue(shown(worker).contains("欧普照明"));

		click(worker, R.id.personal_dtext2);// 加入购物车
		WShopMsgActivity msg = next(worker, WShopMsgActivity.class);
		// the chosen project, service and way preselected: 100 + 50 + 30 a day
		waitFor(() -> text(msg, R.id.wsmsg_price).equals("￥180.00/天"));
		// After the press on wsmsg_R, the stored number is 2, and the cart total is 180 × 2 = 360.
		click(msg, R.id.wsmsg_R);
		click(msg, R.id.wsmsg_go);
		waitToast("加入购物车成功");
		JSONObject line = row("shifu_cart", "user_id", "1");
		assertEquals("2", line.getString("number"));
		// field_id keeps the project, service and way ids in order, joined by commas.
		assertEquals("1,3,16", line.getString("field_id"));

		WShopCartActivity cart = next(msg, WShopCartActivity.class);
		waitShown(cart, "￥360.00元");
		click(cart, R.id.wcartAccount);
		WAccountActivity account = next(cart, WAccountActivity.class);
		waitShown(account, "体育西路1号");
		click(account, R.id.wspTextPay);
		tapRow(account, R.id.wspGridViewPay, 0);// 微信支付
		click(account, R.id.wspTextPS);
		type(account, R.id.wspAccountSpEditPS, "请带梯子");
		click(account, R.id.wspAccountMsg);
		// The postscript typed at checkout is what finds the new order row.
		waitFor(() -> row("shifu_orders", "postscript", "请带梯子") != null);
		JSONObject order = row("shifu_orders", "postscript", "请带梯子");
		assertEquals("1", order.getString("shifu_id"));
		assertEquals("0", order.getString("pay_status"));
		// Placing the order empties the worker cart.
		assertEquals(0, table("shifu_cart").length());
		// peekNextStartedActivity looks without consuming the Intent, so next() can still take the
		// success screen.
		waitFor(() -> org.robolectric.Shadows.shadowOf(account).peekNextStartedActivity() != null);
		next(account, OrderSubSuccessActivity.class);
	}

	@Test
	public void aTypedDayCountGoesIntoTheCart() throws Exception {
		signIn("1", "");
		WShopMsgActivity msg = open(WShopMsgActivity.class, new Intent().putExtra("shifu_id", "1").putExtra("user_id", "1").putExtra("gongcheng", "1"));
		waitShown(msg, "灯具安装");
		// A typed count replaces the default and is stored as the cart line's number.
		type(msg, R.id.wsmsg_Num, "3");
		click(msg, R.id.wsmsg_go);
		waitToast("加入购物车成功");
		assertEquals("3", row("shifu_cart", "user_id", "1").getString("number"));
	}

	@Test
	public void theEmptyWorkerCartRecommendsHotGoods() {
		signIn("1", "");
		WorkerListActivity list = open(WorkerListActivity.class, new Intent());
		click(list, R.id.already_chose);// 已选
		WShopCartActivity cart = next(list, WShopCartActivity.class);
		tapRow(cart, R.id.wsphGridView, 0);// 热销商品推荐
		// The first hot-goods cell opens the goods category with id 10.
		assertEquals("10", next(cart, ClassificationGoodsCart.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void refusesWhatCannotBeBooked() throws Exception {
		FindWorkerConfirmProject project = open(FindWorkerConfirmProject.class, new Intent());
		click(project, R.id.findworker_confirmproject_submit);
		// Submitting with nothing chosen is refused by a toast read at once.
		assertEquals("请选择条件", ShadowToast.getTextOfLatestToast());

		// signed out: the server wants a user
		Intent book = new Intent().putExtra("shifu_id", "1").putExtra("user_id", "0").putExtra("gongcheng", "1");
		WShopMsgActivity msg = open(WShopMsgActivity.class, book);
		waitShown(msg, "灯具安装");
		click(msg, R.id.wsmsg_go);
		waitToast("请先登录");

		// a resting worker takes no orders
		row("shifu", "shifu_id", "1").put("status", "2");
		msg = open(WShopMsgActivity.class, book.putExtra("user_id", "1"));
		waitShown(msg, "灯具安装");
		click(msg, R.id.wsmsg_go);
		waitToast("该师傅休息中");

		// checkout without a way to pay
		row("shifu", "shifu_id", "1").put("status", "1");
		// A cart line is put in directly, so checkout has something to pay for without going
		// through the booking flow.
		table("shifu_cart").put(new JSONObject("{rec_id:'1',user_id:'1',shifu_id:'1',number:'1',brand_id:'1',brand_name:'欧普照明',field_id:'1,0,0'}"));
		signIn("1", "");
		WAccountActivity account = open(WAccountActivity.class, new Intent());
		waitShown(account, "体育西路1号");
		click(account, R.id.wspAccountMsg);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// Still 3 shifu_orders rows, so the checkout refused for lack of a payment way stored no
		// order.
		assertEquals(3, table("shifu_orders").length());
	}
}
