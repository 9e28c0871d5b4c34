/*
 * Keeps the beacon service's GATT characteristics in a map keyed by UUID and turns their raw
 * values into battery level, broadcasting power and advertising interval. discoverCharacteristics
 * seeds the map from the discovered services, and handleCharacteristic replaces entries as reads
 * arrive. Each getter returns null until both the characteristic and its value exist. A second map
 * holds one notification listener per characteristic UUID.
 */
package com.estimote.sdk.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class BeaconCharacteristics implements CharacteristicHandler {

  /**
   * Values may be null, because discovery stores whatever the service lookup returned, so a key
   * can exist without a characteristic.
   */
  private final HashMap<UUID, BluetoothGattCharacteristic>
      characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
  private final HashMap<UUID, NotificationListener>
      listeners = new HashMap<UUID, NotificationListener>();

  /**
   * Only services whose UUID equals the beacon service are used; if several match, the last one's
   * lookups win.
   */
  public final void discoverCharacteristics(List<BluetoothGattService> services) {
    for (BluetoothGattService service : services) {
      if (BeaconUuids.BEACON_SERVICE.equals(service.getUuid())) {
        characteristics.put(BeaconUuids.BEACON_FIRST_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.BEACON_FIRST_CHARACTERISTIC));
        characteristics.put(BeaconUuids.BEACON_SECOND_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.BEACON_SECOND_CHARACTERISTIC));
        characteristics.put(BeaconUuids.BEACON_THIRD_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.BEACON_THIRD_CHARACTERISTIC));
        characteristics.put(BeaconUuids.BATTERY_PERCENT_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.BATTERY_PERCENT_CHARACTERISTIC));
        characteristics.put(BeaconUuids.BROADCASTING_POWER_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.BROADCASTING_POWER_CHARACTERISTIC));
        characteristics.put(BeaconUuids.ADVERTISING_INTERVAL_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.ADVERTISING_INTERVAL_CHARACTERISTIC));
      }
    }
  }

  /**
   * Checks keys only, so this can be true while the stored characteristic is null.
   */
  public final boolean hasCharacteristic(UUID uuid) {
    return characteristics.containsKey(uuid);
  }

  public final Integer getBatteryPercent() {
    if (characteristics.get(BeaconUuids.BATTERY_PERCENT_CHARACTERISTIC) != null
        && characteristics.get(BeaconUuids.BATTERY_PERCENT_CHARACTERISTIC).getValue() != null) {
      // The first byte is read unsigned, so a stored 0xC8 gives 200 rather than -56.
      return toUnsignedByte(characteristics.get(BeaconUuids.BATTERY_PERCENT_CHARACTERISTIC).getValue()[0]);
    } else {
      return null;
    }
  }

  public final Byte getBroadcastingPower() {
    if (characteristics.get(BeaconUuids.BROADCASTING_POWER_CHARACTERISTIC) != null
        && characteristics.get(BeaconUuids.BROADCASTING_POWER_CHARACTERISTIC).getValue() != null) {
      // Returned as the raw signed byte, with no unsigned conversion.
      return characteristics.get(BeaconUuids.BROADCASTING_POWER_CHARACTERISTIC).getValue()[0];
    } else {
      return null;
    }
  }

  public final Integer getAdvertisingIntervalMillis() {
    if (characteristics.get(BeaconUuids.ADVERTISING_INTERVAL_CHARACTERISTIC) != null
        && characteristics.get(BeaconUuids.ADVERTISING_INTERVAL_CHARACTERISTIC).getValue() != null) {
      byte[] value = characteristics.get(BeaconUuids.ADVERTISING_INTERVAL_CHARACTERISTIC).getValue();
      // Little-endian, e.g. bytes 0xA0, 0x0F give 160 + 15 * 256 = 4000 units.
      int result = readUint16(value); // in units of 0.625 millisecond

      // 4000 units * 0.625 = 2500 ms; results are rounded to the nearest millisecond.
      return Math.round(result * 0.625f);
    } else {
      return null;
    }
  }

  @Override
  public final void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
    // Stores under the characteristic's own UUID, overwriting a discovered entry or adding a new
    // key.
    characteristics.put(characteristic.getUuid(), characteristic);
  }

  public final Collection<BluetoothGattCharacteristic> getCharacteristics() {
    List<BluetoothGattCharacteristic> values =
        new ArrayList<BluetoothGattCharacteristic>(characteristics.values());
    // Drops the null entries left by discovery; the returned list is a fresh copy of the map's
    // values.
    values.removeAll(Collections.singleton(null));

    return values;
  }

  private static int readUint8(byte[] value) {
    return toUnsignedByte(value[0]);
  }

  private static int readUint16(byte[] value) {
    return toUnsignedByte(value[0]) + (toUnsignedByte(value[1]) << 8);
  }

  private static int toUnsignedByte(byte signedByte) {
    return signedByte & 0xFF;
  }

  /**
   * A later call with the same UUID replaces the earlier listener; returns null when no
   * characteristic is known for the UUID.
   */
  public final BluetoothGattCharacteristic registerListener(UUID uuid,
                                                            NotificationListener
                                                                listener) {
    listeners.put(uuid, listener);
    return characteristics.get(uuid);
  }

  /**
   * Remove listener for Characteristic.
   * The call does not disable notifications on BLE module.
   */
  public final void removeListener(BluetoothGattCharacteristic characteristic) {
    listeners.remove(characteristic.getUuid());
  }
}
