package cn.ht.jingcai.httpdate;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Builds string requests on the application's queue for a VolleyInterface.
 */
public class VolleyRequest {

	private VolleyRequest() {
	}

	/**
	 * GETs url under tag. An older request with the same tag is cancelled first, so only the
	 * latest answer reaches the screen.
	 */
	public static void RequestGet(Context context, String url, String tag, VolleyInterface vif) {
		Myapplication.getHttpQueues().cancelAll(tag);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				vif.loadingListener(), vif.errorListener()) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text;
				try {
					text = new String(response.data, charset(response.headers));
				} catch (UnsupportedEncodingException e) {
					text = new String(response.data);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setTag(tag);
		Myapplication.getHttpQueues().add(request);
	}

	/** The charset the server names, else UTF-8 (Volley alone would fall back to ISO-8859-1). */
	private static String charset(Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				if (e.getKey() == null || e.getValue() == null
						|| !e.getKey().equalsIgnoreCase("Content-Type")) {
					continue;
				}
				for (String part : e.getValue().split(";")) {
					String p = part.trim();
					if (p.toLowerCase().startsWith("charset=")) {
						return p.substring("charset=".length()).replace("\"", "").trim();
					}
				}
			}
		}
		return "UTF-8";
	}
}
