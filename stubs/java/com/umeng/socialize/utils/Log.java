/*
 * STAND-IN for the Umeng sharing SDK's log utility (com.umeng.socialize.utils.Log), an outside SDK
 * that cannot be had here. Only the static methods the app calls; they forward to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
	// Tag used by the one-argument methods, which name no tag.
	public static final String TAG = "umengsocial";

	private Log() {
	}

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
