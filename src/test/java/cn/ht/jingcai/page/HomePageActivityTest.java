/*
 * Drives the home tab of the main screen under Robolectric against the stub shop server and checks
 * what it shows for a chosen city and where its links lead. Each test first seeds the "UserInfo"
 * preferences (the city) and the "User" preferences (the account), then calls home(). home()
 * builds a fresh MainActivity and takes its current local activity as the home tab. items() reads
 * a list or grid's adapter into names or titles so two screens can be compared, and follow()
 * builds whichever activity was started last. Some tests edit ShopServer rows before building the
 * screen so the server answers differently.
 */
package cn.ht.jingcai.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.page.Bean.CateMgoodsBean;
import cn.ht.jingcai.page.Bean.ConsultingBean;
import cn.ht.jingcai.page.Bean.GoodsPreferentialBean;
import cn.ht.jingcai.page.Bean.TypegoodsBean;
import cn.ht.jingcai.page.pin.PinListActivity;
import cn.ht.jingcai.page.usercenter.MessagecenterActivity;
import cn.ht.jingcai.stub.ShopServer;
import cn.ht.jingcai.wheel.widget.WheelView;

public class HomePageActivityTest extends AppTestBase {

	/**
	 * Opens a named preference file of the Robolectric application in private mode; the tests
	 * write the city and the account through it before a screen is built.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The home tab of a new main screen, once it has shown what the server had for it. */
	private static HomePageActivity home() {
		// setup() runs create, start and resume, so the tab host exists and the home tab is
		// already its current local activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
		// The goods grid having an adapter is taken as the sign that the server's reply has been
		// shown, and quiet() must hold as well before the tab is returned.
		waitFor(() -> ((AdapterView<?>) home.findViewById(R.id.GridView01)).getAdapter() != null && quiet());
		return home;
	}

