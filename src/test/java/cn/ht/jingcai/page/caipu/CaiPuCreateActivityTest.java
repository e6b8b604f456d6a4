/*
 * Drives the recipe creation screen under Robolectric against the stubbed ShopServer, checking
 * what it writes to the server's tables and what it shows afterwards. Each test signs a user in
 * through RecipeScreens and builds each activity from the intent an earlier screen started. It
 * fills fields with type, clicks views found by id or by their visible label, and waits with
 * waitFor for loads and saves to land before asserting. The first test runs from the user's list
 * through creating a recipe, adding a material and a step, saving tips and reopening it. The
 * second checks the refusals on an incomplete form. The third copies library recipe 1003 and
 * checks that the original row keeps its name.
 */
package cn.ht.jingcai.page.caipu;

import static cn.ht.jingcai.page.caipu.RecipeScreens.names;
import static cn.ht.jingcai.page.caipu.RecipeScreens.pickPicture;
import static cn.ht.jingcai.page.caipu.RecipeScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.addgood.GoodsZhuPeiAddActivity;
import cn.ht.jingcai.page.addgood.GoodsZuofaAddActivity;
import cn.ht.jingcai.stub.ShopServer;

public class CaiPuCreateActivityTest extends AppTestBase {

	/**
	 * Sets the text straight on the view instead of typing key by key; TextWatchers attached to
	 * the field still see the change.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text view under v that shows text. */
	private static View shown(View v, String text) {
		// Depth-first search in child order: a TextView whose text matches exactly is returned
		// before its children are looked at, and a view that is not a ViewGroup ends its branch
		// because the loop condition fails at once.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		// Null when nothing under the view shows the text, so clicking the result of a missing
		// label throws NullPointerException and fails the test there.
		return null;
	}

