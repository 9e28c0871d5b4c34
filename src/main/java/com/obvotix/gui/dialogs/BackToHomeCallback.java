/*
 * Receives the user's answer from the back-to-home question: yes or no, or cancel.
 */
package com.obvotix.gui.dialogs;

public interface BackToHomeCallback
{
   void onAnswered(boolean manuallyChecked);
   void onCancelled();
}
