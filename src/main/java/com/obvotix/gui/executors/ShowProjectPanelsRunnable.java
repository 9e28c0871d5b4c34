package com.obvotix.gui.executors;

/**
 * Shows the project container and layout; 0 is View.VISIBLE.
 */
final class ShowProjectPanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  ShowProjectPanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.projectContainer.setVisibility(0);
    popup.projectLayout.setVisibility(0);
  }
}
