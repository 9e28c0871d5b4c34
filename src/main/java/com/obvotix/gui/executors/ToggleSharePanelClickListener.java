/*
 * Toggles the export popup between a source's details and the source list. Details are shown only
 * when the export button is not VISIBLE and the source name's tag differs from the share tag;
 * otherwise the list is shown.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.smartphones.sharing.ExportDestination;

final class ToggleSharePanelClickListener
  implements View.OnClickListener
{
  final ExportProjectPopup popup;
  
  ToggleSharePanelClickListener(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void onClick(View v)
  {
    // When the export button is hidden, the source name view must carry a tag, because toString is
    // called on it.
    if ((popup.exportButton.getVisibility() != View.VISIBLE) && (!popup.sourceNameView.getTag().toString().equals(ExportDestination.SHARE.getTag()))) {
      popup.showSourceDetails();
    } else {
      popup.showSourceList();
    }
  }
}
