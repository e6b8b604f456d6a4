package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Shop.next;
import static cn.ht.jingcai.page.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.Bean.ClassificationcontentBean2a;

/** The categories tab down to a goods list, its sorting and brand filter, and the search. */
public class GoodsListTest extends AppTestBase {

	/** The names the goods list shows, each followed by "|". */
	static String names(Classificationgoods list) {
		StringBuilder b = new StringBuilder();
		for (ClassificationGoodsBean g : list.list) b.append(g.name).append('|');
		return b.toString();
	}

	/** The sub-categories (groups) and the categories below them (children), each followed by "|". */
	static String rows(ExpandableListView subs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < subs.getCount(); i++) {
			Object o = subs.getItemAtPosition(i);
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
		waitFor(() -> tops.getCount() == 3 && rows(subs).startsWith("写真材料|PP纸|"));
		tops.performItemClick(null, 1, 1);// LED光源
		waitFor(() -> rows(subs).equals("LED模组|注塑模组|贴片模组|开关电源|防雨电源|"));
		subs.performItemClick(null, 4, 4);// 防雨电源
		Classificationgoods list = next(tab, Classificationgoods.class);
		waitFor(() -> names(list).equals("雷士防水电源 200W|明纬防雨开关电源|"));// cheapest first

		list.findViewById(R.id.classificationgoods_sales).performClick();
		waitFor(() -> names(list).equals("明纬防雨开关电源|雷士防水电源 200W|"));// best selling first

		list.findViewById(R.id.classificationgoods_screening).performClick();
		GoodsScreeningBrand brands = next(list, GoodsScreeningBrand.class);
		ListView brandList = (ListView) brands.findViewById(R.id.brandeLV);
		waitFor(() -> brandList.getCount() == 2);
		brandList.performItemClick(null, 0, 0);// 雷士照明
		waitFor(() -> names(list).equals("雷士防水电源 200W|"));
		assertEquals("品牌：雷士照明  ×", text(list, R.id.classificationgoods_brand));
	}

	@Test
	public void searchesTheGoodsByAWordAndRefusesAnEmptyOne() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.searchButton2).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());

		((TextView) search.findViewById(R.id.searchAuto2)).setText("灯布");
		search.findViewById(R.id.searchButton2).performClick();
		Classificationgoods list = next(search, Classificationgoods.class);
		waitFor(() -> names(list).equals("加瑞德克内光灯布 440g|加瑞德克外光灯布 510g|"));
		assertEquals("灯布", text(list, R.id.choice_title));
	}
}
