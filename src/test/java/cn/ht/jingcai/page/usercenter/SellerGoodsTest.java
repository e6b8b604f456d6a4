/*
 * Tests the seller's store pages as user 6: the goods manager list, its edit screen and
 * on/off-sale buttons, and the dashboard. The Before method signs in through ShopStreetTest, whose
 * text, toast and names helpers read the views. The names strings list rows separated by '|', so a
 * whole list is compared at once. The edit activity is built from the Intent the list started. The
 * list is read again after the edit to show it reloaded on its own.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.ShopStreetTest.text;
import static cn.ht.jingcai.page.ShopStreetTest.toast;
import static cn.ht.jingcai.page.ShopStreetTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.ShopStreetTest;
import cn.ht.jingcai.statistics.StatisticGoodsActivity;
import cn.ht.jingcai.stub.ShopServer;

/** The seller (user 6, store 1) manages the store's goods and looks at its dashboard. */
public class SellerGoodsTest extends AppTestBase {

	@Before
	public void signIn() {
		ShopStreetTest.signIn("6");
	}

	/** Presses a row's on/off-sale button and answers the question with yes. */
	private static void onOffSale(ListView list, int row) {
		// The row view comes straight from the adapter's getView rather than from the list's
		// children. Its button is expected to raise a confirm dialog, which is answered with the
		// positive button.
		list.getAdapter().getView(row, null, list).findViewById(R.id.goods_manage_itemTV7).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void editsAGoodsOnSaleAndTakesItOffSale() throws Exception {
		User_goodManage m = Robolectric.buildActivity(User_goodManage.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.goods_Lv);
		waitFor(() -> names(list).equals("晶彩防水相纸 260g|晶彩磁吸超薄灯箱 A1|晶彩拉布灯箱 60×90cm|晶彩刀刮布 3.2m|晶彩户外PP纸 1.27m×50m|"));

		list.performItemClick(null, 0, 0);
		// getNextStartedActivity takes the Intent the list row started. That Intent then builds
		// the edit screen with the same extras.
		Intent edit = shadowOf(m).getNextStartedActivity();
		User_goodManageEdit e = Robolectric.buildActivity(User_goodManageEdit.class, edit).setup().get();
		waitFor(() -> text(e, R.id.goodsMEdit_goodName).equals("晶彩防水相纸 260g"));
		((TextView) e.findViewById(R.id.goodsMEdit_goodName)).setText("");
		e.findViewById(R.id.goodsMEdit_button).performClick();
		// An empty name is refused with a toast before anything is saved.
		waitFor(() -> toast().equals("请填写商品名称"));
		((TextView) e.findViewById(R.id.goodsMEdit_goodName)).setText("晶彩防水相纸 280g");
		((TextView) e.findViewById(R.id.goodsMEdit_goodPrice)).setText("158");
		e.findViewById(R.id.goodsMEdit_button).performClick();
		// Success both toasts and lets the manager's list show the new name first, without the
		// list being reopened.
		waitFor(() -> toast().equals("修改成功") && names(list).startsWith("晶彩防水相纸 280g|"));
		assertTrue(e.isFinishing());
		// The typed price 158 is stored with two decimals as 158.00.
		assertEquals("158.00", ShopServer.find("goods", "goods_id", "14").getString("shop_price"));

		onOffSale(list, 0);
		// The goods taken off sale leave the on-sale list, so the next goods moves to the head.
		waitFor(() -> toast().equals("商品已下架") && names(list).startsWith("晶彩磁吸超薄灯箱 A1|"));
		m.findViewById(R.id.radiobtn3).performClick(); // 仓库中
		// The warehouse tab lists off-sale goods, now including the one just taken off.
		waitFor(() -> names(list).equals("晶彩旧款写真纸（已下架）|晶彩防水相纸 280g|"));
		onOffSale(list, 0); // no stock left: it may not go on sale
		waitFor(() -> toast().equals("库存为0，请先补充库存"));
	}

	@Test
	public void dashboardShowsTheStoreTakingsAndLeadsToTheGoodsStatistics() {
		User_meterManage d = Robolectric.buildActivity(User_meterManage.class).setup().get();
		// The goods count appearing marks the dashboard data as loaded. The other figures are then
		// read at once.
		waitFor(() -> text(d, R.id.shopgoodsN).equals("5"));
		assertEquals("3", text(d, R.id.shopOnul2));
		assertEquals("0", text(d, R.id.shopWOnul));
		d.findViewById(R.id.shopgoodsN).performClick();
		assertEquals(StatisticGoodsActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
