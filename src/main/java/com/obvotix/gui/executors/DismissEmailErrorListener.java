/*
 * Button listener for the dialog that says no e-mail client was found; a click cancels the dialog,
 * so its cancel listener runs, then dismisses it.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class DismissEmailErrorListener implements DialogInterface.OnClickListener
{
   final HelpMenuHandler owner;

   DismissEmailErrorListener(HelpMenuHandler owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      dialog.cancel();
      dialog.dismiss();
   }
}
