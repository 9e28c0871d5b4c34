/*
 * Runnable that sets the export popup's source list to GONE, which frees its layout space. The
 * navigation layout is only made INVISIBLE, so it keeps its space.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class HideTabRunnable implements Runnable
{
   final ExportProjectPopup owner;

   HideTabRunnable(ExportProjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      this.owner.sourceList.setVisibility(View.GONE);
      this.owner.sourceNavigationLayout.setVisibility(View.INVISIBLE);
   }
}
