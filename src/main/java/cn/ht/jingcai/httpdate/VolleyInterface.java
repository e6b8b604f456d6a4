package cn.ht.jingcai.httpdate;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Callbacks of a VolleyRequest: subclasses get the body text in onMySuccess and the failure
 * in onMyError. Listeners given to the constructor (the shared static ones by default, which
 * stay null unless a screen sets them) are told as well, after the subclass.
 */
public abstract class VolleyInterface {

	public static Response.Listener<String> mListener;
	public static Response.ErrorListener mErrorListener;

	public Context mContext;
	private final Response.Listener<String> extraListener;
	private final Response.ErrorListener extraErrorListener;

	public VolleyInterface(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this.mContext = context;
		this.extraListener = listener;
		this.extraErrorListener = errorListener;
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);

	/** Listener for the request's body. */
	public Response.Listener<String> loadingListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
				if (extraListener != null) {
					extraListener.onResponse(response);
				}
			}
		};
	}

	/** Listener for the request's failure. */
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
				if (extraErrorListener != null) {
					extraErrorListener.onErrorResponse(error);
				}
			}
		};
	}
}
