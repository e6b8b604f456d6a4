/*
 * STAND-IN: scanner view with a stand-in camera. The app was built against a camera scanner view
 * (the BGAQRCode-Android style QRCodeView/ZXingView API: startCamera, startSpot, showScanRect...),
 * but a camera is a device and cannot be had here. The "camera" of this view is a plain frame
 * source: decodeImage(Bitmap) hands it a picture (from a test or a caller), and while the camera
 * is started and recognition is on, the most recent picture is decoded once and the text is
 * reported to the Delegate on the main thread. Flashlight calls only keep their state.
 */
package cn.ht.jingcai.page.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描控件基类：预览、扫描框和识别开关；识别本身由子类 processData 完成
 */
public abstract class QRCodeView extends View {

	/**
	 * 扫描结果回调，在主线程调用
	 */
	public interface Delegate {
		/** 识别成功，result 为码中的文字 */
		void onScanQRCodeSuccess(String result);

		/** 打开相机出错 */
		void onScanQRCodeOpenCameraError();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Delegate mDelegate;

	private boolean mPreviewing;// 相机已打开（预览中）
	private boolean mSpotting;// 正在识别
	private boolean mDecoding;// 有一帧正在后台解码
	private boolean mDestroyed;
	private boolean mShowScanRect;
	private boolean mBarcodeStyle;// true: 条码扫描框（扁长），false: 二维码扫描框（正方形）
	private boolean mFlashlightOn;

	private Bitmap mPendingFrame;// 还未识别的最新一帧
	private Bitmap mPreviewFrame;// 预览中显示的一帧

	public QRCodeView(Context context) {
		this(context, null);
	}

	public QRCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * 打开相机开始预览，但并不开始识别
	 */
	public void startCamera() {
		if (mDestroyed) {
			// A destroyed view has released its camera for good.
			if (mDelegate != null) {
				mDelegate.onScanQRCodeOpenCameraError();
			}
			return;
		}
		mPreviewing = true;
		invalidate();
		trySpot();
	}

	/**
	 * 关闭相机预览，同时停止识别
	 */
	public void stopCamera() {
		mPreviewing = false;
		mSpotting = false;
		mFlashlightOn = false;
		invalidate();
	}

	/**
	 * 开始识别：识别到一次结果后停止，需要再次调用
	 */
	public void startSpot() {
		mSpotting = true;
		trySpot();
	}

	/**
	 * 显示扫描框
	 */
	public void showScanRect() {
		mShowScanRect = true;
		invalidate();
	}

	/**
	 * 切换成扫描条码样式
	 */
	public void changeToScanBarcodeStyle() {
		mBarcodeStyle = true;
		invalidate();
	}

	/**
	 * 切换成扫描二维码样式
	 */
	public void changeToScanQRCodeStyle() {
		mBarcodeStyle = false;
		invalidate();
	}

	/**
	 * 打开闪光灯（相机打开时才有效）
	 */
	public void openFlashlight() {
		if (mPreviewing) {
			mFlashlightOn = true;
		}
	}

	/**
	 * 关闭闪光灯
	 */
	public void closeFlashlight() {
		mFlashlightOn = false;
	}

	/**
	 * 销毁扫描控件：关闭相机，丢弃未识别的画面，不再回调
	 */
	public void onDestroy() {
		stopCamera();
		mDestroyed = true;
		mPendingFrame = null;
		mPreviewFrame = null;
		mDelegate = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stand-in camera feed: hands the view the picture its camera "sees". The picture is shown as
	 * the preview and decoded once while the camera is open and recognition is on; otherwise it
	 * waits for startCamera()/startSpot(). A newer picture replaces one not yet decoded.
	 */
	public void decodeImage(final Bitmap bitmap) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					decodeImage(bitmap);
				}
			});
			return;
		}
		if (mDestroyed || bitmap == null) {
			return;
		}
		mPendingFrame = bitmap;
		mPreviewFrame = bitmap;
		invalidate();
		trySpot();
	}

	/**
	 * 从画面中识别出文字，识别不到返回 null；在后台线程调用
	 */
	protected abstract String processData(Bitmap frame);

	// Main thread only: decodes the pending frame on a worker thread when the camera is open,
	// recognition is on and no other frame is being decoded.
	private void trySpot() {
		if (!mPreviewing || !mSpotting || mDecoding || mPendingFrame == null) {
			return;
		}
		final Bitmap frame = mPendingFrame;
		mPendingFrame = null;
		mDecoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					text = processData(frame);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				final String result = text;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onFrameDecoded(result);
					}
				});
			}
		}, "QRCodeView-decode").start();
	}

	private void onFrameDecoded(String result) {
		mDecoding = false;
		if (mDestroyed) {
			return;
		}
		if (result != null && mPreviewing && mSpotting) {
			// One hit per startSpot(), as with a real scanner; the caller restarts recognition.
			mSpotting = false;
			if (mDelegate != null) {
				mDelegate.onScanQRCodeSuccess(result);
			}
		}
		// A frame without a code is dropped; a newer frame may be waiting.
		trySpot();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		if (mPreviewing && mPreviewFrame != null) {
			// Fit the picture into the view, keeping its proportions.
			float scale = Math.min((float) w / mPreviewFrame.getWidth(),
					(float) h / mPreviewFrame.getHeight());
			float dw = mPreviewFrame.getWidth() * scale;
			float dh = mPreviewFrame.getHeight() * scale;
			RectF dst = new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
			canvas.drawBitmap(mPreviewFrame, null, dst, mPaint);
		}
		if (mShowScanRect) {
			int boxW = w * 2 / 3;
			int boxH = mBarcodeStyle ? boxW / 2 : boxW;
			if (boxH > h * 2 / 3) {
				boxH = h * 2 / 3;
			}
			Rect box = new Rect((w - boxW) / 2, (h - boxH) / 2, (w + boxW) / 2, (h + boxH) / 2);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(4);
			mPaint.setColor(Color.GREEN);
			canvas.drawRect(box, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
		}
	}
}
