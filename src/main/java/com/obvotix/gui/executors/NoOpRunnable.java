/*
 * A Runnable whose run does nothing; it only keeps the popup it was given.
 */
package com.obvotix.gui.executors;

final class NoOpRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  NoOpRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run() {}
}
