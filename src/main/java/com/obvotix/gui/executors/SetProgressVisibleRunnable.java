/*
 * Runnable that finds the progress bar in a tab content group and shows or hides it without
 * changing its value.
 */
package com.obvotix.gui.executors;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvotix.explaineverything.R;

final class SetProgressVisibleRunnable implements Runnable
{
   final InsertObjectPopup owner;
   final ViewGroup group;
   final boolean visible;

   SetProgressVisibleRunnable(InsertObjectPopup owner, ViewGroup group, boolean visible)
   {
      this.owner = owner;
      this.group = group;
      this.visible = visible;
   }

   @Override
   public final void run()
   {
      // group must contain a progress_bar view; otherwise this lookup yields null and
      // setVisibility throws.
      ProgressBar progressBar = (ProgressBar)this.group.findViewById(R.id.progress_bar);
      // 0 is View.VISIBLE and 8 is View.GONE, so hiding removes the bar from layout rather than
      // leaving a blank gap.
      int visibility;
      if(this.visible)
      {
         visibility = 0;
      }
      else
      {
         visibility = 8;
      }

      progressBar.setVisibility(visibility);
   }
}
