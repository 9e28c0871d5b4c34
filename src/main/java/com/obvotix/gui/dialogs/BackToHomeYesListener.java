/*
 * Handles the positive button by calling onAnswered(true). An AlertDialog closes itself after a
 * click on a button set through its builder.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;

final class BackToHomeYesListener implements DialogInterface.OnClickListener
{
   final BackToHomeDialog owner;

   BackToHomeYesListener(BackToHomeDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      owner.listener.onAnswered(true);
   }
}
