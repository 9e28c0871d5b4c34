/*
 * Sets both views VISIBLE, container first, and leaves alpha as it is, unlike the restore
 * runnables, which also set it to 1.
 */
package com.obvotix.gui.executors;

import android.view.View;

/**
 * Shows the image container and layout.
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
    popup.imageContainer.setVisibility(View.VISIBLE);
    popup.imageLayout.setVisibility(View.VISIBLE);
  }
}
