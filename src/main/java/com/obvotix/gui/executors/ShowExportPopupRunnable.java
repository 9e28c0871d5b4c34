/*
 * Replaces the export popup with the inner video popup. It dismisses the export popup with no
 * completion action, requests orientation value 7, shows the inner popup at the anchor with left
 * and fill gravity, and then slides its content in over 200 ms.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.obvotix.gui.YouTubeExportPopup;
import com.obvotix.smartphones.display.ScreenLayout;

final class ShowExportPopupRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  final Activity activity;
  final YouTubeExportPopup innerPopup;
  final View anchorView;
  
  ShowExportPopupRunnable(ExportProjectPopup popup, Activity activity, YouTubeExportPopup innerPopup, View anchorView)
  {
    this.popup = popup;
    this.activity = activity;
    this.innerPopup = innerPopup;
    this.anchorView = anchorView;
  }
  
  @Override
  public final void run()
  {
    popup.dismissAnimated(null);
    
    activity.setRequestedOrientation(7);
    
    innerPopup.showAt(anchorView, Gravity.LEFT | Gravity.FILL, 0, 0, false);
    // Translation X runs from minus the screen breadth to 0, so the content starts one screen
    // breadth to the left and ends in place.
    ObjectAnimator animator = ObjectAnimator.ofFloat(innerPopup.getContentView(), View.TRANSLATION_X, new float[] { -ScreenLayout.screenBreadth, 0.0F });
    
    animator.setDuration(200L);
    animator.start();
  }
}
