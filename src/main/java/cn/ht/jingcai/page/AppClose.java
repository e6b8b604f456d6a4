package cn.ht.jingcai.page;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the screens that registered themselves in onCreate, so that they can be closed together.
 * exit() closes the screens stacked over the main tab screen and so goes back to it; exitAll()
 * closes every registered screen, the tabs' own screens included.
 */
public class AppClose {

	private static AppClose instance;

	private final List<Activity> activityList = new LinkedList<Activity>();

	private AppClose() {
	}

	public static synchronized AppClose getInstance() {
		if (instance == null) {
			instance = new AppClose();
		}
		return instance;
	}

	/** Registers a screen; a screen registered twice is kept once. */
	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		purge();
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every registered screen that stands on its own. Screens embedded in the main tab
	 * host (they have a parent) stay: finishing one of them would finish the tab host as well.
	 */
	public void exit() {
		for (Activity activity : snapshot()) {
			if (activity.getParent() == null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		synchronized (this) {
			purge();
		}
	}

	/** Finishes every registered screen, the tab screens and so the main screen included. */
	public void exitAll() {
		List<Activity> all = snapshot();
		synchronized (this) {
			activityList.clear();
		}
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	private synchronized List<Activity> snapshot() {
		// Newest first, so the top screen closes before the ones under it.
		List<Activity> copy = new ArrayList<Activity>(activityList);
		Collections.reverse(copy);
		return copy;
	}

	/** Drops the screens that have already finished. */
	private void purge() {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			if (activity.isFinishing() || activity.isDestroyed()) {
				activityList.remove(i);
			}
		}
	}
}
