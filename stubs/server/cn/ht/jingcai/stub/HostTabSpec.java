/*
 * THE HOST'S PART (Robolectric), not the app's: lets the real TabHost.TabSpec code run in place
 * of Robolectric's ShadowTabSpec, so that a tab's indicator and content strategies exist for the
 * real TabHost (see HostTabHost).
 */
package cn.ht.jingcai.stub;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
