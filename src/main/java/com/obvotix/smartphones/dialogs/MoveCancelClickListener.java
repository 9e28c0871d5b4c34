/*
 * Cancel button of MoveDialog: closes it through onBackPressed, which hides the keyboard and
 * animates out.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MoveCancelClickListener implements View.OnClickListener {
   final MoveDialog dialog;

   MoveCancelClickListener(MoveDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.onBackPressed();
   }
}
