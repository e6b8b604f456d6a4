/*
 * Opens the goods page for a goods id and checks its price, stock, spec choices, collecting and
 * putting into the cart. It also checks the picture and description screens, the stock and sign-in
 * refusals, and the gift bag screen. open() starts the page, ready() tells when its specs have
 * arrived by reading the private itemList, and total() reads the total price shown. Server-side
 * results are checked in the collect_goods and cart tables, and the cart badge through the
 * application.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Shop.next;
import static cn.ht.jingcai.page.Shop.row;
import static cn.ht.jingcai.page.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.usercenter.Lack_record;
import cn.ht.jingcai.stub.ShopServer;

/** The goods page: details, specs and price by quantity, collecting, the cart, the gift bag. */
public class GoodsPageTest extends AppTestBase {

	static ClassificationGoodsCart open(String id) {
		return Robolectric.buildActivity(ClassificationGoodsCart.class, new Intent().putExtra("id", id)).setup().get();
	}

	/** Whether the goods page has its specs, so that its quantity box and cart button work. */
	static boolean ready(ClassificationGoodsCart g) {
		// The specs put nothing on screen that the tests could wait on before clicking, so
		// readiness is read from the private field.
		return Shop.field(g, "itemList") != null;
	}

	static String total(ClassificationGoodsCart g) {
		return text(g, R.id.classificationGoodsCartTVAllPrice);
	}

	@Test
	public void picksASpecAndQuantityCollectsAndPutsTheGoodsIntoTheCart() throws Exception {
		Myapplication app = Shop.signIn("1");
		ClassificationGoodsCart g = open("8");
		LinearLayout specs = (LinearLayout) g.findViewById(R.id.layout);
		// The page shows two spec groups and a total of 98 for one unit of the spec first chosen.
		waitFor(() -> specs.getChildCount() == 2 && total(g).equals("￥98.00元"));
		assertEquals("明纬防雨开关电源", text(g, R.id.classificationgoodscartTV1));
		assertEquals("800", text(g, R.id.classificationgoodscartTV5));
		assertEquals("72小时内", text(g, R.id.classificationgoodscartTVfTime));
		assertEquals("暂无该相关配件\n", texts(g.findViewById(R.id.goodsrelated0)));

		((RadioButton) ((RadioGroup) specs.getChildAt(1)).getChildAt(1)).performClick();// 400W: 22 more
		// The second option of the second group adds 22, so 98 + 22 = 120; the plus button then
		// gives 2 × 120 = 240.
		waitFor(() -> total(g).equals("￥120.00元"));
		g.findViewById(R.id.classificationGoodsCartIV_2).performClick();
		waitFor(() -> total(g).equals("￥240.00元"));

		g.findViewById(R.id.collectionBox).performClick();
		waitFor(() -> "收藏成功".equals(Shop.toast()));
		assertNotNull(row("collect_goods", "uid", "1", "goods_id", "8"));

		g.findViewById(R.id.classificationGoodsCartButton).performClick();
		// The badge goes from 103 to 105 with the two units added.
		waitFor(() -> "105".equals(app.getTabmsg().getText().toString()));
		assertEquals("已添加购物车！", Shop.toast());
		assertEquals("3", row("cart", "user_id", "1", "goods_id", "8").getString("goods_number"));// 1 of 400W was there
	}

	@Test
	public void volumePricesFollowTheQuantity() {
		Shop.signIn("1");
		ClassificationGoodsCart g = open("1");
		// One unit costs 120, and the volume tier gives 110 a unit from 10 units up.
		waitFor(() -> ready(g) && texts(g.findViewById(R.id.goodsPromotePay2)).equals("数量满10,单价¥110.00元\n") && total(g).equals("￥120.00元"));
		((EditText) g.findViewById(R.id.classificationGoodsCartET)).setText("10");
		// Ten units are charged at the tier price: 10 × 110 = 1100.
		waitFor(() -> total(g).equals("￥1100.00元"));
	}

