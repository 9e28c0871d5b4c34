/*
 * Runnable that sets a progress bar's value and then shows or hides the bar according to the
 * visible flag.
 */
package com.obvotix.gui.executors;

import android.widget.ProgressBar;

final class SetProgressRunnable implements Runnable
{
   final InsertObjectPopup owner;
   final ProgressBar progressBar;
   final int progress;
   final boolean visible;

   SetProgressRunnable(InsertObjectPopup owner, ProgressBar progressBar, int progress, boolean visible)
   {
      this.owner = owner;
      this.progressBar = progressBar;
      this.progress = progress;
      this.visible = visible;
   }

   @Override
   public final void run()
   {
      // The progress is set even when the bar is about to be hidden.
      this.progressBar.setProgress(this.progress);
      ProgressBar bar = this.progressBar;
      // 0 is View.VISIBLE and 8 is View.GONE, so a hidden bar gives up its layout space.
      int visibility;
      if(this.visible)
      {
         visibility = 0;
      }
      else
      {
         visibility = 8;
      }

      bar.setVisibility(visibility);
   }
}
