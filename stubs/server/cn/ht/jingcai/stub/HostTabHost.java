/*
 * THE HOST'S PART (Robolectric), not the app's. Robolectric's ShadowTabHost only keeps a list of
 * tab specs and never shows a tab's content; this shadow lets the real TabHost code run (tab
 * indicators in the TabWidget, the current tab's content in the tab content frame, an Intent
 * tab's activity through the LocalActivityManager). Registered for every test in
 * src/test/resources/robolectric.properties.
 */
package cn.ht.jingcai.stub;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
