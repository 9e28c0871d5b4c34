/*
 * Runs after MoveDialog's exit animation: removes the root's background, then dismisses the
 * dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class MoveDismissRunnable implements Runnable {
   final MoveDialog dialog;

   MoveDismissRunnable(MoveDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.findViewById(R.id.root).setBackground(null);
      this.dialog.dismiss();
   }
}
