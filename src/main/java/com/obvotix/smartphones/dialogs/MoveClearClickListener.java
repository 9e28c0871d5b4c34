/*
 * Clear icon of MoveDialog: empties the name field; the dialog stays open and no callback runs.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MoveClearClickListener implements View.OnClickListener {
   final MoveDialog dialog;

   MoveClearClickListener(MoveDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.nameInput.setText("");
   }
}
