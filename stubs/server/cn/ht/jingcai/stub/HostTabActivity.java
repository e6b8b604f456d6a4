/*
 * THE HOST'S PART (Robolectric), not the app's. Robolectric's own ShadowTabActivity hands out a
 * fresh, empty TabHost from getTabHost(); this shadow lets the real TabActivity code run instead,
 * so getTabHost() is the layout's android.R.id.tabhost, set up with the activity's
 * LocalActivityManager (see HostLocalActivityManager) as on a phone. Registered for every test
 * in src/test/resources/robolectric.properties.
 */
package cn.ht.jingcai.stub;

import android.app.Activity;
import android.app.TabActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {

	@RealObject
	private TabActivity real;

	/** As ActivityGroup's own: the embedded activity that is resumed now. */
	@Override
	@Implementation
	protected Activity getCurrentActivity() {
		return real.getLocalActivityManager().getCurrentActivity();
	}
}
