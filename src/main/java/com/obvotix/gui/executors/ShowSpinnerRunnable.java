package com.obvotix.gui.executors;

import android.view.View;

final class ShowSpinnerRunnable implements Runnable
{
   final ExportProjectPopup owner;

   ShowSpinnerRunnable(ExportProjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      // The export button keeps its layout space (INVISIBLE); the tab host gives up its own (GONE).
      this.owner.exportButton.setVisibility(View.INVISIBLE);
      this.owner.tabHost.setVisibility(View.GONE);
      this.owner.sourceList.setVisibility(View.VISIBLE);
   }
}
