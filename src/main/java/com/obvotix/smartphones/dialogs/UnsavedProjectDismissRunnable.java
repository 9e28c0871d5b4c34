/*
 * Runs once the unsaved-project dialog's exit animation ends: removes the root's background, then
 * dismisses the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class UnsavedProjectDismissRunnable implements Runnable {
   final UnsavedProjectDialog dialog;

   UnsavedProjectDismissRunnable(UnsavedProjectDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.findViewById(R.id.root).setBackground(null);
      this.dialog.dismiss();
   }
}
