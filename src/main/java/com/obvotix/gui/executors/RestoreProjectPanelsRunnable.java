/*
 * Alpha is set to 1 before visibility, so the views never show at a partial alpha left on them; a
 * sibling runnable applies the same steps to the PDF panels.
 */
package com.obvotix.gui.executors;

import android.view.View;

/**
 * Makes the project layout and container fully opaque and visible.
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
    popup.projectLayout.setVisibility(View.VISIBLE);
    popup.projectContainer.setVisibility(View.VISIBLE);
  }
}
