package com.obvotix.gui.executors;

/**
 * Shows the PDF container and layout; 0 is View.VISIBLE.
 */
final class ShowPdfPanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  ShowPdfPanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    popup.pdfContainer.setVisibility(0);
    popup.pdfLayout.setVisibility(0);
  }
}
