/*
 * OK button of MoveDialog: passes the field's text as typed, possibly empty, to onNameChosen, then
 * closes the dialog; with no listener set, it does nothing.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MoveOkClickListener implements View.OnClickListener {
   final MoveDialog dialog;

   MoveOkClickListener(MoveDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      if(this.dialog.listener != null) {
         String name = this.dialog.nameInput.getText().toString();
         this.dialog.listener.onNameChosen(name);
         this.dialog.onBackPressed();
      }

   }
}
