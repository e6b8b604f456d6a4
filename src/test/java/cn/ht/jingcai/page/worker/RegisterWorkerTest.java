/*
 * Tests the worker side: the registration form with its level, area, brand and field pickers and
 * its paper photos, editing a worker profile, resting, and the album. The Before method marks
 * external storage mounted and clears PhotoActivity.bitmap4, a static collection that keeps its
 * contents across tests unless cleared. pickPaper goes through the add cell, the popup's gallery
 * choice and the crop result. addPaper then waits until the uploads table has one more row. Its
 * count is therefore both the grid cell to tap and the number of uploads made so far.
 */
package cn.ht.jingcai.page.worker;

import static cn.ht.jingcai.AppTestBase.waitFor;
import static cn.ht.jingcai.page.worker.WorkerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.projectBudget.ProjectBudgetTest;
import cn.ht.jingcai.stub.ShopServer;

/** 注册技师: the form with its pickers and papers; editing one's profile; the album. */
public class RegisterWorkerTest extends AppTestBase {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoActivity.bitmap4.clear();
	}

	/** Adds a paper's photo: the add cell, 从相册中选择, the gallery, then the crop; waits for the upload. */
	private static void addPaper(RegisterWorkerActivity reg, int uploads) {
		pickPaper(reg, uploads);
		waitFor(() -> table("uploads").length() == uploads + 1);
	}

	private static void pickPaper(RegisterWorkerActivity reg, int cell) {
		shadowOf(reg).setCurrentFocus(reg.findViewById(R.id.rw_et6));// where the typing left the focus
		tapRow(reg, R.id.noScrollgridview, cell);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photos).performClick();
		pickPicture(reg);
		// forResult finds the started Intent with the crop action. The result sent back carries a
		// 160×160 bitmap under the data extra as the cropped photo.
		Intent crop = forResult(reg, "com.android.camera.action.CROP");
		shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void registersAsAWorkerWithAreasBrandsFieldsAndPapers() throws Exception {
		signIn("7", "");
		WorkerListActivity list = open(WorkerListActivity.class, new Intent());
		click(list, R.id.wltext);// 注册技师
		RegisterWorkerActivity reg = next(list, RegisterWorkerActivity.class);
		click(reg, R.id.reworkbox);// the default head
		type(reg, R.id.rw_et0, "小新");
		type(reg, R.id.rw_et1, "新用户");
		type(reg, R.id.rw_et1_1, "13800000007");
		type(reg, R.id.rw_et1_2, "440106199001011234");
		type(reg, R.id.rw_et2, "广州市天河区");
		type(reg, R.id.rw_et5, "3");
		type(reg, R.id.rw_et6, "灯具安装两年");
		// Cells 0, 1 and 2 each add a paper, and after each one the uploads table holds i + 1
		// rows.
		for (int i = 0; i < 3; i++) addPaper(reg, i);
		tapRow(reg, R.id.noScrollgridview, 0);
		// Tapping the first filled cell opens the viewer, whose pager holds the three papers.
		ViewPager pager = (ViewPager) next(reg, PhotoActivity.class).findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());

		click(reg, R.id.rw_rla1);
		MechanicLevelActivity level = next(reg, MechanicLevelActivity.class);
		tapRow(level, R.id.mcllist, 2);
		answer(reg, level);
		// Row 2 of the level list comes back to the form as 高级技师.
		assertEquals("高级技师", text(reg, R.id.rw_et3));

		click(reg, R.id.rw_lay4);// 广东 → 广州 → tick 天河区
		ProvinceActivity province = next(reg, ProvinceActivity.class);
		tapRow(province, R.id.rgp_list, 0);
		CityActivity city = next(province, CityActivity.class);
		tapRow(city, R.id.rgc_list, 0);
		DistrictActivity district = next(city, DistrictActivity.class);
		// tick checks the box in row 1 of the district list. Confirming there also closes the
		// province and city pickers.
		tick(district, R.id.rgd_list, 1, R.id.rg_adropbox);
		click(district, R.id.rgd_btn);
		waitFor(() -> province.isFinishing() && city.isFinishing());
		waitShown(reg, "天河区");

		click(reg, R.id.rw_lay1);
		AtBrandActivity brand = next(reg, AtBrandActivity.class);
		tick(brand, R.id.ablist, 1, R.id.adropbox);
		click(brand, R.id.abbtn);
		answer(reg, brand);
		click(reg, R.id.rw_lay2);
		AtFieldActivity field = next(reg, AtFieldActivity.class);
		tick(field, R.id.aflist, 0, R.id.adropbox);
		click(field, R.id.afbtn);
		answer(reg, field);
		// The ticked brand and field rows show by name on the form.
		assertTrue(shown(reg).contains("雷士照明") && shown(reg).contains("灯具安装"));

		click(reg, R.id.rwtext);
		waitToast("恭喜你注册成功，请等待审核");
		JSONObject w = row("shifu", "user_id", "7");
		// The stored row has shenhe 0 for a new application, the ticked district's code, brand_id
		// 2 from brand row 1, gongcheng 1 and the chosen level.
		assertEquals("小新 0 440106 2 1 高级技师", w.getString("shifu_name") + " " + w.getString("shenhe") + " " + w.getString("district") + " "
				+ w.getString("brand_id") + " " + w.getString("gongcheng") + " " + w.getString("workl"));
		// the list, opened without filters, shows the workers and never said there were none
		waitShown(list, "张师傅");
		assertFalse(ShadowToast.showedToast("抱歉，该地区没有您需要的技师，如果需要请联系客服4000000000"));
	}

	@Test
	public void thePickersCloseWhenTappedBeforeTheirListHasCome() {
		// Each entry holds the picker class, its start Intent, and the ids of its select-all text
		// and its confirm button.
		Object[][] pickers = { { ProvinceActivity.class, new Intent(), R.id.rgp_text, R.id.rgp_btn },
				{ CityActivity.class, new Intent().putExtra("ProviceId", "440000"), R.id.rgc_text, R.id.rgc_btn },// 广东
				{ DistrictActivity.class, new Intent().putExtra("cityId", "440100"), R.id.rgd_text, R.id.rgd_btn },// 广州
				{ AtFieldActivity.class, new Intent(), R.id.aftext, R.id.afbtn } };
		for (Object[] p : pickers) {
			// Holding the ShopServer class lock keeps the list from arriving, so select-all and
			// confirm act on an empty list and must still close the picker.
			synchronized (ShopServer.class) {// the server busy: the list has not come yet
				// asSubclass turns the stored class into an Activity class, so open can build it.
				Activity picker = open(((Class<?>) p[0]).asSubclass(Activity.class), (Intent) p[1]);
				click(picker, (Integer) p[2]);// 全选
				click(picker, (Integer) p[3]);// 确定
				assertTrue(picker.getClass().getSimpleName(), picker.isFinishing());
			}
		}
	}

	@Test
	public void checksTheFormAndLetsAWorkerEditHisProfile() throws Exception {
		signIn("7", "");
		RegisterWorkerActivity reg = open(RegisterWorkerActivity.class, new Intent().putExtra("from", "wltext"));
		// The submit checks run in order: head, then nickname, contact and papers. Each fix below
		// moves the toast on to the next check.
		click(reg, R.id.rwtext);
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.reworkbox);
		click(reg, R.id.rwtext);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.rw_et0, R.id.rw_et1, R.id.rw_et1_2, R.id.rw_et2, R.id.rw_et5, R.id.rw_et6 }) type(reg, id, "1");
		// A seven-digit number is refused as a missing contact.
		type(reg, R.id.rw_et1_1, "1380000");
		click(reg, R.id.rwtext);
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.rw_et1_1, "13800000007");
		click(reg, R.id.rwtext);
		assertEquals("请上传证件正反照片及本人手持证件照", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.rw_plink);
		WorkerWeb agreement = next(reg, WorkerWeb.class);
		assertEquals("用户协议", text(agreement, R.id.uc_logintitle));
		assertTrue(ProjectBudgetTest.asset(agreement, R.id.guaranteeWeb).contains("<h3>用户协议</h3>"));

		// the worker (user 2) edits his own profile from his details, and rests
		signIn("2", "1");
		WorkerCenterActivity centre = open(WorkerCenterActivity.class, new Intent());
		click(centre, R.id.rltext6_distribution);// 我的信息
		PersonalDetails me = next(centre, PersonalDetails.class);
		waitShown(me, "正常接单");
		// pb_status switches the worker from taking orders to resting, which is stored as status
		// 2.
		click(me, R.id.pb_status);
		waitFor(() -> row("shifu", "shifu_id", "1").optString("status").equals("2"));
		click(me, R.id.pdeditinfo);
		RegisterWorkerActivity edit = next(me, RegisterWorkerActivity.class);
		// When editing, reworkl1 is hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.reworkl1).getVisibility());
		type(edit, R.id.rw_et1_1, "139");
		click(edit, R.id.rwtext);
		// On the edit form a too-short phone gets a different message from the one on the
		// registration form.
		assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.rw_et1_1, "");
		type(edit, R.id.rw_et0, "张大师");
		click(edit, R.id.rwtext);
		waitToast("恭喜你修改成功");
		waitShown(me, "张大师");
		// The emptied phone field left the stored phone as it was, while the name change was
		// saved.
		assertEquals("13800000002", row("shifu", "shifu_id", "1").getString("tel"));
	}

	@Test
	public void resubmittingAfterARefusalKeepsThePapersApartAndAsksForTheArea() throws Exception {
		signIn("7", "");
		// Opened with from set to shenhe, the form used when resubmitting after a refusal.
		RegisterWorkerActivity reg = open(RegisterWorkerActivity.class, new Intent().putExtra("from", "shenhe"));
		click(reg, R.id.userPic);// the avatar picker, called off
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_cancels).performClick();
		click(reg, R.id.reworkbox);
		for (int id : new int[] { R.id.rw_et0, R.id.rw_et1, R.id.rw_et1_2, R.id.rw_et2, R.id.rw_et5, R.id.rw_et6 }) type(reg, id, "1");
		type(reg, R.id.rw_et1_1, "13800000007");
		// With the server stopped, the upload fails, and neither idCardData nor bmp keeps the
		// photo.
		ShopServer.stop();// a paper whose upload fails leaves the form
		pickPaper(reg, 0);
		waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, reg.idCardData.size() + reg.bmp.size());
		ShopServer.start();
		// The failed upload left no uploads row, so addPaper's counts start from 0 again.
		for (int i = 0; i < 3; i++) addPaper(reg, i);
		assertEquals(3, reg.bmp.size());
		click(reg, R.id.rw_rla1);
		MechanicLevelActivity level = next(reg, MechanicLevelActivity.class);
		tapRow(level, R.id.mcllist, 2);
		answer(reg, level);
		click(reg, R.id.rwtext);
		// The level is set but no service area is, so the submit is refused asking for the area.
		assertEquals("请选择服务区域", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWorkerAddsPhotosToHisAlbum() throws Exception {
		signIn("2", "1");
		WorkerCenterActivity centre = open(WorkerCenterActivity.class, new Intent());
		click(centre, R.id.rltext6_distribution);
		PersonalDetails me = next(centre, PersonalDetails.class);
		click(me, R.id.pd_tx2);// 个人相册
		click(me, R.id.pphotoupload);
		UploadPhotoActivity upload = next(me, UploadPhotoActivity.class);
		// Cell 0 of the upload grid opens the photo choice, whose gallery button is then found on
		// the upload screen.
		tapRow(upload, R.id.leaveApply_uploadPhotoGridview, 0);
		click(upload, R.id.item_popupwindows_Photos);
		pickPicture(upload);
		waitFor(() -> table("uploads").length() == 1);
		click(upload, R.id.save_btn);
		waitToast("上传成功");
		// Saving stores a shifu_album row for worker 1.
		assertEquals("1", row("shifu_album", "shifu_id", "1").getString("shifu_id"));

		// A fresh details screen opened with sfid 1 shows the album count as 相册(1).
		PersonalDetails again = open(PersonalDetails.class, new Intent().putExtra("sfid", "1"));
		click(again, R.id.pd_tx2);
		waitShown(again, "相册(1)");
		tapRow(again, R.id.pphotogrid, 0);
		PictureActivity picture = next(again, PictureActivity.class);
		// The picture viewer's pager holds the one uploaded photo.
		assertEquals(1, ((ViewPager) picture.findViewById(R.id.viewpager)).getAdapter().getCount());
	}
}
