/*
 * Stand-in for the beacon SDK's GATT service and characteristic UUIDs. The values are this
 * stand-in's own: a device stand-in uses the same ones on both sides.
 */
package com.estimote.sdk.gatt;

import java.util.UUID;

final class BeaconUuids {
    private static UUID uuid(int n) {
        return UUID.fromString(String.format("b0a1%04x-0000-1000-8000-00805f9b34fb", n));
    }

    static final UUID PAIR_SERVICE = uuid(0x100);
    static final UUID PAIR_FIRST_CHARACTERISTIC = uuid(0x101);
    static final UUID PAIR_SECOND_CHARACTERISTIC = uuid(0x102);
    static final UUID BEACON_SERVICE = uuid(0x200);
    static final UUID BEACON_FIRST_CHARACTERISTIC = uuid(0x201);
    static final UUID BEACON_SECOND_CHARACTERISTIC = uuid(0x202);
    static final UUID BEACON_THIRD_CHARACTERISTIC = uuid(0x203);
    static final UUID BATTERY_PERCENT_CHARACTERISTIC = uuid(0x204);
    static final UUID BROADCASTING_POWER_CHARACTERISTIC = uuid(0x205);
    static final UUID ADVERTISING_INTERVAL_CHARACTERISTIC = uuid(0x206);
    static final UUID DEVICE_INFO_SERVICE = uuid(0x300);
    static final UUID SOFTWARE_VERSION_CHARACTERISTIC = uuid(0x301);
    static final UUID HARDWARE_VERSION_CHARACTERISTIC = uuid(0x302);
}
