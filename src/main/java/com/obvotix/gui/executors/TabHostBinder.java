/*
 * Tab-change listener that is also handed the TabHost it watches.
 */
package com.obvotix.gui.executors;

import android.widget.TabHost;

interface TabHostBinder extends TabHost.OnTabChangeListener
{
    void bindTabHost(TabHost tabHost);
}
