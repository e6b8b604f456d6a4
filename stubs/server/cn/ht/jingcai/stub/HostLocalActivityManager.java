/*
 * THE HOST'S PART (Robolectric), not the app's. The real LocalActivityManager launches an embedded
 * activity (a TabHost's Intent tab) through ActivityThread.startActivityNow, which Robolectric's
 * ActivityThread cannot do. This shadow keeps the real manager's bookkeeping (one record per id,
 * reused as long as the same activity is asked for; FLAG_ACTIVITY_CLEAR_TOP or another activity
 * restarts it; single mode pauses the previous one; the group's lifecycle is passed on) and runs
 * each embedded activity through Robolectric's ActivityController, with the group as its parent.
 * As on a phone the embedded window is not added to the window manager: its decor view goes into
 * the tab content. The children's saved instance state is not kept. Registered for every test in
 * src/test/resources/robolectric.properties.
 */
package cn.ht.jingcai.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
	// The real manager's states.
	static final int INITIALIZING = 1, CREATED = 2, STARTED = 3, RESUMED = 4, DESTROYED = 5;

	private static class Record {
		final String id;
		Intent intent;
		ActivityInfo info;
		ActivityController<? extends Activity> controller;
		Window window;
		int state = INITIALIZING;

		Record(String id) {
			this.id = id;
		}
	}

	@RealObject
	private LocalActivityManager real;
	private final Map<String, Record> records = new LinkedHashMap<String, Record>();
	private Record resumed;
	private int curState = INITIALIZING;

	private Activity parent() {
		return ReflectionHelpers.getField(real, "mParent");
	}

	private boolean singleMode() {
		return ReflectionHelpers.getField(real, "mSingleMode");
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		if (curState == INITIALIZING) {
			throw new IllegalStateException("Activities can't be added until the containing group has been created.");
		}
		Record r = records.get(id);
		boolean adding = r == null;
		boolean sameIntent = !adding && r.intent != null && r.intent.filterEquals(intent);
		ActivityInfo info = intent.resolveActivityInfo(parent().getPackageManager(), 0);
		if (info == null) {
			throw new RuntimeException("Unable to resolve activity for: " + intent);
		}
		if (singleMode() && resumed != null && resumed != r && curState == RESUMED) {
			moveToState(resumed, STARTED);
		}
		if (adding) {
			r = new Record(id);
			records.put(id, r);
		} else if (r.controller != null) {
			if (info.name.equals(r.info.name) && info.packageName.equals(r.info.packageName)) {
				boolean reuse = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
						|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
				if (reuse) {
					// The activity wants onNewIntent().
					r.controller.newIntent(intent);
				}
				if (reuse || sameIntent && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
					r.intent = intent;
					moveToState(r, curState);
					if (singleMode()) resumed = r;
					return r.window;
				}
			}
			destroy(r);
		}
		r.intent = intent;
		r.info = info;
		r.state = INITIALIZING;
		moveToState(r, curState);
		if (singleMode()) resumed = r;
		return r.window;
	}

	private void moveToState(Record r, int desired) {
		if (r.state == DESTROYED) return;
		if (r.state == INITIALIZING) {
			Class<? extends Activity> type;
			try {
				type = Class.forName(r.info.name, true, HostLocalActivityManager.class.getClassLoader()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			r.controller = Robolectric.buildActivity(type, r.intent);
			Shadows.shadowOf(r.controller.get()).setParent(parent());
			r.controller.create().start().postCreate(null);
			r.window = r.controller.get().getWindow();
			r.state = STARTED;
			if (desired == RESUMED) {
				r.controller.resume();
				r.state = RESUMED;
			}
			// As the real one: a child started during the group's onCreate runs ahead of it.
			return;
		}
		switch (r.state) {
		case CREATED:
			if (desired >= STARTED) {
				r.controller.restart();
				r.state = STARTED;
			}
			if (desired == RESUMED) {
				r.controller.resume();
				r.state = RESUMED;
			}
			break;
		case STARTED:
			if (desired == RESUMED) {
				r.controller.resume();
				r.state = RESUMED;
			} else if (desired == CREATED) {
				r.controller.stop();
				r.state = CREATED;
			}
			break;
		case RESUMED:
			if (desired <= STARTED) {
				r.controller.pause();
				r.state = STARTED;
			}
			if (desired == CREATED) {
				r.controller.stop();
				r.state = CREATED;
			}
			break;
		default:
			break;
		}
	}

	private Window destroy(Record r) {
		Window w = r.window;
		if (r.controller != null) {
			if (r.state == RESUMED) r.controller.pause();
			if (r.state >= STARTED) r.controller.stop();
			r.controller.destroy();
		}
		r.controller = null;
		r.window = null;
		r.state = DESTROYED;
		if (resumed == r) resumed = null;
		return w;
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		Record r = records.get(id);
		if (r == null) return null;
		Window w = destroy(r);
		if (finish) records.remove(id);
		return w;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return resumed == null || resumed.controller == null ? null : resumed.controller.get();
	}

	@Implementation
	protected String getCurrentId() {
		return resumed == null ? null : resumed.id;
	}

	@Implementation
	protected Activity getActivity(String id) {
		Record r = records.get(id);
		return r == null || r.controller == null ? null : r.controller.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
		curState = CREATED;
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		curState = RESUMED;
		if (singleMode()) {
			if (resumed != null) moveToState(resumed, RESUMED);
		} else {
			for (Record r : new ArrayList<Record>(records.values())) moveToState(r, RESUMED);
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		curState = STARTED;
		if (singleMode()) {
			if (resumed != null) moveToState(resumed, STARTED);
		} else {
			for (Record r : new ArrayList<Record>(records.values())) {
				if (r.state == RESUMED) moveToState(r, STARTED);
			}
		}
	}

	@Implementation
	protected void dispatchStop() {
		curState = CREATED;
		for (Record r : new ArrayList<Record>(records.values())) moveToState(r, CREATED);
	}

	@Implementation
	protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
		return null;
	}

	@Implementation
	protected void removeAllActivities() {
		dispatchDestroy(true);
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (Record r : new ArrayList<Record>(records.values())) {
			if (r.controller != null && finishing) r.controller.get().finish();
			destroy(r);
		}
		records.clear();
		curState = DESTROYED;
	}
}
