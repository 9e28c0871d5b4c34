/*
 * After the exit animation, dismisses and then cancels the unsaved-project dialog, and finally
 * posts a DiscardProjectEvent through the CoreServices service.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.core.CoreServices;
import com.obvotix.core.viewstate.DiscardProjectEvent;

final class DiscardRunnable implements Runnable {
   final DiscardClickListener clickListener;

   DiscardRunnable(DiscardClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final void run() {
      this.clickListener.dialog.dismiss();
      this.clickListener.dialog.cancel();
      CoreServices.getInstance().getService().post(new DiscardProjectEvent());
   }
}
