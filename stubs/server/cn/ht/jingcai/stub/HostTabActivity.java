/*
 * THE HOST'S PART (Robolectric), not the app's. Robolectric's own ShadowTabActivity hands out a
 * fresh, empty TabHost from getTabHost(); this shadow (a ShadowTabActivity still, for shadowOf)
 * runs the real TabActivity code instead: getTabHost() is the layout's android.R.id.tabhost, set
 * up with the activity's LocalActivityManager (see HostLocalActivityManager) as on a phone.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
package cn.ht.jingcai.stub;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TabActivity.class)
public class HostTabActivity extends ShadowTabActivity {

	@RealObject
	private TabActivity real;

	@Override
	@Implementation
	protected TabHost getTabHost() {
		return reflector(Real.class, real).getTabHost();
	}

	@Override
	@Implementation
	protected TabWidget getTabWidget() {
		return reflector(Real.class, real).getTabWidget();
	}

	/** As ActivityGroup's own: the embedded activity that is resumed now. */
	@Override
	@Implementation
	protected Activity getCurrentActivity() {
		return real.getLocalActivityManager().getCurrentActivity();
	}

	@ForType(TabActivity.class)
	interface Real {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}
}
