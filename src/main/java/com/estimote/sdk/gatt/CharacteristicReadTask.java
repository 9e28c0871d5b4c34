/*
 * Wraps one readCharacteristic call in a Runnable so it can be scheduled; run only starts the
 * read, and the value comes back through the GATT callback rather than here.
 */
package com.estimote.sdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

final class CharacteristicReadTask implements Runnable {
  final BeaconConnection connection;
  final BluetoothGatt gatt;
  final BluetoothGattCharacteristic characteristic;

  CharacteristicReadTask(BeaconConnection connection,
                         BluetoothGatt gatt,
                         BluetoothGattCharacteristic characteristic) {
    this.connection = connection;
    this.gatt = gatt;
    this.characteristic = characteristic;
  }

  @Override
  public final void run() {
    gatt.readCharacteristic(characteristic);
  }
}
