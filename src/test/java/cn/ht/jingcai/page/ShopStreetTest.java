/*
 * Drives the shop street list, a store's category, hot and new pages, and the pay-at-shop checkout
 * path through real activities built by Robolectric, checking what the screens show against the
 * server's data. Its static helpers are also used by UsedByGoodsTest, UserCenterActivityTest and
 * ApplyShopTest. Tests share global state: the "User" preferences that signIn writes, and
 * AddressData.Store_id, which a store click fills and a test sets before it builds a store screen.
 * mainScreen is built before a click that switches the application's tab host, because the
 * assertions afterwards read that tab host.
 */
package cn.ht.jingcai.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.AddressData;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.Bean.ClassificationGoodsBean;
import cn.ht.jingcai.page.Bean.CollectionBean;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanHot;
import cn.ht.jingcai.page.Bean.ShopAgoodsBeanNew;
import cn.ht.jingcai.page.Bean.ShopStreetBean;

/** The shop street, a store's pages and the pay-at-shop info. */
public class ShopStreetTest extends AppTestBase {

	/** The main screen, which is always behind these screens on a phone (tabs, cart badge, home tab). */
	public static MainActivity mainScreen() {
		// setup() runs the whole create, start and resume cycle, so MainActivity builds its tabs
		// before this returns.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's static Instance turning non-null is the sign used here that the tabs are
		// running; callers rely on it before they touch tab state.
		waitFor(() -> HomePageActivity.Instance != null);
		return m;
	}

