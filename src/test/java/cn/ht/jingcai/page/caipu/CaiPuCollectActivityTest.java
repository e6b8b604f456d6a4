/*
 * Collects a recipe from its detail screen, then checks the collection list and a search within
 * it, and in a second test un-collects the only recipe so the list gives way to its empty view.
 * The collect label on the detail screen, 未收藏 or 已收藏, is the state read throughout; names and
 * signIn come from RecipeScreens.
 */
package cn.ht.jingcai.page.caipu;

import static cn.ht.jingcai.page.caipu.RecipeScreens.names;
import static cn.ht.jingcai.page.caipu.RecipeScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class CaiPuCollectActivityTest extends AppTestBase {

	private static CaiPuCreateShouBianActivity detail(Intent intent, String state) {
		CaiPuCreateShouBianActivity d = Robolectric.buildActivity(CaiPuCreateShouBianActivity.class, intent).setup().get();
		// Waiting for the expected label makes sure the collect state has loaded before a click
		// toggles it.
		waitFor(() -> label(d).equals(state));
		return d;
	}

	private static String label(CaiPuCreateShouBianActivity d) {
		return ((TextView) d.findViewById(R.id.goodedit_collect)).getText().toString();
	}

	@Test
	public void collectsFromTheLibraryListsAndSearchesTheCollection() {
		signIn("1");
		// These extras open recipe 1003 as the library shows it, with no collected flag set.
		Intent open = new Intent().putExtra("good_ID", "1003").putExtra("jiafeiType", "1").putExtra("daibianji", "")
				.putExtra("DAIBIAN", "1").putExtra("ifshoucang", "").putExtra("ShouBian", "1");
		CaiPuCreateShouBianActivity d = detail(open, "未收藏");
		d.findViewById(R.id.goodedit_collect).performClick();
		waitFor(() -> label(d).equals("已收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		CaiPuCollectActivity a = Robolectric.buildActivity(CaiPuCollectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.collectionList);
		// The newly collected recipe is listed ahead of the one user 1 already had.
		waitFor(() -> names(list).equals("门头 LED 发光字（单字50cm）|60×90cm 拉布灯箱制作|"));

		((TextView) a.findViewById(R.id.search_box)).setText("灯箱");
		a.findViewById(R.id.linear_search).performClick();
		// The search runs on its own screen, built from the intent that the search button started.
		CaiPuSearchCoActivity s = Robolectric.buildActivity(CaiPuSearchCoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView found = (ListView) s.findViewById(R.id.goods_Lv);
		waitFor(() -> names(found).equals("60×90cm 拉布灯箱制作|"));
		// Result rows also show the recipe's maker, not only its name.
		assertEquals(true, texts(found).contains("晶彩工艺部"));
	}

	@Test
	public void aRecipeTakenOutOfTheCollectionLeavesTheList() {
		signIn("1");
		CaiPuCollectActivity a = Robolectric.buildActivity(CaiPuCollectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.collectionList);
		waitFor(() -> names(list).equals("60×90cm 拉布灯箱制作|"));
		list.performItemClick(null, 0, 0);
		CaiPuCreateShouBianActivity d = detail(shadowOf(a).getNextStartedActivity(), "已收藏");
		d.findViewById(R.id.goodedit_collect).performClick();
		waitFor(() -> label(d).equals("未收藏"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// Going back returns to the collection, which has to refresh and switch to its empty view.
		d.findViewById(R.id.order_back).performClick();
		View none = a.findViewById(R.id.collectionNone);
		waitFor(() -> none.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
	}
}
