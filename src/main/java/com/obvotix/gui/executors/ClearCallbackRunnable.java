/*
 * Runnable that closes its InsertObjectPopup through dismissAnimated, passing null as the
 * argument.
 */
package com.obvotix.gui.executors;

final class ClearCallbackRunnable implements Runnable
{
   final InsertObjectPopup owner;

   ClearCallbackRunnable(InsertObjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      this.owner.dismissAnimated(null);
   }
}
