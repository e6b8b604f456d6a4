/*
 * Renders bar codes with ZXing's MultiFormatWriter into bitmaps and hands them to the scanner view
 * as if the camera had seen them. It then checks the goods search that a decoded code starts, and
 * the toasts for codes that match no goods, for codes that are not bar codes, and for an empty
 * search field.
 */
package cn.ht.jingcai.page.scan;

import static cn.ht.jingcai.page.ShopStreetTest.toast;
import static cn.ht.jingcai.page.ShopStreetTest.names;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;
import cn.ht.jingcai.AppTestBase;
import cn.ht.jingcai.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class ZXingCodeActivityTest extends AppTestBase {

	/** What the camera sees: the code printed black on white with a quiet zone. */
	private static Bitmap picture(String text, BarcodeFormat format) throws Exception {
		// Produces 400 by 400 for QR codes and 400 by 160 for linear codes; the writer's default
		// margin provides the white border around the code.
		BitMatrix m = new MultiFormatWriter().encode(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 160);
		int[] px = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			// The pixel array is filled row by row, at index y*width+x, with black for set modules
			// and white for the rest.
			for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		}
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		// The stride equals the width because the array has no padding between rows.
		b.setPixels(px, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
		return b;
	}

	private static ZXingCodeActivity open() {
		// The activity is opened with an empty userID extra, as the search only needs the code.
		return Robolectric.buildActivity(ZXingCodeActivity.class, new Intent().putExtra("userID", "")).setup().get();
	}

	@Test
	public void scanningAGoodsBarCodeShowsThatGoods() throws Exception {
		ZXingCodeActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.goods_Lv);
		((ZXingView) a.findViewById(R.id.zxingview)).decodeImage(picture("6901234560107", BarcodeFormat.EAN_13));
		// The view's text must match before the search field is checked, so the search has
		// finished by then.
		waitFor(() -> names(list).equals("晶彩拉布灯箱 60×90cm|"));
		assertEquals("6901234560107", ((TextView) a.findViewById(R.id.zxing_edit)).getText().toString());
	}

	@Test
	public void refusesWhatIsNoGoodsBarCode() throws Exception {
		ZXingCodeActivity a = open();
		ZXingView scanner = (ZXingView) a.findViewById(R.id.zxingview);
		// The code is a well-formed EAN-13, so it is decoded and searched; only the search result
		// is empty.
		scanner.decodeImage(picture("6901234560114", BarcodeFormat.EAN_13)); // a bar code no goods has
		waitFor(() -> toast().equals("无此内容"));
		scanner.decodeImage(picture("http://example.com", BarcodeFormat.QR_CODE));
		waitFor(() -> ShadowToast.showedToast("请扫描有效的条形码")); // the search that follows may say 无此内容 again
		((TextView) a.findViewById(R.id.zxing_edit)).setText("");
		// An empty field is refused without a request, so the toast is read at once without
		// waiting.
		a.findViewById(R.id.zxing_dosearch).performClick();
		assertEquals("请输入条形码后搜索", toast());
	}
}