	/** What a list or grid holds: the goods' names or the news' titles. */
	private static List<String> items(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		List<String> out = new ArrayList<String>();
		// The adapter is null-checked on every pass, so a list with no adapter yet gives an empty
		// result instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Items are matched by bean type: news beans give their title and goods beans their
			// name; anything else is cast to CateMgoodsBean, so an item of another type throws
			// ClassCastException.
			out.add(o instanceof ConsultingBean ? ((ConsultingBean) o).title : o instanceof GoodsPreferentialBean
					? ((GoodsPreferentialBean) o).name : o instanceof TypegoodsBean ? ((TypegoodsBean) o).name : ((CateMgoodsBean) o).name);
		}
		return out;
	}

	private static Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so repeated calls follow
		// the started screens in order; if none was started, next is null and the next line throws
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// The target class is loaded by the intent's component name and built with that same
			// intent, so the extras set by the home page reach the new screen.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded fails the test instead of skipping the check.
			throw new AssertionError(e);
		}
	}

	@Test
	public void aCityChosenOnTheWheelShowsWhatIsOnOfferThere() throws Exception {
		HomePageActivity home = home();
		// nothing located: the city wheel comes up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The application's latest popup window is taken to be the city wheel. Its confirm button
		// is pressed once before any district is picked, to bring up the prompt toast.
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		wheel.findViewById(R.id.btn_confirm).performClick();
		assertEquals("提示：请选择详细地理位置！", ShadowToast.getTextOfLatestToast());
		((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(2); // 广东, 广州
		((WheelView) wheel.findViewById(R.id.id_district)).setCurrentItem(3); // 天河区
		wheel.findViewById(R.id.btn_confirm).performClick();
		// The test goes on only once the slide list names the Guangzhou offer, because picking an
		// area sets off new requests to the server.
		waitFor(() -> home.advertiseArray.toString().contains("3M背胶广州特价") && quiet());

		assertEquals("天河区", ((TextView) home.findViewById(R.id.titiletextView2)).getText().toString());
		// Confirming district index 3 stores its code as CityId in UserInfo; the later parts of
		// this test write that value directly instead of turning the wheel.
		assertEquals("440106", prefs("UserInfo").getString("CityId", ""));
		// Guangzhou: the local wholesaler's goods and news, the city's slide but not the ended one
		assertTrue(items(home, R.id.GridView01).contains("3M高粘冷裱背胶"));
		assertTrue(items(home, R.id.textInformation).contains("广州广告招牌新规5月起施行"));
		assertFalse(items(home, R.id.textInformation).contains("深圳灯箱展6月开幕"));
		assertTrue(home.advertiseArray.toString().contains("3M背胶广州特价"));
		assertFalse(home.advertiseArray.toString().contains("春节相纸促销"));
		// AddressData.supplierId is shared static state. It contains ",2" for Guangzhou but not
		// after the switch to Shenzhen, which pairs that supplier id with the wholesaler's goods.
		assertTrue(AddressData.supplierId.toString().contains(",2"));

		// Shenzhen (the place the home page keeps): the wholesaler does not deliver there
		prefs("UserInfo").edit().putString("CityId", "440304").commit();
		HomePageActivity sz = home();
		assertTrue(items(sz, R.id.GridView01).contains("晶彩拉布灯箱 60×90cm"));
		assertFalse(items(sz, R.id.GridView01).contains("3M高粘冷裱背胶"));
		assertTrue(items(sz, R.id.textInformation).contains("深圳灯箱展6月开幕"));
		assertTrue(sz.advertiseArray.toString().contains("深圳工程商预算季"));
		assertFalse(AddressData.supplierId.toString().contains(",2"));

		// Beijing: nothing is sold there and no slide of its own runs once the common one ends
		ShopServer.table("home_slides").remove(0);
		prefs("UserInfo").edit().putString("CityId", "110105").commit();
		HomePageActivity bj = home();
		assertTrue(items(bj, R.id.GridView01).isEmpty());
		assertTrue(ShadowToast.showedToast("轮播图活动时间到期或未设置"));
	}

	@Test
	public void theSearchBoxMessagesAndMoreLinksOpenTheirScreens() {
		// A stored Guangzhou code lets the screen start with an area, so its goods and news load
		// without the wheel.
		prefs("UserInfo").edit().putString("CityId", "440106").commit();
		HomePageActivity home = home();

		home.findViewById(R.id.hpTim1).performClick();
		Activity best = follow(home);
		assertEquals("特惠商品", ((TextView) best.findViewById(R.id.cmtitle)).getText().toString());
		waitFor(() -> !items(best, R.id.cmGridView).isEmpty());
		// assertEquals on the two lists requires the best-offer screen to show the same goods as
		// the home grid, in the same order.
		assertEquals(items(home, R.id.GridView01), items(best, R.id.cmGridView));

		ListView cates = (ListView) home.findViewById(R.id.hpcatelist);
		// The row view is made through the adapter rather than taken from the laid-out list, so
		// the more link of row 0 can be clicked without layout; row 0 is expected to be the
		// category whose title is checked next.
		cates.getAdapter().getView(0, null, cates).findViewById(R.id.catemore).performClick();
		Activity cate = follow(home);
		assertTrue(cate instanceof CateMoreActivity);
		assertEquals("喷绘写真", ((TextView) cate.findViewById(R.id.cmtitle)).getText().toString());
		waitFor(() -> !items(cate, R.id.cmGridView).isEmpty());
		assertTrue(items(cate, R.id.cmGridView).contains("3M高粘冷裱背胶"));

		home.findViewById(R.id.hpTiminfo).performClick();
		Activity news = follow(home);
		waitFor(() -> !items(news, R.id.moreinfo3).isEmpty());
		assertEquals(items(home, R.id.textInformation), items(news, R.id.moreinfo3));

		// the search box is the categories tab
		home.findViewById(R.id.title_search).performClick();
		// The search box starts no activity; it switches the parent MainActivity's tab host to
		// index 1.
		assertEquals(1, ((MainActivity) home.getParent()).getTabHost().getCurrentTab());
		// messages: a guest signs in first
		home.findViewById(R.id.title_search2).performClick();
		// With no user_id in the User preferences, the messages button starts LoginActivity and
		// marks the origin with ftype "hp".
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("hp", login.getStringExtra("ftype"));
		// A stored user_id is all the second click needs to reach the message centre instead of
		// the sign-in screen.
		prefs("User").edit().putString("user_id", "1").commit();
		home.findViewById(R.id.title_search2).performClick();
		assertEquals(MessagecenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTypedQuantityIsWeighedAgainstTheLeastOrderAsANumber() throws Exception {
		prefs("UserInfo").edit().putString("CityId", "440106").commit();
		prefs("User").edit().putString("user_id", "1").commit();
		HomePageActivity home = home();
		home.findViewById(R.id.hpTim1).performClick();
		Activity best = follow(home);
		AdapterView<?> grid = (AdapterView<?>) best.findViewById(R.id.cmGridView);
		// The lightbox is picked because its least order is 2. The grid is checked by name because
		// its goods may still be loading.
		waitFor(() -> items(best, R.id.cmGridView).contains("晶彩拉布灯箱 60×90cm"));// least order 2
		int at = items(best, R.id.cmGridView).indexOf("晶彩拉布灯箱 60×90cm");
		// Pressing add on a view built from the adapter raises the item's attrs quantity to 2, its
		// least order.
		grid.getAdapter().getView(at, null, grid).findViewById(R.id.gridItemAddNumR).performClick();
		waitFor(() -> "2".equals(((TypegoodsBean) grid.getAdapter().getItem(at)).attrs));
		// Two quantities are typed in turn. "1" is below the least order of 2 and brings the toast
		// checked after the loop. "10" is accepted: it is above 2 as a number but sorts before "2"
		// as text, so a text comparison would refuse it.
		for (String typed : new String[] { "1", "10" }) {
			grid.getAdapter().getView(at, null, grid).findViewById(R.id.gridItemAddNum).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((TextView) dialog.getWindow().findViewById(R.id.library_attrEdit)).setText(typed);
			dialog.getWindow().findViewById(R.id.library_attrEdit_confirm).performClick();
		}
		assertEquals("该商品最低起售量为2件", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "10".equals(((TypegoodsBean) grid.getAdapter().getItem(at)).attrs));
		// The stub's cart row for user 1 and goods 10 must hold the accepted quantity, which shows
		// that the change was sent and stored.
		assertEquals("10", Shop.row("cart", "user_id", "1", "goods_id", "10").getString("goods_number"));
	}

	@Test
	public void theRunningGroupBuysShowInTheirSlots() throws Exception {
		prefs("UserInfo").edit().putString("CityId", "440106").commit();
		HomePageActivity home = home();
		// The group-buy strip is waited on; once it is shown, the plain image row must be hidden
		// in its place.
		waitFor(() -> home.findViewById(R.id.pin_LL).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.homeImgLL).getVisibility());
		// The expected title is read from the stub's group_num 2 activity, so the check follows
		// whatever the data holds.
		JSONObject pair = ShopServer.find("groupbuy_acts", "group_num", "2");
		assertEquals(pair.getString("act_name"), ((TextView) home.findViewById(R.id.pin_title1)).getText().toString());
		home.findViewById(R.id.pin_2LL).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(PinListActivity.class.getName(), list.getComponent().getClassName());
		// The second slot opens the group-buy list with pintype "2", the group size of the
		// activity shown there.
		assertEquals("2", list.getStringExtra("pintype"));
	}

	@Test
	public void theFourInfoPagesShowTheirArticles() throws Exception {
		prefs("UserInfo").edit().putString("CityId", "440106").commit();
		HomePageActivity home = home();
		// the home page's button, the page's web view and its title
		int[][] pages = { { R.id.aboutus, R.id.aboutusWeb, R.id.aboutus }, { R.id.rookie, R.id.rookieWeb, R.id.rookie },
				{ R.id.guarantee, R.id.guaranteeWeb, R.id.uc_logintitle }, { R.id.returngoods, R.id.returngoodsWeb, R.id.returngoods } };
		// types lines up with pages by index; each article_type is looked up in the stub for the
		// expected title and body.
		String[] types = { "aboutus", "rookie", "guarantee", "returngoods" };
		for (int i = 0; i < pages.length; i++) {
			home.findViewById(pages[i][0]).performClick();
			Activity page = follow(home);
			WebView web = (WebView) page.findViewById(pages[i][1]);
			// The pages load their text with loadDataWithBaseURL, so the shadow's last such call
			// holds the article body once the reply is in.
			waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			JSONObject article = ShopServer.find("articles", "article_type", types[i]);
			assertEquals(article.getString("title"), ((TextView) page.findViewById(pages[i][2])).getText().toString());
			// The guarantee page's title sits in uc_logintitle; the other three pages keep their
			// title in a view with the same id as their home button.
			assertEquals(article.getString("content"), shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void theUpdateCheckSaysWhetherANewerVersionExists() throws Exception {
		prefs("UserInfo").edit().putString("CityId", "440106").commit();
		// The version_code 2 row is tried in three states: under review, its code lowered to 1,
		// then code 2 and not under review. Only the last should bring a dialog.
		JSONObject newest = ShopServer.find("app_versions", "version_code", "2");
		// while the market reviews the new version, and when there is none, nothing is said
		newest.put("reviewing", "1");
		home();
		// The latest alert dialog is null here because no dialog has been shown in this test yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		newest.put("reviewing", "0").put("version_code", "1");
		home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		newest.put("version_code", "2");
		home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("有新版本 V1.1.0"));
		// skipping it keeps it quiet next time
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, prefs("User").getInt("ignore_version", 0));
		home();
		// The same dialog object still being the latest shows that the fourth screen raised no new
		// one once version 2 was skipped.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
	}

	@Test
	public void aSellerHearsOfTheStoresNewOrders() {
		prefs("UserInfo").edit().putString("CityId", "440106").commit();
		// user_id 6 together with admin_id 1 signs in a store administrator, whose store's waiting
		// orders are polled.
		prefs("User").edit().putString("user_id", "6").putString("admin_id", "1").commit();
		HomePageActivity home = home();
		// the page asks every 6 s; the orders of the owner's store waiting to be confirmed ring the new-order sound
		SoundPool sounds = (SoundPool) Shop.field(home, "soundPool");
		waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.ordernew));
		home.voicetag = false;// it asks no more after this test
	}
}
