/*
 * Runnable that sets a progress bar's value and leaves its visibility unchanged, unlike
 * SetProgressRunnable, which also shows or hides the bar.
 */
package com.obvotix.gui.executors;

import android.widget.ProgressBar;

final class SetProgressOnlyRunnable implements Runnable
{
   final InsertObjectPopup owner;
   final ProgressBar progressBar;
   final int progress;

   SetProgressOnlyRunnable(InsertObjectPopup owner, ProgressBar progressBar, int progress)
   {
      this.owner = owner;
      this.progressBar = progressBar;
      this.progress = progress;
   }

   @Override
   public final void run()
   {
      this.progressBar.setProgress(this.progress);
   }
}
