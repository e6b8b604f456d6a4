/*
 * Checks the worker list screen. Each test opens it with project 1, service 3, way 16 and a
 * latitude and longitude, then waits for the list to fill. The tests then filter it by name, sort
 * it by rating, pick another district in a wheel popup, or open it far away to get the no-worker
 * toast. Rows are read as the user_name of each WorkInfoBean in the adapter.
 */
package cn.ht.jingcai.page.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;
import cn.ht.jingcai.wheel.widget.WheelView;

public class WorkerListActivityTest extends AppTestBase {

	private WorkerListActivity open(String lat, String lng) {
		// Every test asks for the same gongcheng, fuwu and typeid; only the place changes.
		Intent intent = new Intent().putExtra("gongcheng", "1").putExtra("fuwu", "3").putExtra("typeid", "16")
				.putExtra("lat", lat).putExtra("lng", lng);
		return Robolectric.buildActivity(WorkerListActivity.class, intent).setup().get();
	}

	private static String names(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		// A null adapter gives an empty string, which the tests wait past; items that are not
		// WorkInfoBean are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof WorkInfoBean) b.append(((WorkInfoBean) a.getItem(i)).user_name).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void listsTheWorkersNearThePlaceAndFindsOneByName() {
		WorkerListActivity a = open("23.13", "113.32");
		ListView list = (ListView) a.findViewById(R.id.workerlist);
		waitFor(() -> !names(list).isEmpty());
		// 王师傅 works in Shenzhen, out of reach; the others offer project 1, service 3 and way 16.
		assertEquals("张师傅 李师傅 赵师傅", names(list));

		((TextView) a.findViewById(R.id.wlsearch)).setText("李");
		// The name filter runs when the search icon is clicked, not while typing.
		a.findViewById(R.id.wlsearchImg).performClick();
		waitFor(() -> names(list).equals("李师傅"));
	}

	@Test
	public void sortsByRatingWhenChosen() {
		WorkerListActivity a = open("23.13", "113.32");
		ListView list = (ListView) a.findViewById(R.id.workerlist);
		waitFor(() -> !names(list).isEmpty());
		// position 2 of the rating spinner is 由低到高
		((android.widget.Spinner) a.findViewById(R.id.wlspin3)).setSelection(2);
		// 由低到高 gives the reverse of the order the first test sees by default.
		waitFor(() -> names(list).equals("赵师傅 李师傅 张师傅"));
	}

	@Test
	public void aCityChosenInThePopupReloadsTheListForIt() {
		WorkerListActivity a = open("23.13", "113.32");
		ListView list = (ListView) a.findViewById(R.id.workerlist);
		waitFor(() -> !names(list).isEmpty());
		// wllayout opens the wheel popup, whose content view is taken from the latest popup
		// window.
		a.findViewById(R.id.wllayout).performClick();
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(2); // 广东, 广州
		((WheelView) wheel.findViewById(R.id.id_district)).setCurrentItem(2); // 海珠区, which 李师傅 does not serve
		wheel.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> names(list).equals("张师傅 赵师傅"));
	}

	@Test
	public void saysSoWhenNoWorkerServesThePlace() {
		// Coordinates far from every listed worker; only the start of the toast is checked.
		open("39.90", "116.40");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("抱歉，该地区没有"));
	}
}
