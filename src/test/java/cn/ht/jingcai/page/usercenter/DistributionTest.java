/*
 * Walks the distribution menu's three screens: the team list and one member's sales, the
 * distributor's own totals, and the customer list with a customer's stages and account log. menu
 * builds DistributionActivity, clicks one entry and builds the screen it started. Screens fill
 * asynchronously, so each check waits on text or adapter contents first. column reads user names
 * straight from adapter items, which avoids matching rendered text.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.usercenter.MyOrdersTest.next;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.row;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.text;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.Distribution_TeamBean;
import cn.ht.jingcai.page.Bean.PatrloShopManageBean;

public class DistributionTest extends AppTestBase {

	/** The user names in a team list (team) or a customer list. */
	static String column(ListView l, boolean team) {
		ListAdapter a = l.getAdapter();
		StringBuilder b = new StringBuilder();
		// A null adapter or null items, such as the item of a footer, are skipped, so a list that
		// is still loading reads as empty.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o != null)
				b.append(team ? ((Distribution_TeamBean) o).user_name : ((PatrloShopManageBean) o).user_name).append(' ');
		}
		return b.toString().trim();
	}

	/** Opens the distribution menu and the screen behind one of its entries. */
	static Activity menu(int entry) {
		DistributionActivity d = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		d.findViewById(entry).performClick();
		// The click must start a screen synchronously, because next builds the intent that was
		// started last and nothing is waited on here.
		return next(d);
	}

	@Test
	public void showsTheTeamAndAMembersSales() {
		MyOrdersTest.signIn("1");
		Activity t = menu(R.id.rltext2_distribution);
		ListView l = (ListView) t.findViewById(R.id.uc_teamList);
		waitFor(() -> !column(l, true).isEmpty());
		assertEquals("xinyonghu zhangshifu", column(l, true));
		// Both counters read 3 while the list shows two names, so the counters are not the size of
		// the first tab.
		assertEquals("3", text(t, R.id.uc_teamTV1));
		assertEquals("3", text(t, R.id.uc_teamTV2));
		// The right tab lists three members and the left tab goes back to the first list; each
		// switch reloads, hence the waits.
		t.findViewById(R.id.teamTV_right).performClick();
		waitFor(() -> column(l, true).equals("xinyonghu zhangshifu lishifu"));
		((TextView) t.findViewById(R.id.team_edit)).setText("zhang");
		// The search keeps only the names that contain the typed text.
		t.findViewById(R.id.teamIB).performClick();
		waitFor(() -> column(l, true).equals("zhangshifu"));
		t.findViewById(R.id.teamTV_left).performClick();
		waitFor(() -> column(l, true).startsWith("xinyonghu"));

		// Opening the first member shows that member's sales total and order count, and a list of
		// one order.
		l.performItemClick(null, 0, 0);
		Activity m = next(t);
		waitFor(() -> text(m, R.id.team_item_TV1).equals("2100.00"));
		assertEquals("1", text(m, R.id.team_item_TV2));
		ListView orders = (ListView) m.findViewById(R.id.uc_teamItemList);
		waitFor(() -> orders.getAdapter().getCount() == 1);
		// The item's name joins the order number and the shop name with two spaces.
		assertEquals("2024050310011  新城灯具", ((PatrloShopManageBean) orders.getAdapter().getItem(0)).name);
	}

	@Test
	public void showsTheDistributorsOwnTotals() {
		MyOrdersTest.signIn("1");
		Activity m = menu(R.id.rltext3_distribution);
		// The user name shows first, so the totals are checked after it appears.
		waitFor(() -> text(m, R.id.team_item_tv).equals("jingcai"));
		assertEquals("2450.00", text(m, R.id.team_item_TV1));
		assertEquals("3", text(m, R.id.team_item_TV2));
		assertEquals("1", text(m, R.id.team_item_TV3));
		ListView team = (ListView) m.findViewById(R.id.uc_teamItemList);// and the members below
		// The members list is filled by a later reply than the totals, so it is waited on
		// separately.
		waitFor(() -> team.getAdapter() != null);
		assertEquals("xinyonghu zhangshifu", column(team, true));
	}

	@Test
	public void findsACustomerAndChangesItsStages() throws Exception {
		MyOrdersTest.signIn("1");
		Activity c = menu(R.id.rltext1_distribution);
		ListView l = (ListView) c.findViewById(R.id.search_listview);
		// The customer list starts with two shops; the search by 王记 leaves one.
		waitFor(() -> column(l, false).equals("赵氏照明 王记灯饰"));
		((TextView) c.findViewById(R.id.search_text)).setText("王记");
		c.findViewById(R.id.searchButton).performClick();
		waitFor(() -> column(l, false).equals("王记灯饰"));

		l.performItemClick(null, 0, 0);
		Activity d = next(c);
		// The stage text arrives with the customer detail, which also fills the type and phone
		// fields checked next.
		waitFor(() -> text(d, R.id.couponsitem_attr_stage).equals("意向洽谈"));
		assertEquals("零售店,小型", text(d, R.id.couponsitem_attr_stag));
		assertEquals("13800000004", text(d, R.id.couponsitem_datum_tel));
		// Opens the stage popup; the click at position 2 adds the third stage, and confirm saves
		// the choice to the server.
		d.findViewById(R.id.couponsitem_attr_stageLayout).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) p.getContentView().findViewById(R.id.listClass)).performItemClick(null, 2, 2);
		p.getContentView().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> toasted("修改成功"));
		// Stages show as names joined by commas, and the stub stores the matching ids, also joined
		// by commas.
		assertEquals("意向洽谈,已合作", text(d, R.id.couponsitem_attr_stage));
		assertEquals("2,3", row("customers", "shop_user_id", "4").getString("stage_ids"));

		d.findViewById(R.id.ucnew_couponsitem_accounts).performClick();
		ListView money = (ListView) d.findViewById(R.id.couponsitem_accounts_listview);
		// A non-null item at index 1 shows that at least two log entries have loaded.
		waitFor(() -> money.getAdapter() != null && money.getAdapter().getItem(1) != null);
		assertEquals("￥80.00元", text(d, R.id.couponsitem_accounts_money));
		assertEquals("订单 2024041110007 使用余额支付", ((PatrloShopManageBean) money.getAdapter().getItem(0)).change_desc);
	}
}
