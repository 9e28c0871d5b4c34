/*
 * Sets both project views VISIBLE, container first, without touching alpha, unlike
 * RestoreProjectPanelsRunnable.
 */
package com.obvotix.gui.executors;

import android.view.View;

/**
 * Shows the project container and layout.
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
    popup.projectContainer.setVisibility(View.VISIBLE);
    popup.projectLayout.setVisibility(View.VISIBLE);
  }
}
