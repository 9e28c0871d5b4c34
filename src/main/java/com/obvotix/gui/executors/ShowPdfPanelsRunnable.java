/*
 * Sets both PDF views VISIBLE, container first, without touching alpha, unlike the PDF restore
 * runnable.
 */
package com.obvotix.gui.executors;

import android.view.View;

/**
 * Shows the PDF container and layout.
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
    popup.pdfContainer.setVisibility(View.VISIBLE);
    popup.pdfLayout.setVisibility(View.VISIBLE);
  }
}
