/*
 * Handles the No button: reports false to the callback, then closes the dialog with its animation;
 * with no callback set, the click is ignored.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class ConfirmNoClickListener implements View.OnClickListener {
   final ConfirmDialog dialog;

   ConfirmNoClickListener(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      if(this.dialog.callback != null) {
         this.dialog.callback.onConfirm(false);
         this.dialog.onBackPressed();
      }

   }
}
