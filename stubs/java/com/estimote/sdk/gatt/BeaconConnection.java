/*
 * Stand-in for the beacon SDK's GATT connection (a device): discovers the services through the
 * project's characteristic holders and hands each read characteristic to its service's holder.
 */
package com.estimote.sdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BeaconConnection {
    final CharacteristicPair characteristicPair = new CharacteristicPair();
    final BeaconCharacteristics beaconCharacteristics = new BeaconCharacteristics();
    final DeviceInfoCharacteristics deviceInfoCharacteristics = new DeviceInfoCharacteristics();
    private final HandlerMap handlers = new HandlerMap(this);
    BluetoothGatt gatt;
    boolean authenticated;

    void onServicesDiscovered(BluetoothGatt gatt) {
        this.gatt = gatt;
        characteristicPair.discoverCharacteristics(gatt.getServices());
        beaconCharacteristics.discoverCharacteristics(gatt.getServices());
        deviceInfoCharacteristics.discoverCharacteristics(gatt.getServices());
    }

    /** A characteristic the beacon returned is parsed by the holder of its service. */
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        handlers.get(characteristic.getService().getUuid()).handleCharacteristic(characteristic);
    }

    void gattClosed() {
        gatt = null;
    }

    void resetState() {
        authenticated = false;
    }
}
