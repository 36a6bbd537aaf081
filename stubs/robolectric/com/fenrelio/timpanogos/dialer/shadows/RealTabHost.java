// Stand-in for Robolectric's own TabHost shadow, which fakes the tabs: with no @Implementation here,
// the framework's real TabHost code runs, so the tab strip is drawn and its tabs can be tapped.
package com.fenrelio.timpanogos.dialer.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
