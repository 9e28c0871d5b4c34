/*
 * Timer tick that runs on the Timer's own thread. It only posts the hint step to the dialog's
 * handler, so view changes happen on that handler's looper.
 */
package com.obvotix.gui.dialogs;

import java.util.TimerTask;

final class HintTimerTask extends TimerTask
{
   final CompressionDialog owner;

   HintTimerTask(CompressionDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      owner.scheduleAdvance();
   }
}
