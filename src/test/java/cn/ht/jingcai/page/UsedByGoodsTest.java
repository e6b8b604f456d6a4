/*
 * Checks the frequently-bought goods screen for a user who has collected goods (user 3) and one
 * who has none (user 1), whose bought goods show instead.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.ShopStreetTest.toast;
import static cn.ht.jingcai.page.ShopStreetTest.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

public class UsedByGoodsTest extends AppTestBase {

	/**
	 * The main screen is built and the user signed in before setup, so the screen starts with the
	 * user id already stored.
	 */
	private static UsedByGoods open(String uid) {
		ShopStreetTest.mainScreen();
		ShopStreetTest.signIn(uid);
		return Robolectric.buildActivity(UsedByGoods.class).setup().get();
	}

	@Test
	public void listsTheCollectedGoodsAndOpensOne() {
		UsedByGoods a = open("3");
		ListView list = (ListView) a.findViewById(R.id.used_usedList);
		waitFor(() -> names(list).equals("明纬防雨开关电源|欧普注塑LED模组 三灯|"));
		list.performItemClick(null, 1, 1);
		// Row 1 is the second collected goods; the screen it starts gets that goods' id in the
		// "id" extra, here 6.
		assertEquals("6", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void withoutCollectionsSaysSoAndShowsTheBoughtGoods() {
		UsedByGoods a = open("1");
		waitFor(() -> toast().equals("提示：暂无常采商品！"));
		// The history button switches to the list of goods the user has bought, which loads
		// separately.
		a.findViewById(R.id.used_historyBuy).performClick();
		ListView history = (ListView) a.findViewById(R.id.used_historyList);
		waitFor(() -> !names(history).isEmpty());
		assertEquals("晶彩户外PP纸 1.27m×50m|3M高粘冷裱背胶|明纬防雨开关电源|晶彩磁吸超薄灯箱 A1|加瑞德克外光灯布 510g|", names(history));
	}
}
