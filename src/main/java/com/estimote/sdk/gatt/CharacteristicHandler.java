package com.estimote.sdk.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Implemented by each per-service holder; HandlerMap picks the handler by service UUID.
 */
public interface CharacteristicHandler {

  /**
   * Called when a characteristic has been read from Beacon and it can
   * now be parsed to extract required data.
   */
  void handleCharacteristic(BluetoothGattCharacteristic characteristic);
}
