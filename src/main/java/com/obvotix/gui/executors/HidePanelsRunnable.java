package com.obvotix.gui.executors;

import android.view.View;

/**
 * Hides the four layouts with INVISIBLE, so they keep their space in the layout.
 */
final class HidePanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  HidePanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.videoLayout.setVisibility(View.INVISIBLE);
    popup.projectLayout.setVisibility(View.INVISIBLE);
    popup.imageLayout.setVisibility(View.INVISIBLE);
    popup.pdfLayout.setVisibility(View.INVISIBLE);
  }
}
