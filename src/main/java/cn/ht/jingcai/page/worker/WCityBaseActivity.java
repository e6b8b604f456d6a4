package cn.ht.jingcai.page.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.ht.jingcai.page.BaseActivity;

/**
 * Base of a worker's area pickers (province, city, district). The screens of one pick are
 * stacked; when the deepest one saves, it sends the "Exitcity" broadcast and every picker under
 * it closes too. Pressing home also closes them, so no half-made pick is left behind. Both
 * receivers are registered here; the subclasses unregister them in onDestroy.
 */
public class WCityBaseActivity extends BaseActivity {

	/** Action the pickers send once the areas are saved. */
	protected static final String ACTION_EXIT_CITY = "Exitcity";

	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	/** Closes this picker when the home key is pressed. */
	protected BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
					&& SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON))) {
				finish();
			}
		}
	};

	/** Closes this picker when a picker above it has saved the areas. */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_EXIT_CITY.equals(intent.getAction()) && !isFinishing()) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_EXIT_CITY));
	}
}
