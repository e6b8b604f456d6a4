package cn.ht.jingcai.httpdate;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on a pool thread; the answer is handed to the callback on the main thread.
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final int TIMEOUT = 10000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches url and gives its body as text to callBack.onSusscess, or a reason to
	 * callBack.onError when the request fails or the status is not 200.
	 */
	public void getJson(final String url, final HttpCallBack callBack) {
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setDoInput(true);
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						body = readText(conn.getInputStream());
					} else {
						error = "HTTP " + code;
					}
				} catch (Exception e) {
					error = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String result = body;
				final String reason = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callBack.onSusscess(result);
						} else {
							callBack.onError(reason);
						}
					}
				});
			}
		});
	}

	private static String readText(InputStream is) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			is.close();
		}
	}

	/** Answer of getJson, called on the main thread. */
	public static abstract class HttpCallBack {

		/** The body of a successful request. */
		public abstract void onSusscess(String t);

		/** The request failed; strResult says why. */
		public void onError(String strResult) {
			Log.e(TAG, "request failed: " + strResult);
		}
	}
}
