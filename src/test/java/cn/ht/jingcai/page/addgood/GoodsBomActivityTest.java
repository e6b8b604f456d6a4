/*
 * Drives the bill-of-materials screen for a light box: searching and opening its bill, then adding
 * and removing accessory entries and production steps on child screens and checking that the three
 * subtotals and the total follow. Each manage or add screen is built from the intent the screen
 * before it started, while the bill screen stays alive and refreshes its totals after each change.
 * Both tests start from FIRST_TOTAL, and the refusal test also checks that the goods_accessories
 * table did not grow.
 */
package cn.ht.jingcai.page.addgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.stub.ShopServer;

public class GoodsBomActivityTest extends AppTestBase {

	/**
	 * Main 58.32 + accessories 134.00 + making 55.00 = 247.32, the bill before any change.
	 */
	private static final String FIRST_TOTAL = "主料 ￥58.32 + 辅料 ￥134.00 + 制作 ￥55.00\n合计：￥247.32";

	private static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String total(GoodsBomActivity a) {
		return ((TextView) a.findViewById(R.id.tbptotal)).getText().toString();
	}

	/** Signs in, finds the light box goods and opens its bill. */
	private static GoodsBomActivity bomOfTheLightBox() {
		// Only user_id is stored; the bill screen needs a signed-in user before setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
		GoodsBomActivity a = Robolectric.buildActivity(GoodsBomActivity.class).setup().get();
		ListView goods = (ListView) a.findViewById(R.id.search_listview);
		type(a, R.id.search_box, "拉布灯箱");
		a.findViewById(R.id.linear_search).performClick();
		// The light box search must find exactly one goods before row 0 is clicked.
		waitFor(() -> goods.getAdapter().getCount() == 1);
		goods.performItemClick(null, 0, 0);
		waitFor(() -> total(a).equals(FIRST_TOTAL));
		return a;
	}

	private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early when a click started a different screen than the test expects.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void showsTheBillOfAChosenGoodsAndKeepsItsTotalsUpToDate() {
		GoodsBomActivity a = bomOfTheLightBox();
		// The power supply row: amount 1, unit price 98.00, total 98.00; the same 98.00 comes off
		// when it is deleted below.
		assertTrue(texts(a.findViewById(R.id.goodedit_pei_lv)).contains("明纬防雨开关电源\n1\n台\n单价：98.00\n总价：98.00"));
		assertTrue(texts(a.findViewById(R.id.goodsedit_zuofa)).contains("步骤2\n组框并固定背板，排布模组接线。\n制作成本：40.00"));

		a.findViewById(R.id.goodedit_peiliaoclick).performClick();
		GoodsZhuPeiManageActivity m = next(a, GoodsZhuPeiManageActivity.class);
		ListView entries = (ListView) m.findViewById(R.id.goodsedit_zuofa);
		waitFor(() -> entries.getAdapter().getCount() == 2);
		assertEquals("合计：￥134.00", ((TextView) m.findViewById(R.id.tbptotal)).getText().toString());
		m.findViewById(R.id.gotoadd_zuofa).performClick();
		GoodsZhuPeiAddActivity add = next(m, GoodsZhuPeiAddActivity.class);
		type(add, R.id.zhuliaoadd_name, "膨胀螺丝");
		type(add, R.id.zhuliaoadd_fenliang, "8");
		type(add, R.id.zhuliaoadd_danwei, "个");
		type(add, R.id.zhuliaoadd_danjia, "0.5");
		// The add form works out its own total before saving: 8 × 0.5 = 4.00.
		assertEquals("4.00", ((TextView) add.findViewById(R.id.zhuliaoadd_zongjia)).getText().toString());
		add.findViewById(R.id.addsure).performClick();
		waitFor(() -> add.isFinishing() && entries.getAdapter().getCount() == 3);
		// Accessories go from 134.00 to 138.00, so the total moves from 247.32 by 4.00 to 251.32
		// without the bill being reopened.
		waitFor(() -> total(a).equals("主料 ￥58.32 + 辅料 ￥138.00 + 制作 ￥55.00\n合计：￥251.32"));
		assertEquals("合计：￥138.00", ((TextView) m.findViewById(R.id.tbptotal)).getText().toString());

		// a long press takes the power supply out again
		entries.getOnItemLongClickListener().onItemLongClick(entries, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removing the 98.00 supply: 138.00 − 98.00 = 40.00 for accessories, 251.32 − 98.00 =
		// 153.32 in total.
		waitFor(() -> total(a).equals("主料 ￥58.32 + 辅料 ￥40.00 + 制作 ￥55.00\n合计：￥153.32"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.goodedit_zuofaclick).performClick();
		GoodsZuofaManageActivity steps = next(a, GoodsZuofaManageActivity.class);
		waitFor(() -> ((ListView) steps.findViewById(R.id.goodsedit_zuofa)).getAdapter().getCount() == 2);
		steps.findViewById(R.id.gotoadd_zuofa).performClick();
		GoodsZuofaAddActivity step = next(steps, GoodsZuofaAddActivity.class);
		type(step, R.id.qditem_name, "通电检查亮度");
		type(step, R.id.qditem_chengben, "5");
		step.findViewById(R.id.addsure).performClick();
		// A step costing 5 lifts making from 55.00 to 60.00 and the total from 153.32 to 158.32.
		waitFor(() -> total(a).equals("主料 ￥58.32 + 辅料 ￥40.00 + 制作 ￥60.00\n合计：￥158.32"));
	}

	@Test
	public void refusesAnEntryWithoutNameAmountOrMethod() throws Exception {
		GoodsBomActivity a = bomOfTheLightBox();
		// The row count is taken first, so the last check shows that none of the refused entries
		// was stored.
		int stored = ShopServer.table("goods_accessories").length();
		a.findViewById(R.id.goodedit_zhuliaoclick).performClick();
		GoodsZhuPeiManageActivity m = next(a, GoodsZhuPeiManageActivity.class);
		m.findViewById(R.id.gotoadd_zuofa).performClick();
		GoodsZhuPeiAddActivity add = next(m, GoodsZhuPeiAddActivity.class);
		add.findViewById(R.id.addsure).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		type(add, R.id.zhuliaoadd_name, "铝型材边框");
		// An amount of 0 is refused, and so, after it, is a unit price that is not a number.
		type(add, R.id.zhuliaoadd_fenliang, "0");
		add.findViewById(R.id.addsure).performClick();
		assertEquals("请输入正确的分量", ShadowToast.getTextOfLatestToast());
		type(add, R.id.zhuliaoadd_fenliang, "2");
		type(add, R.id.zhuliaoadd_danjia, "abc");
		add.findViewById(R.id.addsure).performClick();
		assertEquals("请输入正确的单价", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.goodedit_zuofaclick).performClick();
		GoodsZuofaManageActivity steps = next(a, GoodsZuofaManageActivity.class);
		steps.findViewById(R.id.gotoadd_zuofa).performClick();
		GoodsZuofaAddActivity step = next(steps, GoodsZuofaAddActivity.class);
		step.findViewById(R.id.addsure).performClick();
		// The step form refuses an empty method before it sends anything.
		assertEquals("请输入制作方法", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, ShopServer.table("goods_accessories").length());
	}
}
