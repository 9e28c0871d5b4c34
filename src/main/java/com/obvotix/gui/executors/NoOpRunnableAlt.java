package com.obvotix.gui.executors;

/**
 * Empty Runnable; run() leaves the held popup untouched.
 */
final class NoOpRunnableAlt
  implements Runnable
{
  final ExportProjectPopup popup;
  
  NoOpRunnableAlt(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run() {}
}
