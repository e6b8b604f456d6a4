/*
 * Drives the group-buy screens under Robolectric against the ShopServer stub: the list of group
 * buys, a goods page with its open groups, starting or joining a group, checkout, and the buyer's
 * own group buys. Each test first writes a user_id into the "User" shared preferences. It then
 * builds every following screen from the intent the previous screen started, so a click must come
 * before next. Replies arrive asynchronously, so tests poll with waitFor on visible text, or on
 * private fields read by reflection when nothing visible changes. Cart effects are checked
 * directly in the stub's cart table through groupLine.
 */
package cn.ht.jingcai.page.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.AccountActivity;
import cn.ht.jingcai.page.LoadListView;
import cn.ht.jingcai.page.LoginActivity;
import cn.ht.jingcai.page.PersonalStoreActivity;
import cn.ht.jingcai.page.worker.DownOrderDetailActivity;
import cn.ht.jingcai.stub.ShopServer;

/** Group buys: the list, a group buy's goods, starting and joining a group, my group buys. */
public class GroupBuyTest extends AppTestBase {

	/**
	 * Comes from the same Robolectric application as the activities under test, so values written
	 * here are what those screens read once they are built.
	 */
	static SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	/**
	 * commit is synchronous, so the preferences hold the new user before the next activity is
	 * built; keepsToTheRulesOfAGroupBuy uses the id "0" for a signed-out user.
	 */
	static void signIn(String uid) {
		user().edit().putString("user_id", uid).putString("user_Name", "jingcai").commit();
	}

