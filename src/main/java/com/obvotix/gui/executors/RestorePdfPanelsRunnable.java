package com.obvotix.gui.executors;

/**
 * Makes the PDF layout and container fully opaque and visible; 0 is View.VISIBLE.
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
    popup.pdfLayout.setVisibility(0);
    popup.pdfContainer.setVisibility(0);
  }
}
