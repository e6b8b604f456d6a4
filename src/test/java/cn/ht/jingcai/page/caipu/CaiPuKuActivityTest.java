package cn.ht.jingcai.page.caipu;

import static cn.ht.jingcai.page.caipu.RecipeScreens.names;
import static cn.ht.jingcai.page.caipu.RecipeScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

public class CaiPuKuActivityTest extends AppTestBase {

	@Test
	public void browsesTheSharedRecipesByTagAndSubCategory() {
		signIn("1");
		Robolectric.buildActivity(MainActivity.class).setup(); // the tabs and their badge
		CaiPuKuActivity a = Robolectric.buildActivity(CaiPuKuActivity.class).setup().get();
		ListView recipes = (ListView) a.findViewById(R.id.listClass);
		// Tag 广告招牌, sub-category 门头招牌 with all below it, cheapest first; the unshared draft is left out.
		waitFor(() -> names(recipes).equals("门头 LED 发光字（单字50cm）|吸塑招牌 1.2m|"));
		// the plus of a row counts it into the badge and keeps the count on the row
		View row = recipes.getAdapter().getView(0, null, recipes);
		row.findViewById(R.id.classAddNumR).performClick();
		ClassificationGoodsBean first = (ClassificationGoodsBean) recipes.getAdapter().getItem(0);
		assertEquals("0 1", first.supplier_num + " " + first.attrs); // no minimum: one at a time
		assertEquals("1", ((Myapplication) a.getApplication()).getTabmsg().getText().toString());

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
	public void searchesTheLibraryAndEachSearchReplacesTheLast() {
		signIn("1");
		CaiPuKuActivity a = Robolectric.buildActivity(CaiPuKuActivity.class).setup().get();
		a.findViewById(R.id.searchButton).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		((TextView) a.findViewById(R.id.searchAuto)).setText("灯箱");
		a.findViewById(R.id.searchButton).performClick();
		CaiPuSearchActivity s = Robolectric.buildActivity(CaiPuSearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.goods_Lv);
		waitFor(() -> names(list).equals("A1 磁吸超薄灯箱换画|60×90cm 拉布灯箱制作|"));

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
