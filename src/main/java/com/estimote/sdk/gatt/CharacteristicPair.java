/*
 * Collects the two characteristics of the pair service keyed by UUID, first from discovered
 * services and then from handleCharacteristic as reads come back; getters return null for a UUID
 * not yet stored.
 */
package com.estimote.sdk.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class CharacteristicPair implements CharacteristicHandler {

  private final HashMap<UUID, BluetoothGattCharacteristic>
      characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();

  public final void discoverCharacteristics(List<BluetoothGattService> services) {
    for (BluetoothGattService service : services) {
      if (BeaconUuids.PAIR_SERVICE.equals(service.getUuid())) {
        characteristics.put(BeaconUuids.PAIR_FIRST_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.PAIR_FIRST_CHARACTERISTIC));
        characteristics.put(BeaconUuids.PAIR_SECOND_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.PAIR_SECOND_CHARACTERISTIC));
      }
    }
  }

  @Override
  public final void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
    // Keyed by the characteristic's UUID, so a repeat read replaces the earlier entry.
    characteristics.put(characteristic.getUuid(), characteristic);
  }

  public final boolean isComplete() {
    // Counts keys, not values, so this is true right after discovery stores both UUIDs even if the
    // lookups returned null, and any two distinct UUIDs from handleCharacteristic also count.
    return characteristics.size() == 2;
  }

  /**
   * Static test comparing only the UUID, usable before any instance exists.
   */
  public static boolean isFirstCharacteristic(BluetoothGattCharacteristic characteristic) {
    return characteristic.getUuid().equals(BeaconUuids.PAIR_FIRST_CHARACTERISTIC);
  }

  private static boolean isSecondCharacteristic(BluetoothGattCharacteristic characteristic) {
    return characteristic.getUuid().equals(BeaconUuids.PAIR_SECOND_CHARACTERISTIC);
  }

  public final BluetoothGattCharacteristic getFirstCharacteristic() {
    return characteristics.get(BeaconUuids.PAIR_FIRST_CHARACTERISTIC);
  }

  public final BluetoothGattCharacteristic getSecondCharacteristic() {
    return characteristics.get(BeaconUuids.PAIR_SECOND_CHARACTERISTIC);
  }
}
