/*
 * Runnable bound to an ExportProjectPopup whose run method performs no work.
 */
package com.obvotix.gui.executors;

final class EmptyExportRunnable implements Runnable
{
   final ExportProjectPopup owner;

   EmptyExportRunnable(ExportProjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
   }
}
