package com.estimote.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: an app parses a scanned advertisement into a beacon, places it in a region and estimates its distance. */
@RunWith(RobolectricTestRunner.class)
public class BeaconExampleTest {
    private static byte[] advertisement(int length, int type) {
        // a flags structure, then the manufacturer data: Apple's id, type 2, length 21, UUID, major, minor, power
        byte[] r = new byte[31];
        r[0] = 2; r[1] = 1; r[2] = 6;
        r[3] = (byte) length; r[4] = (byte) type; r[5] = 0x4C; r[6] = 0x00; r[7] = 0x02; r[8] = 0x15;
        for (int i = 0; i < 16; i++) r[9 + i] = (byte) (0xA0 + i);
        r[25] = 0x01; r[26] = 0x02; r[27] = 0x00; r[28] = 0x07; r[29] = (byte) -59;
        return r;
    }

    @Test public void scannedAdvertisementBecomesBeaconInRegion() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        Beacon beacon = BeaconUtils.parseBeacon(device, -59, advertisement(26, 0xFF));

        assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", beacon.getProximityUuid());
        assertEquals(258, beacon.getMajor());
        assertEquals(7, beacon.getMinor());
        assertTrue(BeaconUtils.matchesRegion(beacon, new Region("r", "A0A1A2A3A4A5A6A7A8A9AAABACADAEAF", 258, null)));
        assertFalse(BeaconUtils.matchesRegion(beacon, new Region("r", null, 258, 8)));
        // rssi equal to the measured power: ratio 1, corrected by 0.96 + (59^3 mod 10) / 150
        assertEquals(1.02, BeaconUtils.calculateAccuracy(beacon), 1e-9);

        Parcel parcel = Parcel.obtain();
        beacon.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Beacon copy = (Beacon) Beacon.CREATOR.createFromParcel(parcel);
        assertEquals(beacon.getMinor(), copy.getMinor());
    }

    /** An advertisement without the leading flags structure gives the same beacon. */
    @Test public void advertisementWithoutFlagsGivesTheSameBeacon() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        byte[] withFlags = advertisement(26, 0xFF);
        byte[] r = new byte[31];
        System.arraycopy(withFlags, 3, r, 0, 27);
        Beacon beacon = BeaconUtils.parseBeacon(device, -59, r);

        assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", beacon.getProximityUuid());
        assertEquals(258, beacon.getMajor());
        assertEquals(7, beacon.getMinor());
    }

    @Test public void otherAdvertisementsGiveNoBeacon() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        assertNull(BeaconUtils.parseBeacon(device, -59, advertisement(25, 0xFF)));
        byte[] notApple = advertisement(26, 0xFF);
        notApple[5] = 0x4D;
        assertNull(BeaconUtils.parseBeacon(device, -59, notApple));
    }

    @Test(expected = IllegalArgumentException.class)
    public void shortProximityUuidIsRefused() {
        BeaconUtils.formatProximityUuid("a0a1-a2");
    }
}