	@Test
	public void showsThePicturesAndTheDescription() {
		Shop.signIn("1");
		ClassificationGoodsCart g = open("10");
		// The wait is for one description view, one picture in the advertise board, and quiet(),
		// before anything is checked.
		waitFor(() -> ((LinearLayout) g.findViewById(R.id.goodswebView1)).getChildCount() == 1
				&& ((LinearLayout) g.findViewById(R.id.llAdvertiseBoard2)).getChildCount() == 1 && quiet());
		// the fittings of the light box: the power supply and the modules
		assertTrue(texts(g.findViewById(R.id.goodsrelated0)).contains("明纬防雨开关电源"));
		((ViewPager) g.findViewById(R.id.vpAdvertise2)).getChildAt(0).performClick();
		ShowPictureActivity picture = next(g, ShowPictureActivity.class);
		// Clicking the picture opens the big image under the server base.
		assertEquals(ShopServer.base() + "images/goods/10_big.jpg", shadowOf((WebView) picture.findViewById(R.id.showWeb)).getLastLoadedUrl());

		g.findViewById(R.id.classificationGoodsCartRL1).performClick();
		ClassificationGoodsCartWeb web = next(g, ClassificationGoodsCartWeb.class);
		// The description row opens the site's goods page with info=1.
		assertEquals(ShopServer.base() + "index.php?c=goods&a=goods&id=10&info=1", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void refusesWhatTheStockCannotCoverAndAsksAStrangerToSignIn() {
		Shop.signIn("1");
		ClassificationGoodsCart g = open("13");// 60 in stock
		// Goods 13 has 60 in stock, and one unit costs 210.
		waitFor(() -> ready(g) && total(g).equals("￥210.00元"));
		((EditText) g.findViewById(R.id.classificationGoodsCartET)).setText("61");
		g.findViewById(R.id.classificationGoodsCartButton).performClick();
		// A count of 61 is over the stock, so it is refused with a toast and a popup whose button
		// opens the shortage record for this goods.
		waitFor(() -> "库存不足，该商品仅剩60件".equals(Shop.toast()));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popAccount2).performClick();
		assertEquals("13", next(g, Lack_record.class).getIntent().getStringExtra("goodsid"));

		// An empty user id means signed out: the agent price is hidden and the cart button leads
		// to sign-in, tagged cartlogin.
		Shop.signIn("");
		ClassificationGoodsCart s = open("13");
		waitFor(() -> ready(s) && text(s, R.id.classificationgoodscartTV2).equals("代理价登录后查看"));
		s.findViewById(R.id.classificationGoodsCartButton).performClick();
		assertEquals("cartlogin", next(s, LoginActivity.class).getIntent().getStringExtra("ftype"));
	}

	@Test
	public void putsAGiftBagIntoTheCart() throws Exception {
		Myapplication app = Shop.signIn("1");
		ClassificationGoodsCart g = open("8");
		waitFor(() -> g.findViewById(R.id.classificationGoodsCartRL3).getVisibility() == View.VISIBLE);
		g.findViewById(R.id.classificationGoodsCartRL3).performClick();
		GiftBag bag = next(g, GiftBag.class);
		ExpandableListView packages = (ExpandableListView) bag.findViewById(R.id.giftbagEV);
		// The package header shows a price of 168 against 188, a saving of 20.
		waitFor(() -> texts(packages).startsWith("灯箱电源套餐\n套餐价：￥168.00元\n原价：￥188.00元\n立省：￥20.00元\n"));
		assertTrue(texts(packages), texts(packages).contains("明纬防雨开关电源\n￥98.00元\n￥130.00元\n功率:300W\n"));

		EditText count = (EditText) packages.findViewById(R.id.bagAddNum);
		count.setText("0");
		bag.findViewById(R.id.bagBTLL).performClick();
		// A count of 0 is refused with a toast.
		waitFor(() -> "请选择礼包数量".equals(Shop.toast()));

		count.setText("2");
		bag.findViewById(R.id.bagBTLL).performClick();
		waitFor(() -> app.getRb4().isChecked());// on to the cart tab
		// A valid count switches to the cart tab, and the cart table then holds the package as
		// goods 1 with number 2.
		assertEquals("2", row("cart", "user_id", "1", "extension_code", "package_buy", "goods_id", "1").getString("goods_number"));
	}

	@Test
	public void aClearedGiftBagCountStepsUpFromZero() {
		Shop.signIn("1");
		ClassificationGoodsCart g = open("8");
		waitFor(() -> g.findViewById(R.id.classificationGoodsCartRL3).getVisibility() == View.VISIBLE);
		g.findViewById(R.id.classificationGoodsCartRL3).performClick();
		GiftBag bag = next(g, GiftBag.class);
		ExpandableListView packages = (ExpandableListView) bag.findViewById(R.id.giftbagEV);
		waitFor(() -> texts(packages).startsWith("灯箱电源套餐\n"));

		EditText count = (EditText) packages.findViewById(R.id.bagAddNum);
		count.setText("");
		packages.findViewById(R.id.bagAddNumR).performClick();
		// A cleared count is taken as 0, so plus makes it 1.
		assertEquals("1", count.getText().toString());
	}
}
