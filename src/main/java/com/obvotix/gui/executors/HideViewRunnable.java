/*
 * Removes the given view from layout by setting it GONE, so it stops taking space, unlike an
 * INVISIBLE view.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class HideViewRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  final View hiddenView;
  
  HideViewRunnable(ExportProjectPopup popup, View hiddenView)
  {
    this.popup = popup;
    this.hiddenView = hiddenView;
  }
  
  @Override
  public final void run()
  {
    hiddenView.setVisibility(View.GONE);
  }
}
