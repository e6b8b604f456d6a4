package cn.ht.jingcai.page;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache: the files in the internal cache folder and, when the card is there,
 * in the external one. The folders themselves stay, so caches that keep a folder open (Volley's
 * disk cache) go on working.
 */
public class DataCleanManager {

	private DataCleanManager() {
	}

	/** Deletes every cached file of the app. */
	public static void clearAllCache(Context context) {
		deleteFiles(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFiles(context.getExternalCacheDir());
		}
	}

	private static void deleteFiles(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteFiles(child);
			} else {
				child.delete();
			}
		}
	}
}
