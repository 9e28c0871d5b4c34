package com.obvotix.gui.executors;

/**
 * Swaps the source list (GONE) for the tab host (VISIBLE).
 */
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
    popup.sourceList.setVisibility(8);
    popup.tabHost.setVisibility(0);
  }
}
