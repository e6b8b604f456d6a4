/*
 * Drives the P10 budget screens against ShopServer. budgetScreen opens P10_ProjectBudget and waits
 * for the module and supply texts from the server; next types a length and height, taps next, and
 * builds P10projectBudget_All from the started intent, or returns null when none was started. The
 * first test checks prices, doubling the count, saving into budget_plans and reopening by
 * plan_num. The second never signs in and checks refusals: an empty length, a module type with no
 * module, the count's lower limit and a save without sign-in.
 */
package cn.ht.jingcai.p10projectBudget;

import static cn.ht.jingcai.projectBudget.ProjectBudgetTest.signIn;
import static cn.ht.jingcai.projectBudget.ProjectBudgetTest.tapLink;
import static cn.ht.jingcai.projectBudget.ProjectBudgetTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.projectBudget.BrandActivity;
import cn.ht.jingcai.stub.ShopServer;

public class P10ProjectBudgetTest extends AppTestBase {

	private static P10_ProjectBudget budgetScreen(Intent intent) {
		P10_ProjectBudget pb = Robolectric.buildActivity(P10_ProjectBudget.class, intent).setup().get();
		// Both texts come from server replies, so the screen is ready only once both are
		// non-empty.
		waitFor(() -> text(pb, R.id.p10project_mo1).length() > 0 && text(pb, R.id.p10project_dy1).length() > 0);
		return pb;
	}

	private static P10projectBudget_All next(P10_ProjectBudget pb, String length, String height) {
		((TextView) pb.findViewById(R.id.p10project_edit1_1)).setText(length);
		((TextView) pb.findViewById(R.id.p10project_edit1_2)).setText(height);
		pb.findViewById(R.id.p10project_n).performClick();
		Intent next = shadowOf(pb).getNextStartedActivity();
		// Null means the screen refused to go on and started nothing.
		return next == null ? null : Robolectric.buildActivity(P10projectBudget_All.class, next).setup().get();
	}

	@Test
	public void p10BudgetIsPricedCountedSavedAndOpenedAgain() throws Exception {
		signIn();
		P10_ProjectBudget pb = budgetScreen(tapLink("http://app.example/right"));
		assertEquals("晶彩光电 P10户外单红模组 320×160mm", text(pb, R.id.p10project_mo1));
		P10projectBudget_All all = next(pb, "3.2", "0.96");
		// 10×6 modules × ¥26, 3 supplies × ¥48, an aluminium frame of 8.32 m ...; fees by 3.07 ㎡.
		assertEquals("1560.00", text(all, R.id.p10project_all_t2_3));
		assertEquals("2175.36", text(all, R.id.p10project_all_t2_13));
		assertEquals("183.0", text(all, R.id.p10project_all_t3_10));
		assertEquals("595.6", text(all, R.id.p10project_all_instal5_1));
		assertEquals("¥2953.96元", text(all, R.id.p10project_all_t8_1));
		all.findViewById(R.id.p10classificationGoodsCartIV_2).performClick();
		// One tap on the plus image makes the count 2: 2 × 2953.96 = 5907.92.
		assertEquals("¥5907.92元", text(all, R.id.p10project_all_t8_1));

		all.findViewById(R.id.p10project_all_upnext).performClick();
		// Saving is a request, so the test waits for its toast before it reads the table.
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject plan = ShopServer.table("budget_plans").getJSONObject(0);
		assertEquals("2", plan.getString("pt_number"));
		assertEquals("¥5907.92元", plan.getString("allprice"));

		// Reopened from the saved plan number alone, with empty image and ping extras.
		P10projectBudget_All again = Robolectric.buildActivity(P10projectBudget_All.class, new Intent()
				.putExtra("plan_num", plan.getString("plan_num")).putExtra("plan_img", "").putExtra("ptping", "")).setup().get();
		waitFor(() -> text(again, R.id.p10project_all_t8_1).length() > 0);
		// The count of 2 comes back from the stored plan, not from the first screen.
		assertEquals("2", text(again, R.id.p10classificationGoodsCartET));
		assertEquals("¥5907.92元", text(again, R.id.p10project_all_t8_1));
	}

	@Test
	public void choicesWithoutAModuleAndASaveWithoutSignInAreRefused() throws Exception {
		// Opened with no intent and no sign-in, which is why the save at the end fails.
		P10_ProjectBudget pb = budgetScreen(null);
		assertNull(next(pb, "", "0.96"));
		assertEquals("请输入屏体长度", ShadowToast.getTextOfLatestToast());
		// No indoor white module: the choice stays outdoor white.
		pb.findViewById(R.id.p10project_tv2).performClick();
		// Picks the dialog's second item, once for tv2 and once for tv1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pb.findViewById(R.id.p10project_tv1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("暂无户内单白模组", ShadowToast.getTextOfLatestToast());
		assertEquals("户外", text(pb, R.id.p10project_tv1));
		assertEquals("晶彩光电 P10户外单白模组 320×160mm", text(pb, R.id.p10project_mo1));

		// The 300 W supply chosen in BrandActivity carries 40 modules: 2 × ¥65.
		pb.findViewById(R.id.p10project_dy1).performClick();
		Intent choose = shadowOf(pb).getNextStartedActivity();
		BrandActivity brands = Robolectric.buildActivity(BrandActivity.class, choose).setup().get();
		ListView list = (ListView) brands.findViewById(R.id.mcllist);
		// Waits until both supply brands from the server are listed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(1);
		// Hands BrandActivity's result back to the budget screen the way a finished child activity
		// would.
		shadowOf(pb).receiveResult(choose, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals("创联 5V60A 300W 开关电源", text(pb, R.id.p10project_dy1));
		P10projectBudget_All all = next(pb, "3.2", "0.96");
		// Two supplies at ¥65 each: 130.00.
		assertEquals("130.00", text(all, R.id.p10project_all_t2_6));
		// The count does not go below one.
		all.findViewById(R.id.p10classificationGoodsCartIV_1).performClick();
		assertEquals("1", text(all, R.id.p10classificationGoodsCartET));

		all.findViewById(R.id.p10project_all_upnext).performClick();
		waitFor(() -> "收藏失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused save stores nothing.
		assertEquals(0, ShopServer.table("budget_plans").length());
	}
}
