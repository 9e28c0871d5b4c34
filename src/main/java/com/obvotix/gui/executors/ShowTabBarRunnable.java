/*
 * Switches the popup from its source list to its tab host: the list is set GONE, which frees its
 * space, and the tab host becomes visible.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class ShowTabBarRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  ShowTabBarRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.sourceList.setVisibility(View.GONE);
    popup.tabHost.setVisibility(View.VISIBLE);
  }
}
