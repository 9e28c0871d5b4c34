/*
 * A Runnable whose run is empty; it only stores the popup it is given.
 */
package com.obvotix.gui.executors;

final class TabHostShownRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  TabHostShownRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run() {}
}
