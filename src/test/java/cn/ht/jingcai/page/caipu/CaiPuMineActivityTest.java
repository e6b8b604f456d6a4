/*
 * Checks the signed-in user's recipe list: it shows the user's recipes with price and published
 * and shared state, filters them with the search box, shows a message in place of an empty result,
 * and asks to sign in when no user is stored.
 */
package cn.ht.jingcai.page.caipu;

import static cn.ht.jingcai.page.caipu.RecipeScreens.names;
import static cn.ht.jingcai.page.caipu.RecipeScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class CaiPuMineActivityTest extends AppTestBase {

	@Test
	public void listsAndSearchesMyRecipesWithTheirState() {
		signIn("1");
		CaiPuMineActivity a = Robolectric.buildActivity(CaiPuMineActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.goods_Lv);
		waitFor(() -> names(list).equals("吸塑招牌 1.2m|楼顶大字钢结构|"));
		// Each row reads as price, then 已发布 or 未发布 and 共享 or 不共享 joined by a middle dot; this one
		// string spans the end of one row and the whole next.
		assertTrue(texts(list).contains("￥860.00元\n已发布 · 共享\n楼顶大字钢结构\n￥2600.00元\n未发布 · 不共享"));

		TextView box = (TextView) a.findViewById(R.id.classificationgoods_Auto);
		box.setText("楼顶");
		a.findViewById(R.id.classificationgoods_Button).performClick();
		waitFor(() -> names(list).equals("楼顶大字钢结构|"));
		box.setText("灯箱");
		a.findViewById(R.id.classificationgoods_Button).performClick();
		waitFor(() -> names(list).isEmpty());
		// A search with no match leaves the list empty and shows the message in
		// classificationgoods_tv.
		assertEquals("没有找到相关菜谱", ((TextView) a.findViewById(R.id.classificationgoods_tv)).getText().toString());
	}

	@Test
	public void asksToSignInFirst() {
		// An empty user id counts as signed out.
		signIn("");
		Robolectric.buildActivity(CaiPuMineActivity.class).setup();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
