/*
 * Signs in as user 6, opens the goods statistics screen and waits for its two goods counts and for
 * both sale pages' lists to fill. It then narrows the dates to May 2024 and waits for one list to
 * empty while the other still shows a goods row with quantity 0. The rows helper flattens a page's
 * list into one string, reading the pages through their static Instance fields.
 */
package cn.ht.jingcai.statistics;

import static cn.ht.jingcai.page.ShopStreetTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.ShopStreetTest;

/** The seller's (user 6, store 1) goods statistics, for all time and for a date range. */
public class StatisticGoodsActivityTest extends AppTestBase {

	/** A page's rows as "goods×quantity=amount|". */
	private static String rows(Fragment page) {
		// Answers "" until the page and its view exist, so waitFor keeps polling instead of
		// throwing.
		if (page == null || page.getView() == null) return "";
		ListAdapter a = ((ListView) page.getView().findViewById(R.id.order_manmge_listview01)).getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each item is a String array; {"A1","1","180.00"} becomes "A1×1=180.00|".
			String[] r = (String[]) a.getItem(i);
			b.append(r[0]).append('×').append(r[1]).append('=').append(r[2]).append('|');
		}
		return b.toString();
	}

	@Test
	public void showsTheGoodsCountsAndWhatSoldInTheChosenDays() {
		ShopStreetTest.signIn("6");
		StatisticGoodsActivity a = Robolectric.buildActivity(StatisticGoodsActivity.class).setup().get();
		waitFor(() -> text(a, R.id.statistic_goods_upGoods).equals("5"));
		assertEquals("1", text(a, R.id.statistic_goods_downGoods));
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the pager lay out its pages
			return !rows(StatisticSaleFragment3.Instance).isEmpty() && !rows(StatisticSaleFragment2.Instance).isEmpty();
		});
		assertEquals("晶彩磁吸超薄灯箱 A1\n2024042010004  2024-04-20×1=180.00|", rows(StatisticSaleFragment3.Instance));
		// Only the part before "=" is compared, so this page's amount goes unchecked.
		assertEquals("晶彩磁吸超薄灯箱 A1×1", rows(StatisticSaleFragment2.Instance).split("=")[0]);

		// May 2024: the only paid order (20 April) is outside.
		a.findViewById(R.id.order_search).performClick();
		((TextView) a.findViewById(R.id.tv_date_setting)).setText("2024-05-01");
		((TextView) a.findViewById(R.id.tv_date_setting2)).setText("2024-05-31");
		a.findViewById(R.id.tv_date_sure).performClick();
		// Both pages refill separately, so one condition waits for both.
		waitFor(() -> rows(StatisticSaleFragment3.Instance).isEmpty()
				&& rows(StatisticSaleFragment2.Instance).startsWith("晶彩户外PP纸 1.27m×50m×0="));
	}
}
