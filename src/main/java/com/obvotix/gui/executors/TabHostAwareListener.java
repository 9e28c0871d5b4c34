/*
 * A tab-change listener that is given the TabHost it serves through setTabHost.
 */
package com.obvotix.gui.executors;

import android.widget.TabHost;

interface TabHostAwareListener extends TabHost.OnTabChangeListener {
    void setTabHost(TabHost tabHost);
}
