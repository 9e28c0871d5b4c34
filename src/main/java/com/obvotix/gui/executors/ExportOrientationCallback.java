/*
 * When the orientation popup is dismissed, requests orientation value 1 from the activity if that
 * popup reports it was published, and 4 otherwise. When the device has a navigation bar, it also
 * updates the draw tool button with value 4 and refreshes the toolbars through the activity
 * service.
 */
package com.obvotix.gui.executors;

import android.app.Activity;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;

final class ExportOrientationCallback
  implements PopupDismissListener
{
  final ExportProjectPopup popup;
  final YouTubeExportPopup orientationPopup;
  final Activity activity;
  
  ExportOrientationCallback(ExportProjectPopup popup, YouTubeExportPopup orientationPopup, Activity activity)
  {
    this.popup = popup;
    this.orientationPopup = orientationPopup;
    this.activity = activity;
  }
  
  @Override
  public final void onDismissed()
  {
    if (orientationPopup.getPublished()) {
      activity.setRequestedOrientation(1);
    } else {
      activity.setRequestedOrientation(4);
    }
    if (UiUtils.hasNavigationBar())
    {
      CoreServices.getInstance().getActivityService().updateToolButton(activity.findViewById(R.id.draw_tool_button), 4);
      
      CoreServices.getInstance().getActivityService().refreshToolbars();
    }
  }
}
