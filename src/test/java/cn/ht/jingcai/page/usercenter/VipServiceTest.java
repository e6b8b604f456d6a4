/*
 * Tests the VIP service page reached from the user centre, and the teaching videos reached from
 * the distribution menu. open signs in the given user, builds the user centre and follows
 * rltext13_user to the service page. User 1 has a service, shown with its price, rights,
 * reminders, engineers and one manager row that dials. User 2 sees the no-service view instead.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.usercenter.MyOrdersTest.next;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Account;
import cn.ht.jingcai.page.UserCenterActivity;

public class VipServiceTest extends AppTestBase {

	private static Activity open(String uid) {
		Account.signIn(uid, "1");
		UserCenterActivity u = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		u.findViewById(R.id.rltext13_user).performClick();
		return next(u);
	}

	@Test
	public void showsTheVipServiceAndDialsTheManager() {
		Activity v = open("1");
		LinearLayout managers = (LinearLayout) v.findViewById(R.id.service_manager);
		// The manager rows are added as children once the data arrives, so their count marks the
		// page as loaded.
		waitFor(() -> managers.getChildCount() == 1);
		assertEquals("￥500.00元", text(v, R.id.service_rmb));
		assertEquals("1.全场商品享受VIP会员价\n2.专属经理一对一服务\n", texts(v.findViewById(R.id.service_right)));
		assertEquals("1.VIP会员价以结算页显示为准\n", texts(v.findViewById(R.id.service_remind)));
		assertEquals("1.刘工;联系电话：13900000002\n", texts(v.findViewById(R.id.service_engineer)));
		managers.getChildAt(0).performClick();
		// Tapping the manager row starts a dial Intent whose data is a tel: URI.
		assertEquals("tel:13900000001", shadowOf(v).getNextStartedActivity().getDataString());
	}

	@Test
	public void aUserWithoutVipServiceIsToldSo() {
		Activity v = open("2");
		waitFor(() -> v.findViewById(R.id.service_NO).getVisibility() == View.VISIBLE);
		// For a user without the service, the service body is hidden while service_NO shows.
		assertEquals(View.GONE, v.findViewById(R.id.service_LL).getVisibility());
	}

	@Test
	public void listsTheTeachingVideosByKind() {
		MyOrdersTest.signIn("1");
		// DistributionTest.menu opens the screen behind rltext5_distribution, which holds the
		// video grid.
		Activity t = DistributionTest.menu(R.id.rltext5_distribution);
		GridView g = (GridView) t.findViewById(R.id.video_gridview);
		waitFor(() -> g.getAdapter().getCount() == 4);
		t.findViewById(R.id.video_jingXiao).performClick();
		// The grid holds 4 videos before filtering, and the video_jingXiao tab narrows it to 1.
		waitFor(() -> g.getAdapter().getCount() == 1);
		assertEquals("门店陈列与灯光搭配", ((VideoTeaching.Video) g.getAdapter().getItem(0)).title);
		g.performItemClick(null, 0, 0);
		// The video opens through an Intent whose data is AddressData.URLhead followed by the
		// video's path.
		assertEquals(cn.ht.jingcai.httpdate.AddressData.URLhead + "video/chenlie.mp4",
				shadowOf(t).getNextStartedActivity().getDataString());
	}
}