	/**
	 * Pops the intent the given activity started last, checks its target class and builds that
	 * activity with the same intent through setup. If nothing was started it fails with a
	 * NullPointerException, so callers wait on peekNextStartedActivity when the start follows a
	 * server reply.
	 */
	static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	/** The texts of the list's rows, one row a line (the footer of a loading list has none). */
	static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		// A null adapter gives an empty string instead of failing, so waitFor on rows keeps
		// polling until the adapter is set.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			String row = texts(a.getView(i, null, list)).replace('\n', ' ').trim();
			// Blank rows add no line, so split("\n") on the result counts only rows that show
			// text.
			if (!row.isEmpty()) b.append(row).append('\n');
		}
		return b.toString();
	}

	/** A screen's private state, to wait for a reply that changes nothing on the screen. */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Compares against the latest toast only, so a toast that a later one replaced no longer
	 * matches.
	 */
	static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The goods page of a group buy, once its group info and specs have arrived. */
	static PinGoodsInfoActivity goods(String goodsId, String act) {
		PinGoodsInfoActivity a = Robolectric.buildActivity(PinGoodsInfoActivity.class,
				new Intent().putExtra("id", goodsId).putExtra("act_id", act)).setup().get();
		// Both fields must be set, because the two replies can arrive in either order and the
		// page's buttons need both.
		waitFor(() -> field(a, "itemList") != null && a.groupBuyList != null);
		return a;
	}

	/**
	 * Builds a fresh row view for the position and also passes the position as the row id, so the
	 * item listener gets a view that is not attached to the list.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Returns the first cart line of this user whose rec_type is "1", or null. Tests use null to
	 * prove that no group-buy line was added or that checkout consumed it.
	 */
	static JSONObject groupLine(String uid) throws Exception {
		JSONArray cart = ShopServer.table("cart");
		for (int i = 0; i < cart.length(); i++) {
			JSONObject l = cart.getJSONObject(i);
			if (l.optString("user_id").equals(uid) && l.optString("rec_type").equals("1")) return l;
		}
		return null;
	}

	@Test
	public void startsAGroupFromTheListPaysAndSeesItInMyGroupBuys() throws Exception {
		// Starts a 2-person group from the list row, checks the cart line and the checkout, pays,
		// finds the order among the user's running group buys and cancels it from its detail.
		signIn("1");
		PinListActivity list = Robolectric.buildActivity(PinListActivity.class, new Intent().putExtra("pintype", "2")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.pinlist);
		// Waits for the countdown text, which appears only when the running row has been filled.
		waitFor(() -> rows(rows).contains("剩余"));
		// the 2-person group buys: one running for three more days, one ended yesterday
		String[] shown = rows(rows).split("\n");
		assertTrue(shown[0], shown[0].startsWith("3M高粘冷裱背胶 2人团 限购数量:5件/人"));
		assertTrue(shown[0], shown[0].contains("剩余:03天") && shown[0].contains("2人团 ￥79.00元 ￥118.00元"));
		assertTrue(shown[1], shown[1].contains("该商品活动已结束"));

		click(rows, 0);
		PinGoodsInfoActivity goods = (PinGoodsInfoActivity) next(list, PinGoodsInfoActivity.class);
		// The same two replies that goods() waits for, because this page was opened from the list
		// rather than built directly.
		waitFor(() -> field(goods, "itemList") != null && goods.groupBuyList != null);
		assertEquals("3M高粘冷裱背胶", text(goods, R.id.pgclassificationgoodscartTV1));
		assertEquals("￥79.00元", text(goods, R.id.pgclassificationgoodscartTV2));
		assertTrue(text(goods, R.id.pin_time), text(goods, R.id.pin_time).startsWith("剩余:3天"));
		// 王师傅's group still needs one more
		assertEquals("订单号：2024051310101 剩余参团人数：1人 去参团\n", rows((ListView) goods.findViewById(R.id.pin_lay2)));

		// The start-group button writes the cart line before it starts the checkout, so once a
		// started activity is seen the line can be read.
		goods.findViewById(R.id.pinGoodsCartTx).performClick();
		waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
		JSONObject line = groupLine("1");
		// Four fields are joined into one string so that a failure shows all of them at once.
		assertEquals("2 1 79.00 2", line.getString("goods_id") + " " + line.getString("goods_number") + " "
				+ line.getString("goods_price") + " " + line.getString("group_num"));
		// The rec_id saved in the preferences must match the cart line. is_sponsor "1" marks the
		// starter, while joinsAnOpenGroup expects "0" for a joiner.
		assertEquals(line.getString("rec_id"), user().getString("rec_id", ""));
		assertEquals("1", user().getString("is_sponsor", ""));

		// the checkout, with the delivery and payment chosen before
		user().edit().putString("pID", "3").putString("spID", "1").commit();
		// The delivery and payment choices must be committed before next builds the checkout,
		// because it reads them when it starts.
		AccountActivity checkout = (AccountActivity) next(goods, AccountActivity.class);
		waitFor(() -> field(checkout, "ListBean") != null && !((List<?>) field(checkout, "ListBean")).isEmpty()
				&& !field(checkout, "payment").equals("") && quiet());
		// only the group-buy line, at the group price (the user's ordinary cart lines stay out)
		assertEquals("3M高粘冷裱背胶 ￥79.00元 × 1 小计： ￥79.00元\n", rows((ListView) checkout.findViewById(R.id.wspAccountList)));
		// Submitting the order removes the group-buy line from the cart, which is checked once the
		// next screen has been started.
		checkout.findViewById(R.id.wspAccountMsg).performClick();
		waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
		assertNull(groupLine("1"));

		// 79.00 at the group price and 10.00 for the delivery
		MyPinActivity mine = Robolectric.buildActivity(MyPinActivity.class).setup().get();
		ListView collecting = (ListView) mine.findViewById(R.id.group_ongoingList);
		waitFor(() -> collecting.getAdapter() != null && collecting.getAdapter().getCount() > 0);
		// A 2-person group that holds only its starter still needs one more member, hence 还差1人.
		assertTrue(rows(collecting), rows(collecting).contains("订单金额： ￥89.00元 团长 拼团中（还差1人）"));

		// its detail, opened from the group-buy list, cancels it
		click(collecting, 0);
		Activity detail = next(mine, DownOrderDetailActivity.class);
		TextView action = (TextView) detail.findViewById(R.id.cancelorder);
		// The button reads 取消订单 only once the detail has loaded an order that can still be
		// cancelled.
		waitFor(() -> quiet() && action.getText().toString().equals("取消订单"));
		action.performClick();
		// Selects the fifth reason in the list dialog, then confirms it; the detail finishing is
		// the only sign of success checked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
	}

	@Test
	public void entersTheStoreOfTheGoodsShown() {
		signIn("1");
		// Each entry holds a goods id, an act_id and the store name expected behind that goods.
		// The entries cover two different stores.
		for (String[] g : new String[][] { { "10", "5", "晶彩自营" }, { "2", "1", "广州耗材批发" } }) {
			PinGoodsInfoActivity goods = goods(g[0], g[1]);
			goods.findViewById(R.id.pggshop).performClick();
			Activity store = next(goods, PersonalStoreActivity.class);
			// The store name comes from a server reply, so it is polled rather than read once.
			waitFor(() -> text(store, R.id.psname).equals(g[2]));
		}
	}

	@Test
	public void joinsAnOpenGroup() throws Exception {
		signIn("1");
		PinGoodsInfoActivity goods = goods("2", "1");
		// Row 0 of the open groups is the group that still needs one member; clicking it adds a
		// joining line and goes straight to the checkout.
		click((ListView) goods.findViewById(R.id.pin_lay2), 0);
		waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
		assertEquals(AccountActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
		// the line joins 王师傅's group
		assertEquals("0 1 1", user().getString("is_sponsor", "") + " " + user().getString("extension_id", "") + " "
				+ groupLine("1").getString("goods_number"));
	}

	@Test
	public void keepsToTheRulesOfAGroupBuy() throws Exception {
		// not signed in: to the sign-in, which comes back to the goods
		signIn("0");
		PinGoodsInfoActivity goods = goods("2", "1");
		goods.findViewById(R.id.pinGoodsCartTx).performClick();
		Intent login = shadowOf(goods).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The sign-in intent carries ftype "pingoods" and the act_id, so the login can send the
		// user back to this goods page.
		assertEquals("pingoods 1", login.getStringExtra("ftype") + " " + login.getStringExtra("act_id"));

		// no more than the limit of 5
		signIn("1");
		PinGoodsInfoActivity mine = goods("2", "1");
		((TextView) mine.findViewById(R.id.pgclassificationGoodsCartET)).setText("8");
		// setText runs the quantity watcher synchronously: 8 is over the limit of 5, so the toast
		// shows and the field is reset to 5 without any waiting.
		assertTrue(toasted("该商品团购您最多只能购买5件"));
		assertEquals("5", text(mine, R.id.pgclassificationGoodsCartET));

		// 王师傅 cannot join the group he started
		signIn("4");
		// User 4 started the only open group, so a click on it by him is refused with a toast.
		PinGoodsInfoActivity sponsor = goods("2", "1");
		click((ListView) sponsor.findViewById(R.id.pin_lay2), 0);
		waitFor(() -> toasted("您已参加过该团"));

		// an ended group buy takes no one, from its list row or its goods page
		signIn("1");
		PinListActivity list = Robolectric.buildActivity(PinListActivity.class, new Intent().putExtra("pintype", "2")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.pinlist);
		waitFor(() -> rows(rows).contains("该商品活动已结束"));
		// performClick returns false when the view has no click listener, so the ended row's
		// button does nothing.
		assertFalse(rows.getAdapter().getView(1, null, rows).findViewById(R.id.pinli_btn).performClick());
		// Goods 3 with act_id 3 is the ended group buy; its start button toasts, and no cart line
		// appears for user 1.
		PinGoodsInfoActivity ended = goods("3", "3");
		ended.findViewById(R.id.pinGoodsCartTx).performClick();
		waitFor(() -> toasted("该团购活动已结束"));
		assertNull(groupLine("1"));
	}

	@Test
	public void showsMyGroupBuysByState() {
		// User 3 has one group still collecting and one completed group, each shown in its own
		// list.
		signIn("3");
		MyPinActivity a = Robolectric.buildActivity(MyPinActivity.class).setup().get();
		ListView collecting = (ListView) a.findViewById(R.id.group_ongoingList);
		ListView done = (ListView) a.findViewById(R.id.group_completeList);
		waitFor(() -> done.getAdapter() != null && collecting.getAdapter() != null);
		assertEquals("订单号： 2024051410102 下单时间： 2024-05-14 11:00:00 订单金额： ￥85.00元 团长 拼团中（还差2人）\n", rows(collecting));
		assertEquals("订单号： 2024051510103 下单时间： 2024-05-15 09:00:00 订单金额： ￥650.00元 团长 拼团成功\n", rows(done));

		// The pin_y tab hides the pin_fragn frame and shows pin_fragy, synchronously on the click.
		a.findViewById(R.id.pin_y).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.pin_fragn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pin_fragy).getVisibility());

		// none for a buyer without group buys
		signIn("2");
		MyPinActivity none = Robolectric.buildActivity(MyPinActivity.class).setup().get();
		// User 2 has no group buys, so both lists show their empty-state images instead of rows.
		waitFor(() -> none.findViewById(R.id.group_ongoingImg).getVisibility() == View.VISIBLE
				&& none.findViewById(R.id.group_completeImg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void startingAGroupBeforeTheSpecsHaveComeAsksForThem() throws Exception {
		signIn("1");
		// The click and its toast check stay inside the block, so the button is pressed while the
		// stub is held busy and the specs cannot have arrived yet.
		synchronized (ShopServer.class) {// the server busy: the specs have not come yet
			PinGoodsInfoActivity goods = Robolectric.buildActivity(PinGoodsInfoActivity.class,
					new Intent().putExtra("id", "2").putExtra("act_id", "1")).setup().get();
			goods.findViewById(R.id.pinGoodsCartTx).performClick();
			assertTrue(toasted("请选择属性！"));
		}
		// The cart is checked after the lock is released, so no line appears even once the stub
		// can answer again.
		assertNull(groupLine("1"));
	}

	@Test
	public void theNextPageOfFinishedGroupBuysComesBelowTheFirst() throws Exception {
		// ten more finished orders in 李师傅's team, older than 2024051510103
		JSONObject seeded = ShopServer.find("orders", "order_id", "103");
		for (int day = 1; day <= 10; day++) {
			// The row is copied through its JSON text, so changing a copy leaves the seeded row
			// unchanged.
			ShopServer.table("orders").put(new JSONObject(seeded.toString()).put("order_id", String.valueOf(200 + day))
					.put("order_sn", String.format("202405%02d10%d", day, 200 + day))
					.put("add_time", String.format("2024-05-%02d 09:00:00", day)));
		}
		signIn("3");
		MyPinActivity a = Robolectric.buildActivity(MyPinActivity.class).setup().get();
		LoadListView done = (LoadListView) a.findViewById(R.id.group_completeList);
		// The first page holds 10 of the 11 finished orders: order 103 and the copies for days 10
		// down to 2.
		waitFor(() -> rows(done).split("\n").length == 10);
		// scrolled to the end and let go
		done.onScroll(done, 0, 11, 11);
		done.onScrollStateChanged(done, OnScrollListener.SCROLL_STATE_IDLE);
		// Advances the main looper by 1.5 seconds so that a delayed page load can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(AppTestBase::quiet);
		String[] shown = rows(done).split("\n");
		assertEquals(11, shown.length);
		assertTrue(shown[0], shown[0].startsWith("订单号： 2024051510103"));
		// The single row on page two is the oldest copy, the one for day 1, and it is added at the
		// bottom.
		assertTrue(shown[10], shown[10].startsWith("订单号： 2024050110201"));
	}
}
