/*
 * Registers a shortage for a goods the way the goods page opens the form. The test steps through
 * the form's checks in order: quantity, then phone. It then checks the saved booking_goods row and
 * the record list reached from the buy menu. signIn supplies the contact name that the form fills
 * in ahead of time.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.usercenter.MyOrdersTest.next;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.row;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.signIn;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.text;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.shop.MyBuyGoods;

public class LackRecordTest extends AppTestBase {

	/**
	 * Typing is a plain setText; validation runs only when the form is submitted.
	 */
	private static void type(Lack_record a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void registersLackingGoodsAndListsTheRecord() throws Exception {
		signIn("1");
		// as the goods page opens it when the stock falls short
		Lack_record a = Robolectric.buildActivity(Lack_record.class,
				new Intent().putExtra("goodsid", "13").putExtra("goods_name", "3M反光膜 工程级")).setup().get();
		// The goods name comes from the intent extra, and the contact name from user_Name in the
		// preferences.
		assertEquals("3M反光膜 工程级", text(a, R.id.mylack_record_tv1));
		assertEquals("张三", text(a, R.id.addAdrEditName));
		// A quantity of zero is rejected before the phone is looked at.
		type(a, R.id.mylack_record_tv2, "0");
		a.findViewById(R.id.order_submit).performClick();
		assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
		type(a, R.id.mylack_record_tv2, "20");
		// With a valid quantity, a malformed phone is the next thing rejected.
		type(a, R.id.addAdrEditPhone, "1380x");
		a.findViewById(R.id.order_submit).performClick();
		assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
		type(a, R.id.addAdrEditPhone, "13800138000");
		type(a, R.id.mylack_record_tv4, "急用");
		a.findViewById(R.id.order_submit).performClick();
		// On success the form toasts and finishes itself, and both are awaited together.
		waitFor(() -> toasted("缺货登记成功") && a.isFinishing());
		JSONObject r = row("booking_goods", "goods_id", "13");
		assertEquals("20 急用 张三 13800138000", r.getString("goods_number") + " " + r.getString("goods_desc") + " "
				+ r.getString("link_man") + " " + r.getString("tel"));

		MyBuyGoods m = Robolectric.buildActivity(MyBuyGoods.class).setup().get();
		m.findViewById(R.id.mybuy_bution5).performClick();
		// The record list shows the new record and a record already seeded for goods that are now
		// off the shelf, so there are two rows.
		ListView l = (ListView) next(m).findViewById(R.id.mylack_recordList);
		waitFor(() -> l.getAdapter().getCount() == 2);
		// The new record comes first, with its name, quantity and note.
		assertTrue(texts(l), texts(l).startsWith("3M反光膜 工程级\n数量：\n20\n"));
		assertTrue(texts(l), texts(l).contains("急用"));
		assertTrue(texts(l), texts(l).contains("晶彩旧款写真纸（已下架）"));
	}
}
