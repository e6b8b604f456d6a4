/*
 * Tests the patrol shop screens reached from DistributionActivity: the customer list, a customer's
 * visit records, a visit's details with sign-in, talk saving and sign-out, and the daily report.
 * menu signs in user 1, clicks a menu entry and builds the screen it starts with
 * MyOrdersTest.next. customer goes a step further, to a customer's screen whose record list has
 * loaded. Stored values are read back from ShopServer tables through MyOrdersTest.row.
 */
package cn.ht.jingcai.page.patrolShopManage;

import static cn.ht.jingcai.page.usercenter.MyOrdersTest.next;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.row;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.text;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.toasted;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.usercenter.DistributionActivity;
import cn.ht.jingcai.page.usercenter.MyOrdersTest;
import cn.ht.jingcai.stub.ShopServer;

public class PatrolShopManageTest extends AppTestBase {

	private static Activity menu(int entry) {
		MyOrdersTest.signIn("1");
		DistributionActivity d = Robolectric.buildActivity(DistributionActivity.class).setup().get();
		d.findViewById(entry).performClick();
		return next(d);
	}

	/** The screen of the customer at this place of the customer list (赵氏照明, 王记灯饰). */
	private static Activity customer(int position) {
		ListView l = (ListView) menu(R.id.rltext1_distribution).findViewById(R.id.search_listview);
		// Both customers must be listed and all pending work done before the click.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= 2 && quiet());
		l.performItemClick(null, position, position);
		// The list's context is the customer list activity, which started the customer screen.
		Activity item = next((Activity) l.getContext());
		// The customer screen counts as ready once its record list has an adapter.
		waitFor(() -> quiet() && ((ListView) item.findViewById(R.id.couponsitem_record_Listview)).getAdapter() != null);
		return item;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void showsACheckedVisitReadOnlyWithTheSuperiorsComment() {
		// Customer 1 has a visit that a superior has already reviewed.
		Activity item = customer(1);
		((ListView) item.findViewById(R.id.couponsitem_record_Listview)).performItemClick(null, 0, 0);
		Activity d = next(item);
		waitFor(() -> text(d, R.id.ps_manmgeDetails_staus).equals("已点评"));
		assertEquals("45分钟 跟进及时，继续保持。", text(d, R.id.ps_manmgeDetails_timelong) + " " + text(d, R.id.ps_manmgeDetails_leadCommentContent));
		// A reviewed visit hides the submit button, so nothing in it can be changed.
		assertEquals(View.GONE, d.findViewById(R.id.ps_manmgeDetails_submit).getVisibility());
	}

	@Test
	public void signsInSavesTheTalkAndSignsOut() throws Exception {
		Activity item = customer(0);
		item.findViewById(R.id.couponsitem_record_add).performClick();
		Activity d = next(item);
		// inview signs in at the current location; the new shop_inspection row is then found by
		// that sign-in address.
		d.findViewById(R.id.ps_manmgeDetails_inview).performClick();
		waitFor(() -> text(d, R.id.ps_manmgeDetails_staus).equals("拜访中") && quiet());
		JSONObject v = row("shop_inspection", "sign_in_address", "广东省广州市天河区天河路");
		// a second visit is refused while this one is open
		item.findViewById(R.id.couponsitem_record_add).performClick();
		// A second visit is refused with a toast while the first is still open.
		assertEquals("正在拜访中，不能多次添加", ShadowToast.getTextOfLatestToast());

		type(d, R.id.ps_manmgeDetails_talkContent, "客户要样品");
		((CheckBox) d.findViewById(R.id.ps_manmgeDetails_resultClickCB)).setChecked(true);
		// With the result box checked, the save stores is_true 1 next to the talk content.
		d.findViewById(R.id.ps_manmgeDetails_submit).performClick();
		waitFor(() -> toasted("保存成功"));
		assertEquals("客户要样品 1", v.getString("talk_content") + " " + v.getString("is_true"));
		d.findViewById(R.id.ps_manmgeDetails_outview).performClick();
		// Signing out shows 已离店, and the row's status becomes 1.
		waitFor(() -> toasted("签退成功") && text(d, R.id.ps_manmgeDetails_staus).equals("已离店"));
		assertEquals("1", v.getString("status"));
	}

	@Test
	public void writesTodaysReportAndEditsIt() throws Exception {
		Activity d = menu(R.id.rltext4_distribution);
		// Once loaded, the date line starts with the user name followed by two spaces.
		waitFor(() -> text(d, R.id.tv_date).startsWith("jingcai  "));
		d.findViewById(R.id.save_btn).performClick();
		// Saving with empty content is refused with a toast at once, without a wait.
		assertEquals("请填写今日工作内容", ShadowToast.getTextOfLatestToast());
		type(d, R.id.patrolshop_managedailyedit_editContent, "拜访王记灯饰");
		d.findViewById(R.id.save_btn).performClick();
		waitFor(() -> toasted("日报已保存"));
		JSONObject r = row("daily_report", "user_id", "1");
		type(d, R.id.patrolshop_managedailyedit_editContent2, "整理报价");
		// The toast is reset so that the wait below sees the second save's toast, not the first
		// one still shown as latest.
		ShadowToast.reset();
		d.findViewById(R.id.save_btn).performClick();
		waitFor(() -> toasted("日报已保存"));
		// The second save updates the same report with the plan added.
		assertEquals("拜访王记灯饰 整理报价", r.getString("content") + " " + r.getString("plan"));
		assertEquals(2, ShopServer.table("daily_report").length());// edited, not added again
	}
}
