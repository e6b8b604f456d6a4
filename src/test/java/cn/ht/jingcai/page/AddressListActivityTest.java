/*
 * Drives the address picker from the checkout. The checkout first shows the default address, and
 * clicking its address row opens the list of three addresses. A refused row only shows a toast,
 * while a valid row makes that address the default on the server and finishes the list. After a
 * pause and resume, the checkout shows the new address. A user with no addresses gets a prompt
 * instead of a list.
 */
package cn.ht.jingcai.page;

import static cn.ht.jingcai.page.Shop.row;
import static cn.ht.jingcai.page.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.widget.ListView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.Bean.UcAddressBean;
import cn.ht.jingcai.page.usercenter.AddressActivity;

public class AddressListActivityTest extends AppTestBase {

	@Test
	public void theChosenAddressBecomesTheCheckoutsAddress() throws Exception {
		Shop.signIn("1");
		ActivityController<AccountActivity> checkout = Robolectric.buildActivity(AccountActivity.class).setup();
		AccountActivity a = checkout.get();
		waitFor(() -> text(a, R.id.wspAccountAdrName).equals("广东广州天河区体育西路1号"));
		a.findViewById(R.id.wlladdress).performClick();
		AddressListActivity s = Shop.next(a, AddressListActivity.class);
		ListView l = (ListView) s.findViewById(R.id.addresslistID);
		waitFor(() -> l.getAdapter().getCount() == 3);
		assertEquals("李四", ((UcAddressBean) l.getAdapter().getItem(2)).consignee);
		// 王五's area is gone: it cannot be chosen
		l.performItemClick(null, 1, 1);
		assertEquals("该地址已失效，请重新编辑", Shop.toast());
		// The refused row leaves the list open, so the add button can still be pressed on the same
		// screen.
		assertFalse(s.isFinishing());
		s.findViewById(R.id.addAddressBtn).performClick();
		assertEquals(AddressActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		l.performItemClick(null, 2, 2);
		// Choosing row 2 finishes the list, and the server then marks address 2 as the default.
		waitFor(s::isFinishing);
		assertEquals("1", row("user_address", "address_id", "2").getString("is_default"));
		// The checkout is paused and resumed as when coming back from the list, and after that it
		// shows the new default.
		checkout.pause().resume();
		waitFor(() -> text(a, R.id.wspAccountAdrName).equals("广东深圳南山区科技园南路88号"));
	}

	@Test
	public void aUserWithoutAddressesIsAskedToAddOne() {
		Shop.signIn("3");
		Robolectric.buildActivity(AddressListActivity.class).setup();
		waitFor(() -> "暂无收货地址，请先添加".equals(Shop.toast()));
	}
}
