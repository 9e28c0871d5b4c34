package com.obvotix.gui.executors;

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
      // 4 is INVISIBLE and keeps its layout space, 8 is GONE, and 0 is VISIBLE.
      this.owner.exportButton.setVisibility(4);
      this.owner.tabHost.setVisibility(8);
      this.owner.sourceList.setVisibility(0);
   }
}
