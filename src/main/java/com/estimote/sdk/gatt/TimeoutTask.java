/*
 * Logs an authentication timeout; only while the connection is still unauthenticated does it
 * disconnect and close a non-null gatt, report gattClosed, then reset the connection's state.
 */
package com.estimote.sdk.gatt;

import com.estimote.sdk.logging.Logger;

final class TimeoutTask implements Runnable {

  final BeaconConnection connection;

  TimeoutTask(BeaconConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    Logger.log("Timeout while authenticating");

    if (!connection.authenticated) {
      if (connection.gatt != null) {
        connection.gatt.disconnect();
        connection.gatt.close();
        connection.gattClosed();
      }

      connection.resetState();
    }
  }
}
