package com.estimote.sdk.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: the beacon's GATT characteristics, read from its services, give its settings. */
@RunWith(RobolectricTestRunner.class)
public class BeaconGattExampleTest {
    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, byte... value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        service.addCharacteristic(c);
        return c;
    }

    @Test public void readCharacteristicsGiveBatteryIntervalAndVersions() {
        BluetoothGattService beacon = new BluetoothGattService(BeaconUuids.BEACON_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(beacon, BeaconUuids.BATTERY_PERCENT_CHARACTERISTIC, (byte) 0xC8);
        characteristic(beacon, BeaconUuids.ADVERTISING_INTERVAL_CHARACTERISTIC, (byte) 0xA0, (byte) 0x00);
        BluetoothGattService info = new BluetoothGattService(BeaconUuids.DEVICE_INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(info, BeaconUuids.SOFTWARE_VERSION_CHARACTERISTIC, "A1.5".getBytes());

        BeaconCharacteristics beaconCharacteristics = new BeaconCharacteristics();
        beaconCharacteristics.discoverCharacteristics(Arrays.asList(beacon, info));
        DeviceInfoCharacteristics deviceInfo = new DeviceInfoCharacteristics();
        deviceInfo.discoverCharacteristics(Arrays.asList(beacon, info));

        assertEquals(Integer.valueOf(200), beaconCharacteristics.getBatteryPercent());
        assertEquals(Integer.valueOf(100), beaconCharacteristics.getAdvertisingIntervalMillis());
        assertEquals("A1.5", deviceInfo.getSoftwareVersion());
        // the power and hardware characteristics are absent: their getters give null
        assertNull(beaconCharacteristics.getBroadcastingPower());
        assertNull(deviceInfo.getHardwareVersion());
        assertEquals(2, beaconCharacteristics.getCharacteristics().size());
        assertNull(new BeaconCharacteristics().getBatteryPercent());
    }

    @Test public void characteristicWrittenByTheBeaconReplacesTheReadOne() {
        BluetoothGattService pair = new BluetoothGattService(BeaconUuids.PAIR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic first = characteristic(pair, BeaconUuids.PAIR_FIRST_CHARACTERISTIC, (byte) 1);
        CharacteristicPair characteristicPair = new CharacteristicPair();
        characteristicPair.discoverCharacteristics(Arrays.asList(pair));
        assertTrue(characteristicPair.isComplete());
        first.setValue(new byte[] {9});
        characteristicPair.handleCharacteristic(first);
        assertEquals(9, characteristicPair.getFirstCharacteristic().getValue()[0]);
    }
}
