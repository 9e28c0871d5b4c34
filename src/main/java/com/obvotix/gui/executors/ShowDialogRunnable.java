/*
 * Runnable that defers showing a positive-button dialog. The message and listener are captured at
 * construction and passed to DialogUtils.showPositiveDialog when run executes.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.gui.dialogs.DialogUtils;

final class ShowDialogRunnable implements Runnable
{
   final InsertObjectPopup owner;
   final String message;
   final DialogInterface.OnClickListener listener;

   ShowDialogRunnable(InsertObjectPopup owner, String message, DialogInterface.OnClickListener listener)
   {
      this.owner = owner;
      this.message = message;
      this.listener = listener;
   }

   @Override
   public final void run()
   {
      DialogUtils.showPositiveDialog(this.message, this.listener);
   }
}
