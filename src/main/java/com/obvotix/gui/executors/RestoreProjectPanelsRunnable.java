package com.obvotix.gui.executors;

/**
 * Makes the project layout and container fully opaque and visible; 0 is View.VISIBLE.
 */
final class RestoreProjectPanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  RestoreProjectPanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.projectLayout.setAlpha(1.0F);
    popup.projectContainer.setAlpha(1.0F);
    popup.projectLayout.setVisibility(0);
    popup.projectContainer.setVisibility(0);
  }
}
