/*
 * Lists user 1's messages with their replies, and posts a new complaint as user 2 through the
 * customer-service form. After the form succeeds it starts the message center, which is built from
 * that intent to show the new message at the top.
 */
package cn.ht.jingcai.page.usercenter;

import static cn.ht.jingcai.page.Account.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.stub.ShopServer;

public class MessagecenterActivityTest extends AppTestBase {

	@Test
	public void listsTheMessagesWithTheReplies() {
		signIn("1", "1");
		MessagecenterActivity a = Robolectric.buildActivity(MessagecenterActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// The adapter is set before its rows are filled, so the exact text is awaited in a second
		// step.
		waitFor(() -> list.getAdapter() != null);
		// Each message reads as type, subject, time, content and reply; a message with no reply
		// shows 暂无回复.
		waitFor(() -> texts(list).equals("售后：\n退货\n2019-06-05 18:40:00\n收到的灯管有一支不亮。\n回复：暂无回复\n"
				+ "询问：\n灯具安装\n2019-06-01 09:12:00\n买的吸顶灯可以上门安装吗？\n回复：可以的，下单后师傅会与您预约时间。\n"));
	}

	@Test
	public void leavesAMessageForCustomerService() throws Exception {
		signIn("2", "1");
		CustomerserviceActivity a = Robolectric.buildActivity(CustomerserviceActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.CStype2)).setChecked(true);
		// The form checks the subject before the content; each refusal shows a toast
		// synchronously.
		a.findViewById(R.id.CSBtn).performClick();
		assertEquals("请输入主题", toast());
		type(a, R.id.CStheme, "送货太慢");
		a.findViewById(R.id.CSBtn).performClick();
		assertEquals("请输入留言内容", toast());
		type(a, R.id.CScontent, "下单一周还没到。");
		a.findViewById(R.id.CSBtn).performClick();
		// The success toast follows the server reply, so it is polled.
		waitFor(() -> "留言成功，我们会尽快回复您".equals(toast()));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MessagecenterActivity.class.getName(), next.getComponent().getClassName());

		MessagecenterActivity m = Robolectric.buildActivity(MessagecenterActivity.class, next).setup().get();
		ListView list = (ListView) m.findViewById(android.R.id.list);
		waitFor(() -> texts(list).startsWith("投诉：\n送货太慢\n"));
		// The post adds its row to the stub's messages table, which then holds three.
		assertEquals(3, ShopServer.table("messages").length());
	}
}
