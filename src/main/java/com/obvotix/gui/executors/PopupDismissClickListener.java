package com.obvotix.gui.executors;

import android.view.View;

/**
 * Dismisses the export popup with no completion action; the window's closing runs its onDismiss.
 */
final class PopupDismissClickListener
  implements View.OnClickListener
{
  final ExportProjectPopup popup;
  
  PopupDismissClickListener(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void onClick(View v)
  {
    popup.dismissAnimated(null);
  }
}
