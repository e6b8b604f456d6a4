/*
 * Tests the display-screen budget flow. The project page's web view hands links to its
 * WebViewClient, which starts ProjectBudget. That screen loads module and power-supply choices,
 * takes a length and a height, and on 下一步 starts ProjectBudget_All1 with the priced breakdown. The
 * tests check the prices, the options that scale the total, saving a plan to budget_plans and
 * reopening it by plan_num, choosing a module in BrandActivity, the help screens, and the refusals
 * for missing input or for saving without sign-in.
 */
package cn.ht.jingcai.projectBudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.p10projectBudget.P10_ProjectBudget;
import cn.ht.jingcai.stub.ShopServer;

public class ProjectBudgetTest extends AppTestBase {

	public static void signIn() {
		// Signs in as user 1 through the User preferences; saving a plan in the first test depends
		// on it.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("user_id", "1").commit();
	}

	/** Taps a link of the project page; the page's link opens a budget screen. */
	public static Intent tapLink(String url) {
		ProjectActivity page = Robolectric.buildActivity(ProjectActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.pctaweb);
		// The link is fed straight to the page's WebViewClient, as a tap in the page would; the
		// intent that starts is returned, or null if none.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return shadowOf(page).getNextStartedActivity();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The page bundled with the app that the screen's web view loaded. */
	public static String asset(Activity a, int webView) throws IOException {
		String url = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
		try (InputStream in = a.getAssets().open(url.replace("file:///android_asset/", ""))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static ProjectBudget budgetScreen(Intent intent) {
		ProjectBudget pb = Robolectric.buildActivity(ProjectBudget.class, intent).setup().get();
		// The screen fills the module and supply labels after loading, so tests start only once
		// both are non-empty.
		waitFor(() -> text(pb, R.id.project_budget_t1_33mo).length() > 0 && text(pb, R.id.project_budget_t1_44).length() > 0);
		return pb;
	}

	/** Types the size and taps 下一步; the screen it opens, or null. */
	private static ProjectBudget_All1 next(ProjectBudget pb, String length, String height) {
		((TextView) pb.findViewById(R.id.project_edit1_1)).setText(length);
		((TextView) pb.findViewById(R.id.project_edit1_2)).setText(height);
		// On bad input the screen toasts and starts nothing, so next returns null.
		pb.findViewById(R.id.project_upnext).performClick();
		Intent next = shadowOf(pb).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(ProjectBudget_All1.class, next).setup().get();
	}

	@Test
	public void fullColourBudgetIsPricedFromTheServerSavedAndOpenedAgain() throws Exception {
		signIn();
		ProjectBudget pb = budgetScreen(tapLink("http://app.example/left"));
		// The cheapest indoor module and the first power supply.
		assertEquals("晶彩光电 P4户内全彩模组 256×128mm", text(pb, R.id.project_budget_t1_33mo));
		// For 4 × 2.4 m with 256×128 mm modules, 4000/256 = 15.6 rounds up to 16 across and
		// 2400/128 = 18.75 rounds up to 19 down, giving 304 modules × ¥55 = 16720.00.
		ProjectBudget_All1 all = next(pb, "4", "2.4");
		// 16×19 P4 modules (4.1×2.43 m, 10.63 ㎡ with the edge): 304 × ¥55, 31 supplies × ¥48, box 9.96 ㎡ × ¥350 ...
		assertEquals("16720.00", text(all, R.id.project_all_t2_3));
		assertEquals("24010.80", text(all, R.id.project_all_t2_13));
		assertEquals("1823.20", text(all, R.id.project_all_t3_10));
		assertEquals("3500.00", text(all, R.id.project_all_t4_22));
		assertEquals("2519.10", text(all, R.id.project_all_t5_13));
		assertEquals("¥31853.10元", text(all, R.id.project_all_t8_1));
		// The longer warranty adds a tenth; the tax-included sum divides by 0.92.
		all.findViewById(R.id.project_all_t6_3).performClick();
		// 31853.10 × 1.1 = 35038.41, and then 35038.41 / 0.92 = 38085.23 once tax is included.
		assertEquals("¥35038.41元", text(all, R.id.project_all_t8_1));
		all.findViewById(R.id.project_all_t7_2).performClick();
		assertEquals("¥38085.23元", text(all, R.id.project_all_t8_1));

		all.findViewById(R.id.project_all_upnext).performClick();
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		// budget_plans holds only this plan, so index 0 is the one just saved.
		JSONObject plan = ShopServer.table("budget_plans").getJSONObject(0);
		assertEquals("1", plan.getString("user_id"));
		assertEquals("¥35038.41元", plan.getString("allprice"));

		// The kept plan, opened again, is priced again from its quantities.
		ProjectBudget_All1 again = Robolectric.buildActivity(ProjectBudget_All1.class,
				new Intent().putExtra("plan_num", plan.getString("plan_num")).putExtra("plan_img", "")).setup().get();
		// Opened with plan_num alone, the plan is priced again and must come to the same total.
		waitFor(() -> text(again, R.id.project_all_t8_1).length() > 0);
		assertEquals("¥35038.41元", text(again, R.id.project_all_t8_1));
		assertEquals("P4户内全彩模组 256×128mm", text(again, R.id.project_all_t2_1));
	}

	@Test
	public void brandChosenInBrandActivityGoesIntoTheBudget() {
		ProjectBudget pb = budgetScreen(null);
		pb.findViewById(R.id.project_budget_t1_33mo).performClick();
		Intent choose = shadowOf(pb).getNextStartedActivity();
		BrandActivity brands = Robolectric.buildActivity(BrandActivity.class, choose).setup().get();
		assertEquals("选择户内模组", text(brands, R.id.mcltitle));
		ListView list = (ListView) brands.findViewById(R.id.mcllist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Backing out keeps the module; the second (P3, ¥78) is taken.
		shadowOf(pb).receiveResult(choose, Activity.RESULT_CANCELED, null);
		assertEquals("晶彩光电 P4户内全彩模组 256×128mm", text(pb, R.id.project_budget_t1_33mo));
		// Tapping the second row sets BrandActivity's result, which is then handed back to the
		// budget screen by hand.
		shadowOf(list).performItemClick(1);
		shadowOf(pb).receiveResult(choose, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals("晶彩光电 P3户内全彩模组 192×192mm", text(pb, R.id.project_budget_t1_33mo));
		assertEquals("P3", text(pb, R.id.project_budget_t1_33));

		// 21×13 modules of 192 mm: 273 × ¥78.
		ProjectBudget_All1 all = next(pb, "4", "2.4");
		assertEquals("P3户内全彩模组 192×192mm", text(all, R.id.project_all_t2_1));
		assertEquals("273", text(all, R.id.project_all_t2_2));
		assertEquals("21294.00", text(all, R.id.project_all_t2_3));
	}

	@Test
	public void theShopServersBudgetPageLinksToBothBudgets() throws Exception {
		ProjectActivity page = Robolectric.buildActivity(ProjectActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.pctaweb);
		String html;
		// The loaded page URL is fetched directly with a URL stream to read its links.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		StringBuilder opened = new StringBuilder();
		// Every href is handed to the client in document order; the exact expected string means
		// there are just two, opening ProjectBudget and then P10_ProjectBudget.
		for (Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html); link.find();) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
			opened.append(shadowOf(page).getNextStartedActivity().getComponent().getClassName()).append('|');
		}
		assertEquals(ProjectBudget.class.getName() + "|" + P10_ProjectBudget.class.getName() + "|", opened.toString());
	}

	@Test
	public void explanationIconsOpenPlanYes() throws IOException {
		ProjectBudget pb = budgetScreen(null);
		pb.findViewById(R.id.project_arcExplainIV).performClick();
		ProjectBudget_PlanYes arc = Robolectric.buildActivity(ProjectBudget_PlanYes.class, shadowOf(pb).getNextStartedActivity()).setup().get();
		// The arc icon opens ProjectBudget_PlanYes with the arc help shown and the edge help
		// hidden; its web view loads a bundled page.
		assertEquals(View.VISIBLE, arc.findViewById(R.id.project_arcExplain).getVisibility());
		assertEquals(View.GONE, arc.findViewById(R.id.project_baobian).getVisibility());
		assertTrue(asset(arc, R.id.projectWeb).contains("<h3>全彩显示屏预算</h3>"));
		pb.findViewById(R.id.project_baobianIV).performClick();
		ProjectBudget_PlanYes edge = Robolectric.buildActivity(ProjectBudget_PlanYes.class, shadowOf(pb).getNextStartedActivity()).setup().get();
		// The edge icon opens the same screen with the edge help shown and the web view hidden.
		assertEquals(View.VISIBLE, edge.findViewById(R.id.project_baobian).getVisibility());
		assertEquals(View.GONE, edge.findViewById(R.id.projectWeb).getVisibility());
	}

	@Test
	public void refusesAMissingSizeOrAngleAndASaveWithoutSignIn() throws Exception {
		ProjectBudget pb = budgetScreen(null);
		// Each missing field gets its own toast, and no screen is started.
		assertNull(next(pb, "", "2.4"));
		assertEquals("请输入屏体长度", ShadowToast.getTextOfLatestToast());
		assertNull(next(pb, "4", ""));
		assertEquals("请输入屏体高度", ShadowToast.getTextOfLatestToast());
		// Choosing the curved option shows the angle field, which then becomes required too.
		pb.findViewById(R.id.project_budget_arc_rb3).performClick();
		assertEquals(View.VISIBLE, pb.findViewById(R.id.project_budget_arcLL).getVisibility());
		assertNull(next(pb, "4", "2.4"));
		assertEquals("请输入弧形屏的角度", ShadowToast.getTextOfLatestToast());

		// A curved screen adds 40% of the structure (¥3486.00).
		((TextView) pb.findViewById(R.id.project_arc_edit1_1)).setText("90");
		ProjectBudget_All1 all = next(pb, "4", "2.4");
		// 40% of the ¥3486.00 structure is 1394.4, and 31853.10 + 1394.40 = 33247.50.
		assertEquals("1394.4", text(all, R.id.project_all_hxs_4));
		assertEquals("¥33247.50元", text(all, R.id.project_all_t8_1));
		all.findViewById(R.id.project_all_upnext).performClick();
		// Nobody is signed in here, so the save is refused and nothing reaches budget_plans.
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals("请先登录后收藏"));
		assertEquals(0, ShopServer.table("budget_plans").length());
	}
}
