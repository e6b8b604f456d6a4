/*
 * Exercises the address book: adding an address through the edit dialog with area picking, editing
 * one, making one the default, and deleting one, with the stub's user_address table checked after
 * each step. open signs in user 1 and waits for the three seeded addresses. Menu actions are a
 * list-item click followed by picking a label in the dialog that opens.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.usercenter.MyOrdersTest.row;
import static cn.ht.jingcai.page.usercenter.MyOrdersTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.UcAddressBean;

public class AddressActivityTest extends AppTestBase {

	/**
	 * Reads the consignee of each adapter item, so every item must be a UcAddressBean.
	 */
	static String names(ListView l) {
		ListAdapter a = l.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) b.append(((UcAddressBean) a.getItem(i)).consignee).append(' ');
		return b.toString().trim();
	}

	/** Clicks the item with this text in the list dialog shown last. */
	static void pick(String item) {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		d.clickOnItem(Arrays.asList(d.getItems()).indexOf(item));
	}

	private ListView open() {
		MyOrdersTest.signIn("1");
		ListView l = (ListView) Robolectric.buildActivity(AddressActivity.class).setup().get().findViewById(R.id.UcAddresslist);
		waitFor(() -> l.getAdapter().getCount() == 3);
		assertEquals("张三 王五 李四", names(l));
		return l;
	}

	private static void menu(ListView l, int position, String item) {
		// A null view is enough, because the menu dialog that opens depends only on the position.
		l.performItemClick(null, position, position);
		pick(item);
	}

	private static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	private static int invalid(ListView l) {
		// A limit of -1 keeps trailing empty parts, so the count is right even when the text ends
		// with the mark: "a已失效" splits into two parts, which gives 1.
		return texts(l).split("已失效", -1).length - 1;
	}

	@Test
	public void addsAnAddressInTheChosenArea() throws Exception {
		ListView l = open();
		l.getRootView().findViewById(R.id.UcAddAddress).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.addAdrEditName, "赵六");
		// A 7-digit phone is rejected before the area is checked; the area is only checked once
		// the phone is valid.
		type(d, R.id.addAdrEditPhone, "1380013");
		type(d, R.id.addAdrEdit, "天河路100号");
		d.findViewById(R.id.addAdrBtn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(d, R.id.addAdrEditPhone, "13800138009");
		d.findViewById(R.id.addAdrBtn).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.addAdrEditCity).performClick();
		// Each pick opens the next list dialog, from province to city to district, and the field
		// is filled only after all three.
		pick("广东");
		pick("广州");
		pick("天河区");
		assertEquals("广东 广州 天河区", ((TextView) d.findViewById(R.id.addAdrEditCity)).getText().toString());
		d.findViewById(R.id.addAdrBtn).performClick();
		waitFor(() -> toasted("保存成功") && l.getAdapter().getCount() == 4);
		assertEquals("张三 赵六 王五 李四", names(l));
		// The saved row holds a district code rather than the name shown in the field.
		assertEquals("440106", row("user_address", "consignee", "赵六").getString("district"));
	}

	@Test
	public void editsMakesDefaultAndDeletes() throws Exception {
		ListView l = open();
		// Position 2 is 李四, the address_id 2 row that is checked below.
		menu(l, 2, "编辑");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("广东 深圳 南山区", ((TextView) d.findViewById(R.id.addAdrEditCity)).getText().toString());
		type(d, R.id.addAdrEdit, "科技园北路1号");
		d.findViewById(R.id.addAdrBtn).performClick();
		waitFor(() -> toasted("保存成功"));
		assertEquals("科技园北路1号", row("user_address", "address_id", "2").getString("address"));

		menu(l, 2, "设为默认");
		// The new default moves to the top, and the previous default loses its flag.
		waitFor(() -> names(l).equals("李四 王五 张三"));
		assertEquals("1", row("user_address", "address_id", "2").getString("is_default"));
		assertEquals("0", row("user_address", "address_id", "1").getString("is_default"));
		// an address whose area is gone cannot become the default
		menu(l, 1, "设为默认");
		waitFor(() -> toasted("该地址已失效"));
		assertEquals(1, invalid(l));

		menu(l, 1, "删除");
		// Deletion waits on the confirmation dialog; the row disappears from the stub, and with it
		// the last invalid address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> names(l).equals("李四 张三"));
		assertEquals(null, row("user_address", "address_id", "3"));
		assertEquals(texts(l), 0, invalid(l));
	}
}
