/*
 * Runs one hint step on the handler's thread and reads the direction flag only when it runs, not
 * when it is posted.
 */
package com.obvotix.gui.dialogs;

final class HintAdvanceRunnable implements Runnable
{
   final CompressionDialog owner;

   HintAdvanceRunnable(CompressionDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      owner.advanceHint(owner.autoAdvance);
   }
}
