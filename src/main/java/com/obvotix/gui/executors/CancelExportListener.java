/*
 * Dialog button listener that cancels the FutureClassroom transfer by reaching through its
 * BitmapExportListener to the export popup's futureClassroomManager.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class CancelExportListener implements DialogInterface.OnClickListener
{
   final BitmapExportListener owner;

   CancelExportListener(BitmapExportListener owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      this.owner.owner.futureClassroomManager.cancelTransfer();
   }
}
