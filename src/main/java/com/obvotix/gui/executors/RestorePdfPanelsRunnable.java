package com.obvotix.gui.executors;

import android.view.View;

/**
 * Makes the PDF layout and container fully opaque and visible.
 */
final class RestorePdfPanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  RestorePdfPanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.pdfLayout.setAlpha(1.0F);
    popup.pdfContainer.setAlpha(1.0F);
    popup.pdfLayout.setVisibility(View.VISIBLE);
    popup.pdfContainer.setVisibility(View.VISIBLE);
  }
}
