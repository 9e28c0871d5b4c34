/*
 * Dismisses the video export popup with no completion action when its view is tapped; the export
 * menu sets it on the popup's keyboard view only when that view exists.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.gui.YouTubeExportPopup;

final class YoutubeKeyboardClickListener
  implements View.OnClickListener
{
  final ExportMenuExecutor executor;
  final YouTubeExportPopup popup;
  
  YoutubeKeyboardClickListener(ExportMenuExecutor executor, YouTubeExportPopup popup)
  {
    this.executor = executor;
    this.popup = popup;
  }
  
  @Override
  public final void onClick(View v)
  {
    popup.dismissAnimated(null);
  }
}
