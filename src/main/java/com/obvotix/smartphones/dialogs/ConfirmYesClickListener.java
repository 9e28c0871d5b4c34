/*
 * Handles the Yes button: reports true to the callback before the exit animation starts; with no
 * callback set, nothing happens.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class ConfirmYesClickListener implements View.OnClickListener {
   final ConfirmDialog dialog;

   ConfirmYesClickListener(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      if(this.dialog.callback != null) {
         this.dialog.callback.onConfirm(true);
         this.dialog.onBackPressed();
      }

   }
}
