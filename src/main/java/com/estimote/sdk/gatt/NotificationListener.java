/*
 * Told when notifications get enabled or disabled; registered per characteristic UUID.
 */
package com.estimote.sdk.gatt;

public interface NotificationListener {

  void onEnabled();

  void onDisabled();
}
