/*
 * Exercises the collar task screens against the stubbed ShopServer: the task centre list, a task's
 * details and its apply button, the apply form with two photo grids and the located address,
 * feedback submission and settlement. Static helpers sign a user in and start the app through
 * MainActivityLoading so an address is stored. Other helpers hand each started intent to a new
 * activity of the expected class, read list rows as flattened text and drive the photo picker and
 * crop. Tests assert both what the screens show and the rows ShopServer records in tables such as
 * display_checks and display_feedback.
 */
package cn.ht.jingcai.page.collarTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.page.MainActivityLoading;
import cn.ht.jingcai.stub.ShopServer;

/** Collar tasks: the task centre, a task, applying with photos and the place, feedback, settlement. */
public class CollarTaskTest extends AppTestBase {

	/**
	 * Unlike RecipeScreens.signIn, this also stores user_Name.
	 */
	static void signIn(String uid, String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.putString("user_id", uid).putString("user_Name", name).commit();
	}

	/** The app starts on MainActivityLoading, which locates the phone once. */
	static void startApp() {
		Activity loading = Robolectric.buildActivity(MainActivityLoading.class).setup().get();
		// The wait ends only once the loading screen has saved a non-empty automatic address in
		// UserInfo; the apply and feedback forms later show that address.
		waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("homepage_taskApply_automatic_address", "").isEmpty());
		// The loading screen must then have started MainActivity; only its class is checked, and
		// it is not built.
		next(loading, cn.ht.jingcai.page.MainActivity.class.getName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Intent next(Activity from, String expected) {
		// Takes the next started intent off the queue; if nothing was started, getComponent throws
		// NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected, i.getComponent().getClassName());
		return i;
	}

	static Activity next(Activity from, Class<? extends Activity> expected) {
		// The new activity is built from the started intent, so it receives the extras the
		// previous screen put in.
		return Robolectric.buildActivity(expected, next(from, expected.getName())).setup().get();
	}

	static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		// Each row comes from the adapter's getView with no recycled view, its texts joined by
		// spaces and trimmed, one row per line; rows are flattened first so that tests can split
		// on newlines to index them.
		for (int i = 0; a != null && i < a.getCount(); i++) b.append(texts(a.getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
		return b.toString();
	}

	static void click(AdapterView<?> list, int position) {
		// The real row view is passed so click handlers that read child views from it work; the
		// position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean toasted(String text) {
		// Only the latest toast counts; with no toast shown it is null, and equals on the expected
		// text then yields false.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Adds a photo to a grid as the user does: the + tile, 相册, a picture, then its cropping. */
	static void addPhoto(Activity a, int grid) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(grid);
		// the page's root holds the focus (requestFocus), which Robolectric's activity does not report by itself
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		// The + tile is the grid's last item, so its index is count − 1.
		click(g, g.getAdapter().getCount() - 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photos).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The gallery pick is answered with a content URI alone; no stream is registered for it,
		// unlike RecipeScreens.pickPicture.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The form then asks for a crop, and the crop result carries a 240×320 bitmap in the data
		// extra.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)));
	}

	static int count(String table) {
		// JSONException is wrapped in AssertionError, so this helper can be called inside waitFor
		// lambdas without a checked exception.
		try {
			return ShopServer.table(table).length();
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	static JSONObject last(String table) throws JSONException {
		JSONArray t = ShopServer.table(table);
		// Throws JSONException when the table is empty, since the index is then -1.
		return t.getJSONObject(t.length() - 1);
	}

	@Test
	public void appliesForATaskWithPhotosAndThePlace() throws Exception {
		startApp();
		signIn("3", "lishifu");
		CollarTaskIndexActivity index = Robolectric.buildActivity(CollarTaskIndexActivity.class).setup().get();
		ListView list = (ListView) index.findViewById(R.id.collarTask_indexList);
		// User 3 is offered four tasks; the rows are read only once all four are there.
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] shown = rows(list).split("\n");
		// newest first; the stopped task is not offered
		assertTrue(shown[0], shown[0].startsWith("欧普模组橱窗陈列 类型： 奖励任务 商家： 中山光源厂"));
		assertTrue(shown[3], shown[3].startsWith("晶彩PP纸门店陈列"));

		// Row 3, the last in the list, is the 晶彩PP纸 task.
		click(list, 3);
		CollarTaskDetailsActivity details = (CollarTaskDetailsActivity) next(index, CollarTaskDetailsActivity.class);
		Button apply = (Button) details.findViewById(R.id.workerDetailed_apply);
		// The apply button is waited on until enabled before its labels are read.
		waitFor(() -> apply.isEnabled());
		assertEquals("申请任务 50元/次 需反馈3次 未申请", text(details, R.id.workerDetailed_apply) + " " + text(details, R.id.WorkerDetailed_price)
				+ " " + text(details, R.id.WorkerDetailed_times) + " " + text(details, R.id.WorkerDetaileds_time));
		apply.performClick();

		CollarTaskApplyActivity form = (CollarTaskApplyActivity) next(details, CollarTaskApplyActivity.class);
		assertEquals("广东省广州市天河区天河路", text(form, R.id.taskApply_photo_address));
		// The form's own pending work settles first; the server is then stopped so that the next
		// photo upload fails.
		waitFor(AppTestBase::quiet);
		ShopServer.stop();// a photo whose upload fails leaves the form
		addPhoto(form, R.id.task_upPhoto1);
		waitFor(() -> toasted("图片上传失败，请重试"));
		// The failed upload leaves both cdate and bmpo empty.
		assertEquals(0, form.cdate.size() + form.bmpo.size());
		ShopServer.start();
		// With the server back, one photo goes into each grid; task_upPhoto1 fills cdate and
		// task_upPhoto2 fills cdate2, as read below.
		addPhoto(form, R.id.task_upPhoto1);
		addPhoto(form, R.id.task_upPhoto2);
		// both photos go up to the server as they are chosen
		waitFor(() -> count("uploads") == 2);
		// Each photo's idname is kept to check the stored imgs and imgs1 fields.
		String door = form.cdate.get(0).get("idname").toString(), shelf = form.cdate2.get(0).get("idname").toString();

		form.findViewById(R.id.rwtext).performClick();
		// rwtext submits the application; success both toasts and closes the form.
		waitFor(() -> toasted("申请成功，请等待审核") && form.isFinishing());
		JSONObject check = last("display_checks");
		// The check row records user 3, display 1, shenhe 0 and the address the form showed.
		assertEquals("3 1 0 广东省广州市天河区天河路", check.getString("user_id") + " " + check.getString("display_id") + " "
				+ check.getString("shenhe") + " " + check.getString("imgs_address"));
		assertEquals(door + " " + shelf, check.getString("imgs") + " " + check.getString("imgs1"));
		// The details screen still open behind the form updates its button to 审核中 and disables it.
		waitFor(() -> apply.getText().toString().equals("审核中") && !apply.isEnabled());
	}

	@Test
	public void sendsFeedbackPhotosUntilTheTimesAskedFor() throws Exception {
		startApp();
		signIn("1", "jingcai");
		CollarTaskIndexActivity index = Robolectric.buildActivity(CollarTaskIndexActivity.class).setup().get();
		ListView list = (ListView) index.findViewById(R.id.collarTask_indexList);
		// The feedback tab reuses the same list for user 1's claimed tasks and their progress.
		index.findViewById(R.id.collartask_center_feedBack).performClick();
		waitFor(() -> rows(list).contains("晶彩PP纸门店陈列"));
		// PP纸: one feedback passed of three, the last one waits for review
		String[] shown = rows(list).split("\n");
		assertTrue(shown[2], shown[2].startsWith("晶彩PP纸门店陈列 领取时间： 2024-05-02 10:02:00 审核状态： 未审核"));
		assertTrue(shown[2], shown[2].contains("已完成： 1/3"));

		click(list, 2);
		// Row 2, the PP纸 task with feedback left to send, opens the feedback form.
		Activity form = next(index, CollarTaskFeedBackSubmitActivity.class);
		assertEquals("广东省广州市天河区天河路", text(form, R.id.taskFeedBack_photo_address));
		addPhoto(form, R.id.worker_photo);
		waitFor(() -> count("uploads") == 1);
		form.findViewById(R.id.rwtext).performClick();
		waitFor(() -> toasted("反馈提交成功") && form.isFinishing());
		JSONObject sent = last("display_feedback");
		// The stored feedback ties to check 1 with shenhe 0, and its imgs is the last uploaded
		// file's name.
		assertEquals("1 0 " + last("uploads").getString("name"), sent.getString("check_id") + " " + sent.getString("shenhe") + " " + sent.getString("imgs"));

		// that was the third: a fourth is refused
		Activity again = Robolectric.buildActivity(CollarTaskFeedBackSubmitActivity.class, new Intent().putExtra("check_id", "1")).setup().get();
		// A new form for the same check_id is built directly, with a photo added before the
		// submit.
		addPhoto(again, R.id.worker_photo);
		int before = count("display_feedback");
		again.findViewById(R.id.rwtext).performClick();
		waitFor(() -> toasted("反馈次数已满"));
		assertFalse(again.isFinishing());
		// The refusal keeps the form open and adds no feedback row.
		assertEquals(before, count("display_feedback"));
	}

	@Test
	public void asksForAConfirmedRewardToBePaid() throws Exception {
		signIn("1", "jingcai");
		CollarTaskIndexActivity index = Robolectric.buildActivity(CollarTaskIndexActivity.class).setup().get();
		index.findViewById(R.id.collartask_center_settlement).performClick();
		// The settlement tab starts its own screen, built here from the intent it started.
		Activity s = next(index, CollarTaskCenterSettlement.class);
		ListView list = (ListView) s.findViewById(R.id.settlement_listviewL);
		waitFor(() -> rows(list).contains("已确认"));
		String[] shown = rows(list).split("\n");
		// Three rows: the first is a goods exchange awaiting review, and the third is a confirmed
		// 50元 reward.
		assertEquals(3, shown.length);
		assertTrue(shown[0], shown[0].contains("兑现商品：3M高粘冷裱背胶") && shown[0].endsWith("待审核"));
		assertTrue(shown[2], shown[2].startsWith("晶彩PP纸门店陈列 1个 奖励金：50元") && shown[2].endsWith("已确认"));

		// The settle button sits inside the row, so it is clicked on a freshly built view of row
		// 2; the list then shows that row as 待收款.
		list.getAdapter().getView(2, null, list).findViewById(R.id.collartasklistSettlement_tv).performClick();
		waitFor(() -> toasted("结算申请已提交，请等待收款") && rows(list).split("\n")[2].endsWith("待收款"));
		// The server gives exchange 2 a settlement value of 5.
		assertEquals("5", ShopServer.find("display_exchange", "exchange_id", "2").getString("settlement"));

		// settlement_yes switches to the settled list, whose first row is the ended 春节 task's 30元
		// reward.
		s.findViewById(R.id.settlement_yes).performClick();
		waitFor(() -> rows(list).startsWith("春节灯布促销陈列（已结束） 1个 奖励金：30元"));
		assertTrue(rows(list).trim().endsWith("已结算"));
	}

	@Test
	public void offersOnlyWhatATaskAllows() throws Exception {
		// a full task, and an application still in review
		signIn("3", "lishifu");
		// Task 3 is full for user 3, so the button reads 名额已满 and stays disabled.
		CollarTaskDetailsActivity full = Robolectric.buildActivity(CollarTaskDetailsActivity.class,
				new Intent().putExtra("display_id", "3")).setup().get();
		Button button = (Button) full.findViewById(R.id.workerDetailed_apply);
		waitFor(() -> button.getText().toString().equals("名额已满"));
		assertFalse(button.isEnabled());
		// User 1 has an application for task 4 still in review.
		signIn("1", "jingcai");
		CollarTaskDetailsActivity waiting = Robolectric.buildActivity(CollarTaskDetailsActivity.class,
				new Intent().putExtra("display_id", "4")).setup().get();
		Button button2 = (Button) waiting.findViewById(R.id.workerDetailed_apply);
		waitFor(() -> button2.getText().toString().equals("审核中"));
		assertFalse(button2.isEnabled());

		// a task whose feedback is complete takes no more
		CollarTaskIndexActivity index = Robolectric.buildActivity(CollarTaskIndexActivity.class).setup().get();
		ListView list = (ListView) index.findViewById(R.id.collarTask_indexList);
		index.findViewById(R.id.collartask_center_feedBack).performClick();
		waitFor(() -> rows(list).contains("3M背胶专区陈列"));
		// Row 1, the 3M task, has all its feedback; the click only toasts and starts nothing.
		click(list, 1);
		assertTrue(toasted("该任务反馈已完成"));
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
