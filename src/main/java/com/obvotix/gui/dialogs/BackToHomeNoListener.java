/*
 * Handles the negative button by calling onAnswered(false). An AlertDialog closes itself after a
 * click on a button set through its builder.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;

final class BackToHomeNoListener implements DialogInterface.OnClickListener
{
   final BackToHomeDialog owner;

   BackToHomeNoListener(BackToHomeDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      owner.listener.onAnswered(false);
   }
}
