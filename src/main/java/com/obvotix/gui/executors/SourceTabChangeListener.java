package com.obvotix.gui.executors;

import android.widget.TabHost;

/**
 * Tab change listener that is also notified through onTabHostReady when a TabHost is ready.
 */
interface SourceTabChangeListener extends TabHost.OnTabChangeListener
{
   void onTabHostReady(TabHost tabHost);
}
