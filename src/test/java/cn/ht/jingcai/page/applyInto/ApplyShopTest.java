/*
 * Walks one user through the four shop-application screens (company, shop, licence photo, bank
 * account), each built from the intent the step before it started, and checks the record the
 * server stores. Refusals are read from the last toast, choices made through the latest popup
 * window, and the stored application and uploads through ShopServer's tables. A second test opens
 * the last step for a user who already owns a store.
 */
package cn.ht.jingcai.page.applyInto;

import static cn.ht.jingcai.page.ShopStreetTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.httpdate.Myapplication;
import cn.ht.jingcai.page.ShopStreetTest;
import cn.ht.jingcai.stub.ShopServer;

/** Applying to open a shop: company, shop, licence, bank accounts. */
public class ApplyShopTest extends AppTestBase {

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The view of the popup shown last. */
	private static View popup(int id) {
		// Reads from the popup shown most recently, so a call must come after the click that opens
		// that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** How many pictures the server holds, and the user's shop application (or null). */
	private static int uploads() {
		try {
			// Checked exceptions are wrapped so the helper can be called inside lambdas such as
			// waitFor conditions.
			return ShopServer.table("uploads").length();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JSONObject application(String uid) {
		try {
			return ShopServer.find("shop_apply", "user_id", uid);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T next(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void opensAShopInFourSteps() throws Exception {
		// The main screen comes first because the last step switches the application's tab host,
		// which the test reads at the end.
		ShopStreetTest.mainScreen();
		ShopStreetTest.signIn("7");
		ApplyRegisteredCompany_1 s1 = Robolectric.buildActivity(ApplyRegisteredCompany_1.class,
				new Intent().putExtra("indentity", "0")).setup().get();
		type(s1, R.id.companyName, "新光广告");
		type(s1, R.id.companyAddress_s, "体育西路2号");
		type(s1, R.id.headName, "林先生");
		type(s1, R.id.headTel, "13800000007");
		s1.findViewById(R.id.companyAddress).performClick(); // the map answers with the place
		// The map screen's answer is fed back as an activity result carrying the address parts.
		shadowOf(s1).receiveResult(shadowOf(s1).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("c_address", "广东省广州市天河区").putExtra("c_province", "广东省").putExtra("c_city", "广州市")
				.putExtra("c_district", "天河区").putExtra("stadd", "广东省广州市天河区体育西路2号"));
		s1.findViewById(R.id.company_next).performClick();
		// Next is refused until a company type is chosen.
		assertEquals("请选择公司类型", toast());
		s1.findViewById(R.id.companyType).performClick();
		popup(R.id.companyType_private).performClick();
		// Picks private enterprise in the popup and confirms it; the stored company_type later
		// reads "私营企业".
		popup(R.id.company_Popup_change).performClick();
		s1.findViewById(R.id.company_next).performClick();

		ApplyRegisteredShop_2 s2 = next(s1, ApplyRegisteredShop_2.class);
		type(s2, R.id.RShop_shopName, "新光广告店");
		type(s2, R.id.RShop_name, "林新光");
		type(s2, R.id.RShop_Pno, "44010619900101001X");
		type(s2, R.id.RShop_tel, "1380000007");
		waitFor(AppTestBase::quiet); // the business categories come from the server
		s2.findViewById(R.id.RShop_class).performClick();
		ViewGroup classes = (ViewGroup) popup(R.id.RShopClass_item);
		// Only the child labelled LED光源 is clicked among the popup's category views.
		for (int i = 0; i < classes.getChildCount(); i++) {
			View c = classes.getChildAt(i);
			if (((TextView) c).getText().toString().equals("LED光源")) c.performClick();
		}
		popup(R.id.company_Popup_change).performClick();
		s2.findViewById(R.id.RShop_next).performClick();
		// The ten-digit phone is refused; the eleven-digit one typed next passes.
		assertEquals("请输入正确的法人电话", toast());
		type(s2, R.id.RShop_tel, "13800000007");
		s2.findViewById(R.id.RShop_next).performClick();

		ApplyRegisteredShopPhoto_3 s3 = next(s2, ApplyRegisteredShopPhoto_3.class);
		type(s3, R.id.shopPhoto_no, "914401060000000777");
		type(s3, R.id.shopPhoto_scope, "广告灯箱制作");
		s3.findViewById(R.id.shopPhoto_next).performClick();
		assertEquals("请上传营业执照照片", toast());
		s3.findViewById(R.id.shopPhoto_01).performClick(); // the licence, picked from the gallery
		popup(R.id.item_popupwindows_Photos).performClick();
		// The gallery pick is simulated: a 60×40 PNG is registered under a content URI, and that
		// URI comes back as the result's data.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(s3.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(s3).receiveResult(shadowOf(s3).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		// One upload row shows the photo reached the server before next is pressed.
		waitFor(() -> uploads() == 1);
		s3.findViewById(R.id.shopPhoto_next).performClick();

		ApplyRegisteredShopBank_4 s4 = next(s3, ApplyRegisteredShopBank_4.class);
		type(s4, R.id.apply_shopbank_startNames, "中国工商银行");
		type(s4, R.id.apply_shopbank_startName, "新光广告");
		s4.findViewById(R.id.apply_shopbank_next).performClick();
		// The bank step refuses while the account number is missing.
		waitFor(() -> toast().equals("请填写完整的打款银行账号"));
		type(s4, R.id.apply_shopbank_startNo, "6222 0000 0000 0777");
		s4.findViewById(R.id.apply_shopbank_next).performClick();
		// The application row for user 7 appears only once the last step has been submitted.
		waitFor(() -> application("7") != null);
		JSONObject apply = application("7");
		assertEquals("0", apply.getString("status"));
		assertEquals("新光广告店", apply.getString("supplier_name"));
		assertEquals("2", apply.getString("type_id"));
		assertEquals("私营企业", apply.getString("company_type"));
		assertEquals("440000", apply.getString("province"));
		// The licence field holds the name of the one uploaded picture.
		assertEquals(ShopServer.table("uploads").getJSONObject(0).getString("name"), apply.getString("zhizhao"));
		// On success the app switches to tab 2 and closes the last step.
		waitFor(() -> ((Myapplication) RuntimeEnvironment.getApplication()).getOnlyTabHost().getCurrentTab() == 2);
		assertTrue(s4.isFinishing());
	}

	@Test
	public void aStoreOwnerCannotApplyAgain() {
		// User 6 already owns a store; the bank step is opened directly, with none of the earlier
		// screens.
		ShopStreetTest.signIn("6");
		ApplyRegisteredShopBank_4 s4 = Robolectric.buildActivity(ApplyRegisteredShopBank_4.class).setup().get();
		s4.findViewById(R.id.apply_shopbank_next).performClick();
		// The owner check is what gets reported, even though every field is empty.
		waitFor(() -> toast().equals("您已开通店铺，无需重复申请"));
	}
}
