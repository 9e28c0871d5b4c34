/*
 * Handles the neutral button by reporting onCancelled to the dialog's callback and then dismissing
 * the dialog.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;

final class BackToHomeCancelListener implements DialogInterface.OnClickListener
{
   final BackToHomeDialog owner;

   BackToHomeCancelListener(BackToHomeDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      // The listener is non-null here because the dialog adds this button only when it has a
      // listener.
      owner.listener.onCancelled();
      dialog.dismiss();
   }
}
