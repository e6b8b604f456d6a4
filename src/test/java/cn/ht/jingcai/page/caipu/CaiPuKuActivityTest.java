package cn.ht.jingcai.page.caipu;

import static cn.ht.jingcai.page.caipu.RecipeScreens.names;
import static cn.ht.jingcai.page.caipu.RecipeScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.MainActivity;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.stub.ShopServer;

public class CaiPuKuActivityTest extends AppTestBase {

	/**
	 * Counts the list's first recipe in with its + and out with its −: whether the row shows its
	 * count box (an agent's), then the count the recipe keeps and the tab badge after each.
	 */
	static String plusAndMinus(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		ClassificationGoodsBean first = (ClassificationGoodsBean) list.getAdapter().getItem(0);
		TextView badge = ((Myapplication) list.getContext().getApplicationContext()).getTabmsg();
		String shown = row.findViewById(R.id.classLL).getVisibility() == View.VISIBLE ? "box" : "no box";
		row.findViewById(R.id.classAddNumR).performClick();
		shown += " +" + first.attrs + "/" + badge.getText();
		row.findViewById(R.id.classAddNumL).performClick();
		return shown + " -" + first.attrs + "/" + badge.getText();
	}

	@Test
	public void browsesTheSharedRecipesByTagAndSubCategory() {
		signIn("1");
		Robolectric.buildActivity(MainActivity.class).setup(); // the tabs and their badge
		CaiPuKuActivity a = Robolectric.buildActivity(CaiPuKuActivity.class).setup().get();
		ListView recipes = (ListView) a.findViewById(R.id.listClass);
		// Tag 广告招牌, sub-category 门头招牌 with all below it, cheapest first; the unshared draft is left out.
		waitFor(() -> names(recipes).equals("门头 LED 发光字（单字50cm）|吸塑招牌 1.2m|"));
		// user 1 is an agent of it: + and − count it on the row and in the tab badge, one at a time (no minimum)
		assertEquals("box +1/1 -0/0", plusAndMinus(recipes));
		// 已选 follows the count, and 结算 puts the counted recipe into the cart
		recipes.getAdapter().getView(0, null, recipes).findViewById(R.id.classAddNumR).performClick();
		assertEquals("1", ((TextView) a.findViewById(R.id.daiguo_amount)).getText().toString());
		a.findViewById(R.id.daigou_paymoney).performClick();
		String goods = ((ClassificationGoodsBean) recipes.getAdapter().getItem(0)).goods_id;
		waitFor(() -> {
			try {
				return !ShopServer.rows("cart", "goods_id", goods).isEmpty();
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		});

		((GridView) a.findViewById(R.id.classificationList)).performItemClick(null, 1, 1);
		ListView subs = (ListView) a.findViewById(R.id.classificationlableList);
		waitFor(() -> names(recipes).equals("60×90cm 拉布灯箱制作|"));
		assertEquals("拉布灯箱\n超薄灯箱\n", texts(subs));
		subs.performItemClick(null, 1, 1);
		waitFor(() -> names(recipes).equals("A1 磁吸超薄灯箱换画|"));

		recipes.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CaiPuCreateShouBianActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("good_ID"));
	}

	@Test
	public void aLibraryWithoutTagsOpensEmpty() throws Exception {
		signIn("1");
		ShopServer.store.put("recipe_categories", new org.json.JSONArray());
		CaiPuKuActivity a = Robolectric.buildActivity(CaiPuKuActivity.class).setup().get();
		waitFor(AppTestBase::quiet);
		assertEquals(0, ((GridView) a.findViewById(R.id.classificationList)).getAdapter().getCount());
	}

	@Test
	public void searchesTheLibraryAndEachSearchReplacesTheLast() {
		signIn("1");
		Robolectric.buildActivity(MainActivity.class).setup(); // the tabs and their badge
		CaiPuKuActivity a = Robolectric.buildActivity(CaiPuKuActivity.class).setup().get();
		a.findViewById(R.id.searchButton).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		((TextView) a.findViewById(R.id.searchAuto)).setText("灯箱");
		a.findViewById(R.id.searchButton).performClick();
		CaiPuSearchActivity s = Robolectric.buildActivity(CaiPuSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.goods_Lv);
		waitFor(() -> names(list).equals("A1 磁吸超薄灯箱换画|60×90cm 拉布灯箱制作|"));
		assertEquals("box +1/1 -0/0", plusAndMinus(list));

		((TextView) s.findViewById(R.id.classificationgoods_Auto)).setText("写真");
		s.findViewById(R.id.classificationgoods_Button).performClick();
		waitFor(() -> names(list).equals("户外 PP 纸写真覆膜|"));

		// 楼顶大字钢结构 is an unshared draft: the library does not find it.
		((TextView) s.findViewById(R.id.classificationgoods_Auto)).setText("楼顶");
		s.findViewById(R.id.classificationgoods_Button).performClick();
		waitFor(() -> "无此内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", names(list));
	}
}
