package com.obvotix.gui.executors;

import android.view.View;

/**
 * Closes the export popup with no completion action, through its onDismiss, which releases what
 * the popup holds (its link to the project too) and starts the dismissal.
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
    popup.onDismiss();
  }
}
