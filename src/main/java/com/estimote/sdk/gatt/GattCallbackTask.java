/*
 * Defers connection.onServicesDiscovered(gatt) into a Runnable, so whoever runs it chooses when
 * and on which thread the call happens.
 */
package com.estimote.sdk.gatt;

import android.bluetooth.BluetoothGatt;

final class GattCallbackTask implements Runnable {

  final BeaconConnection connection;
  final BluetoothGatt gatt;

  GattCallbackTask(BeaconConnection connection, BluetoothGatt gatt) {
    this.connection = connection;
    this.gatt = gatt;
  }

  @Override
  public final void run() {
    connection.onServicesDiscovered(gatt);
  }
}
