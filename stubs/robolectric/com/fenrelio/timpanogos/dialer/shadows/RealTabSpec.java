// Stand-in for Robolectric's own TabSpec shadow: with no @Implementation here, the real TabSpec builds
// each tab's indicator view.
package com.fenrelio.timpanogos.dialer.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
