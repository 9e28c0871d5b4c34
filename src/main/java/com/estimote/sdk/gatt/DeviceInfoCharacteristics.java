/*
 * Keeps the device information service's hardware and software version characteristics keyed by
 * UUID, seeded by discoverCharacteristics and replaced by handleCharacteristic as reads complete.
 * The version getters decode the stored bytes as zero-terminated strings through readString.
 * getCharacteristics hands out the stored characteristics without null entries.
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

public final class DeviceInfoCharacteristics implements CharacteristicHandler {

  private final HashMap<UUID, BluetoothGattCharacteristic>
      characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();

  public final void discoverCharacteristics(List<BluetoothGattService> services) {
    for (BluetoothGattService service : services) {
      // A lookup that finds nothing still stores the key, with a null value that the getters and
      // getCharacteristics skip.
      if (BeaconUuids.DEVICE_INFO_SERVICE.equals(service.getUuid())) {
        characteristics.put(BeaconUuids.HARDWARE_VERSION_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.HARDWARE_VERSION_CHARACTERISTIC));
        characteristics.put(BeaconUuids.SOFTWARE_VERSION_CHARACTERISTIC,
            service.getCharacteristic(BeaconUuids.SOFTWARE_VERSION_CHARACTERISTIC));
      }
    }
  }

  /**
   * @return Beacon's software version string,
   * or null if characteristic is absent or not read yet.
   */
  public final String getSoftwareVersion() {
    if (characteristics.get(BeaconUuids.SOFTWARE_VERSION_CHARACTERISTIC) != null
        && characteristics.get(BeaconUuids.SOFTWARE_VERSION_CHARACTERISTIC).getValue() != null) {
      return readString(characteristics.get(BeaconUuids.SOFTWARE_VERSION_CHARACTERISTIC).getValue());
    } else {
      return null;
    }
  }

  /**
   * @return Beacon's hardware version string,
   * or null if characteristic is absent or not read yet.
   */
  public final String getHardwareVersion() {
    if (characteristics.get(BeaconUuids.HARDWARE_VERSION_CHARACTERISTIC) != null
        && characteristics.get(BeaconUuids.HARDWARE_VERSION_CHARACTERISTIC).getValue() != null) {
      return readString(characteristics.get(BeaconUuids.HARDWARE_VERSION_CHARACTERISTIC).getValue());
    } else {
      return null;
    }
  }

  @Override
  public final void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
    // Overwrites by UUID, so the latest read replaces the discovered entry.
    characteristics.put(characteristic.getUuid(), characteristic);
  }

  public final Collection<BluetoothGattCharacteristic> getCharacteristics() {
    List<BluetoothGattCharacteristic> values = new ArrayList<BluetoothGattCharacteristic>(characteristics.values());
    // Works on a copy, so removing nulls here leaves the map unchanged.
    values.removeAll(Collections.singleton(null));

    return values;
  }

  private static String readString(byte[] value) {
    // Scans to the first zero byte or the end of the array, e.g. bytes '1','.','0',0,'x' stop at
    // index 3 and give "1.0"; an empty array gives "".
    int nullBytePosition = 0;
    while (nullBytePosition < value.length && value[nullBytePosition] != 0) {
      nullBytePosition++;
    }

    byte[] stringByteSlice = new byte[nullBytePosition];
    for (int i = 0; i != stringByteSlice.length; ++i) {
      stringByteSlice[i] = value[i];
    }

    // Decoded with the platform default charset.
    return new String(stringByteSlice);
  }
}
