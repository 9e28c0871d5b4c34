/*
 * An action callback that hides the soft keyboard for the name field of the video export popup;
 * the export menu attaches it only when the device has a navigation bar.
 */
package com.obvotix.gui.executors;

import android.widget.EditText;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ActionCallback;
import com.obvotix.gui.YouTubeExportPopup;

final class YoutubeExportNameCallback
  implements ActionCallback
{
  final ExportMenuExecutor executor;
  final YouTubeExportPopup popup;
  
  YoutubeExportNameCallback(ExportMenuExecutor executor, YouTubeExportPopup popup)
  {
    this.executor = executor;
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    // The cast requires that this id refers to an EditText in the popup's content view.
    UiUtils.hideKeyboard((EditText)popup.getContentView().findViewById(R.id.popup_youtube_export_name_edittext));
  }
}
