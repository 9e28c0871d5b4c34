/*
 * Callback with a completion event and an event that carries a message string.
 */
package com.obvotix.gui.dialogs;

public interface DialogCallback
{
   void onComplete();
   void onMessage(String message);
}
