/*
 * Exercises the cart against the server's cart table and the tab badge that the application holds.
 * Changing a count, typing a count above the stock, deleting a line and emptying the cart each
 * update the total or the badge. A pending group-buy line survives emptying the cart. The agent's
 * cart buys under the customer's user_id, and the agent's own id comes back on leaving.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Shop.next;
import static cn.ht.jingcai.page.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.pin.PinGoodsInfoActivity;

/** The cart tab and the agent's cart for a customer: counts, deleting, emptying, totals. */
public class CartTest extends AppTestBase {

	/**
	 * Presses OK on the latest dialog, because deleting a line and emptying the cart both ask
	 * first.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void changesCountsDeletesAndEmptiesTheCart() {
		Myapplication app = Shop.signIn("1");
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ListView lines = (ListView) cart.findViewById(R.id.cartList);
		// 2 × 120 PP paper, a 400W power supply (98 + 22), 100 modules at 1.30
		waitFor(() -> text(cart, R.id.cartAllprice).equals("￥490.00元") && lines.getChildCount() == 3);
		// The badge counts units, not lines: 2 + 1 + 100 = 103.
		assertEquals("103", app.getTabmsg().getText().toString());

		lines.getChildAt(0).findViewById(R.id.addNumR).performClick();
		// Plus on the first line makes it 3 × 120 = 360, so 360 + 120 + 130 = 610.
		waitFor(() -> text(cart, R.id.cartAllprice).equals("￥610.00元"));

		EditText typed = (EditText) lines.getChildAt(1).findViewById(R.id.addNum);
		typed.requestFocus();
		typed.setText("900");// the stock is 800
		// The typed count is checked when the box loses focus; 900 is over the stock of 800, so it
		// is refused with a toast.
		typed.clearFocus();
		waitFor(() -> "库存不足，该商品仅剩800件".equals(Shop.toast()));

		lines.getChildAt(2).findViewById(R.id.spcddelete).performClick();
		confirm();
		// Deleting the modules line takes off 130, so 610 − 130 = 480, and the badge drops to 3 +
		// 1 = 4.
		waitFor(() -> text(cart, R.id.cartAllprice).equals("￥480.00元") && lines.getChildCount() == 2);
		assertEquals("4", app.getTabmsg().getText().toString());

		cart.findViewById(R.id.shopclean).performClick();
		confirm();
		waitFor(() -> cart.findViewById(R.id.logt_no).getVisibility() == View.VISIBLE);
		// An empty cart hides the badge instead of showing 0.
		assertEquals(View.GONE, app.getTabmsg().getVisibility());
	}

	@Test
	public void aPendingGroupBuyStaysOutOfTheCart() throws Exception {
		Myapplication app = Shop.signIn("1");
		PinGoodsInfoActivity pin = Robolectric.buildActivity(PinGoodsInfoActivity.class,
				new Intent().putExtra("id", "2").putExtra("act_id", "1")).setup().get();
		waitFor(() -> Shop.field(pin, "itemList") != null && Shop.field(pin, "groupBuyList") != null);
		pin.findViewById(R.id.pinGoodsCartTx).performClick();// starts a group of the goods
		// Waiting for the next screen makes sure the group was started before the goods page
		// opens.
		waitFor(() -> shadowOf(pin).peekNextStartedActivity() != null);

		ClassificationGoodsCart goods = GoodsPageTest.open("2");
		waitFor(() -> GoodsPageTest.ready(goods) && text(goods, R.id.classificationgoodscartTV1).equals("3M高粘冷裱背胶"));
		goods.findViewById(R.id.classificationGoodsCartButton).performClick();
		waitFor(() -> "已添加购物车！".equals(Shop.toast()));
		assertEquals("104", app.getTabmsg().getText().toString());// 103 and the one put in
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		// The list shows four lines: the three from before and the one just added; the group line
		// is not among them.
		waitFor(() -> ((ListView) cart.findViewById(R.id.cartList)).getChildCount() == 4);

		cart.findViewById(R.id.shopclean).performClick();
		confirm();
		waitFor(() -> cart.findViewById(R.id.logt_no).getVisibility() == View.VISIBLE);
		// Emptying the cart leaves the group-buy line, with rec_type 1, in the cart table.
		assertNotNull(Shop.row("cart", "user_id", "1", "rec_type", "1"));
	}

	@Test
	public void buysForACustomerFromTheCategoriesAndGivesTheAccountBack() {
		// the agent (1) buys for customer 2, as Distribution_NewCustomerItem leaves it
		Shop.signIn("2");
		// userID keeps the agent's own id (1) while user_id holds the customer's (2), so the
		// account can be given back later.
		Shop.user().edit().putString("userID", "1").commit();
		Intent start = new Intent().putExtra("userID", "2").putExtra("uName", "张师傅").putExtra("BottomLine", "daigou");
		DaiGouJumpActivity jump = Robolectric.buildActivity(DaiGouJumpActivity.class, start).setup().get();
		assertEquals("张师傅", text(jump, R.id.daigou_name_tv));

		jump.findViewById(R.id.daigou_add_linear).performClick();
		ClassificationActivity categories = next(jump, ClassificationActivity.class);
		assertEquals(View.VISIBLE, categories.findViewById(R.id.daigou_relativeLayout).getVisibility());
		categories.findViewById(R.id.daigou_paymoney).performClick();// nothing picked yet: the customer's cart
		ShoppingCartDaiGouActivity cart = next(categories, ShoppingCartDaiGouActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.cartList);
		waitFor(() -> text(cart, R.id.cartAllprice).equals("￥260.00元") && lines.getChildCount() == 1);
		lines.getChildAt(0).findViewById(R.id.addNumR).performClick();
		// There is one line at 260, and plus adds one unit: 2 × 260 = 520.
		waitFor(() -> text(cart, R.id.cartAllprice).equals("￥520.00元"));
		cart.findViewById(R.id.cartAccount).performClick();
		next(cart, AccountActivity.class);
		assertEquals("777", Shop.user().getString("USERID", ""));

		jump.findViewById(R.id.order_back).performClick();
		// Back on the jump screen, user_id is restored to the agent's 1, and a toast says buying
		// for the customer was cancelled.
		assertEquals("1", Shop.user().getString("user_id", ""));
		assertEquals("提示：已取消代购。代下商品只能从分类内下单！", Shop.toast());
	}
}
