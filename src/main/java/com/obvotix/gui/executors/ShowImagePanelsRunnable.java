package com.obvotix.gui.executors;

/**
 * Shows the image container and layout; 0 is View.VISIBLE.
 */
final class ShowImagePanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  ShowImagePanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.imageContainer.setVisibility(0);
    popup.imageLayout.setVisibility(0);
  }
}
