package com.obvotix.gui.executors;

/**
 * Hides the four layouts with INVISIBLE (4), so they keep their space in the layout.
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
    popup.videoLayout.setVisibility(4);
    popup.projectLayout.setVisibility(4);
    popup.imageLayout.setVisibility(4);
    popup.pdfLayout.setVisibility(4);
  }
}