	/** The names the rows of a list or grid show, by its adapter's beans. */
	public static String names(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		StringBuilder b = new StringBuilder();
		// A null adapter gives an empty string instead of an exception, so a wait on names can
		// poll before the screen has set its adapter.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o == null) continue; // a loading footer
			// Each known bean type gives its display name, and for ClassificationGoodsBean name is
			// used over goods_name when it is set; other items fall back to String.valueOf. Every
			// name is followed by '|', so two shops give "晶彩自营|广州耗材批发|" and an empty list gives
			// "".
			String n = o instanceof ShopStreetBean ? ((ShopStreetBean) o).shop_name
					: o instanceof ClassificationGoodsBean ? (((ClassificationGoodsBean) o).name != null
							? ((ClassificationGoodsBean) o).name : ((ClassificationGoodsBean) o).goods_name)
					: o instanceof CollectionBean ? ((CollectionBean) o).goods_name
					: o instanceof ShopAgoodsBeanHot ? ((ShopAgoodsBeanHot) o).name
					: o instanceof ShopAgoodsBeanNew ? ((ShopAgoodsBeanNew) o).name : String.valueOf(o);
			b.append(n).append('|');
		}
		return b.toString();
	}

	public static String toast() {
		// String.valueOf turns a missing toast into the text "null", so callers can call equals on
		// the result without a null check.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Signs the user in the way LoginActivity keeps it. */
	public static void signIn(String uid) {
		// Writes only user_id and name; unlike Shop.signIn it sets no shenheLogin flag and leaves
		// the application's tab bar alone.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("user_id", uid).putString("name", "user" + uid).commit();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The width of the picture an image view shows, 0 for none. */
	static int pictureWidth(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// Only a BitmapDrawable is measured; any other drawable, or none, gives 0. That lets a
		// wait tell the server's logo, 48 wide, from the app's own picture, 16 wide.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void findsAStoreOfTheCityAndBrowsesItsGoodsByCategory() {
		// as a phone starts the app: the loading screen locates it (Tianhe, a district of Guangzhou)
		MainActivityLoading loading = Robolectric.buildActivity(MainActivityLoading.class).setup().get();
		// Peeking leaves the intent in the queue, so the next line can still take it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
		// The UserInfo CityId is what locating leaves behind; the street screen is built only
		// after it is set, because the store search below depends on the city.
		waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("CityId", "").isEmpty());
		ShopStreetActivity street = Robolectric.buildActivity(ShopStreetActivity.class).setup().get();
		AdapterView<?> shops = (AdapterView<?>) street.findViewById(R.id.shoplist);
		waitFor(() -> names(shops).equals("晶彩自营|广州耗材批发|"));
		// the logo comes from the server (its placeholder picture is 48×48; the app's own is 16×16)
		waitFor(() -> shops.getChildAt(0) != null && pictureWidth(shops.getChildAt(0).findViewById(R.id.pslogo)) == 48);

		((TextView) street.findViewById(R.id.ssActv)).setText("耗材");
		// The search button filters the list by the typed keyword, which here leaves only the
		// second store.
		street.findViewById(R.id.ssselect).performClick();
		waitFor(() -> names(shops).equals("广州耗材批发|"));
		shops.performItemClick(null, 0, 0);
		Intent next = shadowOf(street).getNextStartedActivity();
		assertEquals(PersonalStoreFenActivity.class.getName(), next.getComponent().getClassName());
		// The clicked store's id lands in the global AddressData.Store_id, the same field the
		// store-page test sets before it opens a store.
		assertEquals("2", AddressData.Store_id);

		// The store's top categories on the left, the goods of the chosen one (and below) on the right.
		PersonalStoreFenActivity store = Robolectric.buildActivity(PersonalStoreFenActivity.class, next).setup().get();
		AdapterView<?> cats = (AdapterView<?>) store.findViewById(R.id.classificationlableList);
		// PersonStoreRight.Instance is the right-hand goods pane; four goods and the store title
		// together show that both the category reply and the goods reply have arrived.
		waitFor(() -> PersonStoreRight.Instance.list.size() == 4 && text(store, R.id.pstitle).equals("广州耗材批发"));
		assertEquals("加瑞德克内光灯布 440g|加瑞德克外光灯布 510g|3M高粘冷裱背胶|3M反光膜 工程级|",
				names((AdapterView<?>) store.findViewById(R.id.listClass)));
		// Position 1 is the second top category; its empty reply toasts and clears the right-hand
		// list down to size 0.
		cats.performItemClick(null, 1, 1); // LED光源: this store sells none
		waitFor(() -> toast().equals("暂无商品"));
		assertEquals(0, PersonStoreRight.Instance.list.size());

		// a search that finds no store empties the list
		((TextView) street.findViewById(R.id.ssActv)).setText("灯饰");
		street.findViewById(R.id.ssselect).performClick();
		waitFor(() -> names(shops).isEmpty() && toast().equals("没有找到相关店铺"));
	}

	@Test
	public void storePageShowsTheStoreWithItsHotAndNewGoods() {
		// No intent is passed, so the store the screen shows is chosen by this global field, which
		// has to be set before setup.
		AddressData.Store_id = "1";
		PersonalStoreActivity a = Robolectric.buildActivity(PersonalStoreActivity.class).setup().get();
		waitFor(() -> text(a, R.id.psname).equals("晶彩自营"));
		assertEquals("5", text(a, R.id.psGoodsNum));
		// pscNum reads 4, the same count that the new-goods grid lists below.
		assertEquals("4", text(a, R.id.pscNum));
		assertEquals("晶彩拉布灯箱 60×90cm|晶彩户外PP纸 1.27m×50m|", names((AdapterView<?>) a.findViewById(R.id.psAglist1)));

		a.findViewById(R.id.pscNumt).performClick(); // 新品上架
		// idle() runs the work the click posted on the main looper before the grid is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.newGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals("晶彩防水相纸 260g|晶彩磁吸超薄灯箱 A1|晶彩拉布灯箱 60×90cm|晶彩刀刮布 3.2m|", names(grid));

		// A store that is not there (any more).
		AddressData.Store_id = "99";
		// The screen itself is not kept; only its toast for the unknown id 99 is checked.
		Robolectric.buildActivity(PersonalStoreActivity.class).setup();
		waitFor(() -> toast().equals("该店铺不存在"));
	}

	@Test
	public void payingAtTheShopOnPickupShowsItsInfoAndLeadsBackToTheTabs() {
		AccountActivity a = CheckoutTest.checkout("1", "广东广州天河区体育西路1号");
		CheckoutTest.ship(a, 0);// 晶彩物流
		CheckoutTest.pick(a, R.id.wspGridViewPay, 4);// 到店支付
		// Pay-at-shop is refused with a toast while a delivery option is chosen; switching to
		// pickup afterwards is what lets it stand.
		waitFor(() -> toast().equals("到店支付仅限上门自提"));
		CheckoutTest.ship(a, 2);// 上门自提
		// Waits for the pickup price and three account rows before submitting, so the order goes
		// out with the pickup choice applied.
		waitFor(() -> text(a, R.id.wspPriceD).equals("￥490.00元") && ((AdapterView<?>) a.findViewById(R.id.wspAccountList)).getCount() == 3);
		a.findViewById(R.id.wspAccountMsg).performClick();
		// Peeking only waits for the start; Shop.next then takes the intent and checks its class.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		OrderSubSuccessActivity done = Shop.next(a, OrderSubSuccessActivity.class);
		// Joining the text and the visibility into one string makes a failure show both values at
		// once.
		assertEquals("到店支付 " + View.VISIBLE, text(done, R.id.orderPay) + " " + done.findViewById(R.id.orderBtnShop).getVisibility());

		// Built for its effect on the application's tab host, which the shop-info button switches
		// and the assertion below reads.
		mainScreen();
		Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
		done.findViewById(R.id.orderBtnShop).performClick();
		ShopInfoActivity info = Shop.next(done, ShopInfoActivity.class);
		assertTrue(texts(info.getWindow().getDecorView()).contains("到店支付说明"));
		info.findViewById(R.id.sgotwo).performClick();
		// sgotwo switches the shared tab host to index 2 and finishes the info screen.
		assertEquals(2, app.getOnlyTabHost().getCurrentTab());
		assertTrue(info.isFinishing());
	}
}
