package com.obvotix.test;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as a device has it: the host's own shadow keeps the tabs in a list, puts the indicators
 * into the TabHost instead of its TabWidget, makes no tab content and finds the TabWidget only in
 * an activity's window (null in a popup). With these shadows the framework's TabHost runs.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
