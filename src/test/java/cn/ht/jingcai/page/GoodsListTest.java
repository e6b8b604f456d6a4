/*
 * Walks the categories tab down to a goods list and checks the names the list holds after each
 * sort and filter. The search screen, which also opens a goods list, is tested the same way.
 * names(), rows() and offered() turn the list, the sub-categories and the search history into
 * strings joined by "|", so each state is compared in a single equality. A row's plus and minus
 * buttons change the server's cart row and the badge on the main screen.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Shop.next;
import static cn.ht.jingcai.page.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.Bean.ClassificationcontentBean2a;

/** The categories tab down to a goods list, its sorting and brand filter, and the search. */
public class GoodsListTest extends AppTestBase {

	/** The names the goods list shows, each followed by "|". */
	static String names(Classificationgoods list) {
		StringBuilder b = new StringBuilder();
		// Reads the screen's list field, so the order is the one the screen holds rather than what
		// is drawn.
		for (ClassificationGoodsBean g : list.list) b.append(g.name).append('|');
		return b.toString();
	}

	/** The sub-categories (groups) and the categories below them (children), each followed by "|". */
	static String rows(ExpandableListView subs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < subs.getCount(); i++) {
			Object o = subs.getItemAtPosition(i);
			// Group rows are maps holding goodsTypeName, and child rows are
			// ClassificationcontentBean2a. The flat positions of an ExpandableListView put each
			// expanded group's children right after it, which gives for example "写真材料|PP纸|".
			b.append(o instanceof Map ? ((Map<?, ?>) o).get("goodsTypeName") : ((ClassificationcontentBean2a) o).goodsTypeName).append('|');
		}
		return b.toString();
	}

	@Test
	public void picksACategoryAndSortsAndFiltersItsGoods() {
		Shop.signIn("1");
		ClassificationActivity tab = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
		ListView tops = (ListView) tab.findViewById(R.id.classificationlableList);
		ExpandableListView subs = (ExpandableListView) tab.findViewById(R.id.listClass);
		// There are three top categories, and the first one's sub-categories are shown.
		waitFor(() -> tops.getCount() == 3 && rows(subs).startsWith("写真材料|PP纸|"));
		tops.performItemClick(null, 1, 1);// LED光源
		waitFor(() -> rows(subs).equals("LED模组|注塑模组|贴片模组|开关电源|防雨电源|"));
		// Position 4 is the fifth flat row, the last category under the second group.
		subs.performItemClick(null, 4, 4);// 防雨电源
		Classificationgoods list = next(tab, Classificationgoods.class);
		waitFor(() -> names(list).equals("雷士防水电源 200W|明纬防雨开关电源|"));// cheapest first

		// Sorting by sales swaps the two goods.
		list.findViewById(R.id.classificationgoods_sales).performClick();
		waitFor(() -> names(list).equals("明纬防雨开关电源|雷士防水电源 200W|"));// best selling first

		list.findViewById(R.id.classificationgoods_screening).performClick();
		GoodsScreeningBrand brands = next(list, GoodsScreeningBrand.class);
		ListView brandList = (ListView) brands.findViewById(R.id.brandeLV);
		waitFor(() -> brandList.getCount() == 2);
		brandList.performItemClick(null, 0, 0);// 雷士照明
		waitFor(() -> names(list).equals("雷士防水电源 200W|"));
		// The chosen brand is shown with a × to clear it, and only that brand's goods stay in the
		// list.
		assertEquals("品牌：雷士照明  ×", text(list, R.id.classificationgoods_brand));
	}

	@Test
	public void searchesTheGoodsByAWordAndRefusesAnEmptyOne() {
		ClassificationActivity tab = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
		tab.findViewById(R.id.searchAuto).performClick();
		SearchActivity search = next(tab, SearchActivity.class);
		search.findViewById(R.id.searchButton2).performClick();
		// An empty search opens nothing.
		assertNull(shadowOf(search).getNextStartedActivity());

		((TextView) search.findViewById(R.id.searchAuto2)).setText("灯布");
		search.findViewById(R.id.searchButton2).performClick();
		Classificationgoods list = next(search, Classificationgoods.class);
		waitFor(() -> names(list).equals("加瑞德克内光灯布 440g|加瑞德克外光灯布 510g|"));
		// The search word becomes the list's title.
		assertEquals("灯布", text(list, R.id.choice_title));
	}

	@Test
	public void thePlusOfARowPutsTheGoodsInTheCartAndTheMinusTakesItOut() throws Exception {
		ShopStreetTest.signIn("3");// an empty cart
		// The badge lives in the application, which is reached through the main screen.
		TextView badge = ((Myapplication) ShopStreetTest.mainScreen().getApplication()).getTabmsg();
		Classificationgoods list = Robolectric.buildActivity(Classificationgoods.class, new Intent().putExtra("id", "305")).setup().get();// 注塑模组
		ListView rows = (ListView) list.findViewById(R.id.goods_Lv);
		// The wait covers both the names and at least two drawn rows, because the clicks go to the
		// second row's views.
		waitFor(() -> names(list).equals("欧普注塑LED模组 三灯|欧普高亮LED模组 六灯|") && rows.getChildCount() > 1);
		rows.getChildAt(1).findViewById(R.id.classAddNumR).performClick();
		waitFor(() -> "1".equals(((TextView) rows.getChildAt(1).findViewById(R.id.classAddNum)).getText().toString()) && quiet());
		assertEquals("1", badge.getText().toString());
		// Plus on a row at 0 adds one unit: the row shows 1, the badge shows 1, and the cart table
		// has goods 9 with number 1.
		assertEquals("1", Shop.row("cart", "user_id", "3", "goods_id", "9").getString("goods_number"));

		rows.getChildAt(1).findViewById(R.id.classAddNumL).performClick();
		waitFor(AppTestBase::quiet);
		assertEquals(View.GONE, badge.getVisibility());
		// Minus from 1 removes the cart row itself and hides the badge.
		assertNull(Shop.row("cart", "user_id", "3"));
	}

	/** The earlier searches a search screen offers, each followed by "|". */
	static String offered(SearchActivity search) {
		// The history is the adapter of the autocomplete box.
		ListAdapter history = ((AutoCompleteTextView) search.findViewById(R.id.searchAuto2)).getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < history.getCount(); i++) b.append(history.getItem(i)).append('|');
		return b.toString();
	}

	@Test
	public void theSearchOffersEachWordSearchedAndNoBlank() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView word = (TextView) search.findViewById(R.id.searchAuto2);
		search.findViewById(R.id.searchButton2).performClick();// nothing typed
		word.setText("灯布");
		search.findViewById(R.id.searchButton2).performClick();
		word.setText("布");// a part of the word before
		search.findViewById(R.id.searchButton2).performClick();

		// A fresh search screen reads the history back: newest first, with the empty search left
		// out and a word kept even when it is part of an earlier one.
		assertEquals("布|灯布|", offered(Robolectric.buildActivity(SearchActivity.class).setup().get()));
	}
}
