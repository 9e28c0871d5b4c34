/*
 * After the exit animation, dismisses and then cancels the unsaved-project dialog, and finally
 * posts an OpenProjectEvent through the CoreServices service.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.core.CoreServices;
import com.obvotix.core.viewstate.OpenProjectEvent;

final class OpenRunnable implements Runnable {
   final OpenClickListener clickListener;

   OpenRunnable(OpenClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final void run() {
      this.clickListener.dialog.dismiss();
      this.clickListener.dialog.cancel();
      CoreServices.getInstance().getService().post(new OpenProjectEvent());
   }
}
