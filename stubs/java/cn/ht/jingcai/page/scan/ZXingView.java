/*
 * STAND-IN: the ZXing scanner view. Its camera is the stand-in frame source of QRCodeView
 * (pictures handed in through decodeImage(Bitmap)); the decoding is real, with ZXing core.
 */
package cn.ht.jingcai.page.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 用 ZXing 识别条码和二维码的扫描控件
 */
public class ZXingView extends QRCodeView {

	public ZXingView(Context context) {
		super(context);
	}

	public ZXingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected String processData(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		// A fresh reader per frame: frames are decoded on worker threads.
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(decodeHints());
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			// HybridBinarizer misses some evenly lit or small codes; try the global one too.
			reader.reset();
		}
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	// Goods bar codes (EAN/UPC/Code 128...) and QR codes, whichever scan box style is shown.
	private static Map<DecodeHintType, Object> decodeHints() {
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.CODABAR);
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.PDF_417);
		formats.add(BarcodeFormat.AZTEC);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		return hints;
	}
}
