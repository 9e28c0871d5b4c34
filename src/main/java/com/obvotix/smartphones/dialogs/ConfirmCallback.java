/*
 * Receives the user's answer: true for yes, false for no.
 */
package com.obvotix.smartphones.dialogs;

public interface ConfirmCallback {
   void onConfirm(boolean confirmed);
}