	private static CaiPuCreateActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its own startup work has
		// begun before the wait below.
		CaiPuCreateActivity a = Robolectric.buildActivity(CaiPuCreateActivity.class, intent).setup().get();
		// the category and brand choices have loaded
		waitFor(() -> ((android.widget.Spinner) a.findViewById(R.id.goods_add_brand)).getAdapter() != null);
		return a;
	}

	private static JSONObject lastRecipe() throws Exception {
		// The last row is the one most recently appended; on an empty table the index is -1 and
		// getJSONObject throws JSONException.
		return ShopServer.table("recipes").getJSONObject(ShopServer.table("recipes").length() - 1);
	}

	private static int count(ListView list) {
		// A list whose adapter is not set yet counts as empty, so waitFor conditions can poll it
		// before data arrives instead of throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void createsARecipeWithItsMaterialsAndStepsAndShowsItAgain() throws Exception {
		// Signing in comes before any activity is built, because setup() creates each screen at
		// once.
		signIn("1");
		CaiPuMineActivity mine = Robolectric.buildActivity(CaiPuMineActivity.class).setup().get();
		mine.findViewById(R.id.tianjian_caipu).performClick();
		// The add button on the user's recipe list starts the create screen; that started intent
		// is taken and built here as a new activity.
		CaiPuCreateActivity a = open(shadowOf(mine).getNextStartedActivity());
		a.findViewById(R.id.goodedit_nameclick).performClick();
		type(a, R.id.patrolshop_managedailyedit_editContent, "双面灯箱");
		type(a, R.id.goods_add_shoujia, "500");
		type(a, R.id.goods_add_kucun, "20");
		a.findViewById(R.id.goods_add_totalfenlei).performClick();
		// The category chooser is a popup, fetched as the application's latest popup window; its
		// rows are found by their labels, so clicking the top category must reveal the
		// second-level row clicked next.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shown(popup, "灯箱制作 >").performClick();
		shown(popup, "超薄灯箱").performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.addgood_fengmian).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photos).performClick();
		// pickPicture answers the gallery request with a 400×300 PNG served from a registered
		// content URI; the wait holds until the stub server has an uploads table.
		pickPicture(a);
		waitFor(() -> ShopServer.store.optJSONArray("uploads") != null);
		// Choosing sh_no here is what the assertion below reads back as is_shared 0.
		a.findViewById(R.id.sh_no).performClick();
		a.findViewById(R.id.addsure).performClick();
		waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject r = lastRecipe();
		// Four stored fields are compared as one string: the name, cat_id 22 for the category
		// picked in the popup, is_shared 0 and supplier_status 2.
		assertEquals("双面灯箱 22 0 2", r.get("goods_name") + " " + r.get("cat_id") + " " + r.get("is_shared") + " " + r.get("supplier_status"));
		// The thumbnail path is the first upload's name prefixed with images/upload/, tying the
		// cover to the picture just sent.
		assertEquals("images/upload/" + ShopServer.table("uploads").getJSONObject(0).getString("name"), r.getString("goods_thumb"));

		// Adding a material works now that the recipe exists; the refusal test shows the same
		// click before creation only toasts.
		a.findViewById(R.id.goods_add_zhulinear).performClick();
		GoodsZhuPeiAddActivity z = Robolectric.buildActivity(GoodsZhuPeiAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		type(z, R.id.zhuliaoadd_name, "亚克力板");
		type(z, R.id.zhuliaoadd_fenliang, "2");
		type(z, R.id.zhuliaoadd_danwei, "张");
		type(z, R.id.zhuliaoadd_danjia, "50");
		z.findViewById(R.id.addsure).performClick();
		ListView zhu = (ListView) a.findViewById(R.id.goodsedit_zhu_gva);
		waitFor(() -> count(zhu) == 1);
		// The row shows the total as quantity times unit price: 2 × 50 gives 总价 100.00, and both
		// prices have two decimals.
		assertTrue(texts(zhu).contains("亚克力板\n2\n张\n单价：50.00\n总价：100.00"));

		a.findViewById(R.id.gotoadd_zuofa).performClick();
		GoodsZuofaAddActivity f = Robolectric.buildActivity(GoodsZuofaAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		type(f, R.id.qditem_name, "裁板开料");
		type(f, R.id.qditem_chengben, "30");
		type(f, R.id.qditem_readytime, "1小时");
		f.findViewById(R.id.addsure).performClick();
		ListView steps = (ListView) a.findViewById(R.id.goodsedit_zuofa);
		// Each child form's submit refreshes the create screen's list; waiting for one row proves
		// the new entry reached it.
		waitFor(() -> count(steps) == 1);

		type(a, R.id.goodedit_tips, "板边要打磨");
		a.findViewById(R.id.goodedit_collect).performClick();
		// Saving the rest of the form closes the screen, so once isFinishing is true the 修改成功
		// toast and the stored instructions can be checked.
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("板边要打磨", lastRecipe().getString("instructions"));

		ListView mineList = (ListView) mine.findViewById(R.id.goods_Lv);
		// The list screen built at the start is still alive and is expected to refresh with the
		// new recipe first; names ends each name with |.
		waitFor(() -> names(mineList).startsWith("双面灯箱|"));
		mineList.performItemClick(null, 0, 0);
		// Clicking row 0 opens the create screen again for that saved recipe.
		CaiPuCreateActivity again = open(shadowOf(mine).getNextStartedActivity());
		ListView againSteps = (ListView) again.findViewById(R.id.goodsedit_zuofa);
		waitFor(() -> count(againSteps) == 1);
		// All text in the window is gathered once; each expected value is searched in it, and the
		// assertion message is the value that is missing.
		String shown = texts(again.getWindow().getDecorView());
		// The step row joins its name, its cost with two decimals and its preparation time with
		// line breaks, as entered earlier.
		for (String s : new String[] { "菜谱详情", "双面灯箱", "超薄灯箱", "500.00", "亚克力板", "裁板开料\n制作成本：30.00\n准备时间：1小时", "板边要打磨" }) {
			assertTrue(s, shown.contains(s));
		}
	}

	@Test
	public void refusesAnIncompleteRecipeAndListsBeforeItIsCreated() {
		signIn("1");
		// An empty good_ID opens the screen for a recipe that does not exist yet.
		Intent intent = new Intent().putExtra("good_ID", "").putExtra("jiafeiType", "1").putExtra("daibianji", "")
				.putExtra("DAIBIAN", "1").putExtra("ShouBian", "1");
		CaiPuCreateActivity a = open(intent);
		a.findViewById(R.id.goods_add_zhulinear).performClick();
		// Before the recipe exists, adding a material only shows this toast.
		assertEquals("请先创建菜品", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.addsure).performClick();
		// Each addsure click reports the first missing field in turn: name, then price, then
		// album.
		assertEquals("商品名称不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.patrolshop_managedailyedit_editContent, "双面灯箱");
		a.findViewById(R.id.addsure).performClick();
		assertEquals("商品售价不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.goods_add_shoujia, ".");// typing 0.5 begins so
		type(a, R.id.goods_add_shoujia, "500");
		type(a, R.id.goods_add_kucun, "20");
		waitFor(AppTestBase::quiet);// a top category without sub-categories has nothing to choose
		a.findViewById(R.id.goods_add_totalfenlei).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shown(popup, "展示道具").performClick();
		shown(popup, "暂无二级分类").performClick();
		// Choosing a top category whose only sub-entry is the 暂无二级分类 placeholder leaves the popup
		// open, so no category is set.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		a.findViewById(R.id.addsure).performClick();
		assertEquals("商品相册不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refused clicks started another screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void copiesALibraryRecipeIntoMineAndPublishesTheCopy() throws Exception {
		signIn("1");
		Intent open = new Intent().putExtra("good_ID", "1003").putExtra("jiafeiType", "1").putExtra("daibianji", "")
				.putExtra("DAIBIAN", "1").putExtra("ifshoucang", "").putExtra("ShouBian", "1");
		// Library recipe 1003 is opened in the ShouBian screen, and its step list is waited on
		// before reading the window.
		CaiPuCreateShouBianActivity d = Robolectric.buildActivity(CaiPuCreateShouBianActivity.class, open).setup().get();
		ListView steps = (ListView) d.findViewById(R.id.goodsedit_zuofa);
		waitFor(() -> count(steps) == 1);
		// The material row total is 1.6 × 45 = 72.00.
		assertTrue(texts(d.getWindow().getDecorView()).contains("不锈钢包边\n1.6\n米\n单价：45.00\n总价：72.00"));
		d.findViewById(R.id.goodedit_fabu).performClick();
		// The copy screen starts later, so the wait uses peekNextStartedActivity, which leaves the
		// intent queued for getNextStartedActivity below.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		CaiPuCreateActivity copy = open(shadowOf(d).getNextStartedActivity());
		ListView copySteps = (ListView) copy.findViewById(R.id.goodsedit_zuofa);
		ListView copyZhu = (ListView) copy.findViewById(R.id.goodsedit_zhu_gva);
		// The copy carries the library recipe's one step and two materials, and its sharing choice
		// starts at sh_no.
		waitFor(() -> count(copySteps) == 1 && count(copyZhu) == 2);
		assertTrue(((android.widget.RadioButton) copy.findViewById(R.id.sh_no)).isChecked());

		type(copy, R.id.patrolshop_managedailyedit_editContent, "我的发光字");
		copy.findViewById(R.id.goodedit_fabu).performClick();
		waitFor(() -> copy.isFinishing());
		JSONObject r = lastRecipe();
		// The copy is the user's, published, and stays unshared as its form showed.
		assertEquals("我的发光字 1 1003 0 0", r.get("goods_name") + " " + r.get("user_id") + " " + r.get("from_id") + " "
				+ r.get("supplier_status") + " " + r.get("is_shared"));
		// The library row keeps its original name, so publishing changed only the new row.
		assertEquals("门头 LED 发光字（单字50cm）", ShopServer.find("recipes", "goods_id", "1003").getString("goods_name"));
	}
}
