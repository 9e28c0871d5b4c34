/*
 * Receives the text the user confirmed as a name.
 */
package com.obvotix.smartphones.dialogs;

public interface NameCallback {
   void onNameChosen(String name);
}
