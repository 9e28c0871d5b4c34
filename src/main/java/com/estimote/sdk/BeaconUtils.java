/*
 * Turns raw Bluetooth LE advertisement bytes into Beacon objects and works with them afterwards.
 * parseBeacon walks the advertisement's length-prefixed structures and decodes a matching
 * manufacturer record into UUID, major, minor and measured power. matchesRegion filters beacons by
 * region, calculateAccuracy estimates distance from RSSI against measured power, and
 * proximityFromDistance buckets that estimate. A few small helpers normalise UUID text, parse and
 * clamp integers, and turn Bluetooth off with a state-change receiver.
 */
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;

import com.estimote.sdk.util.HexConverter;
import com.estimote.sdk.util.Preconditions;

public class BeaconUtils {
	private static final String TAG = BeaconUtils.class.getSimpleName();
	private static final int BYTE_MASK = 255;

	public static Beacon parseBeacon(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		// The whole record as a hex string; byte i starts at character 2*i, which is how the UUID
		// substrings are located below.
		String scanRecordStr = HexConverter.toHex(scanRecord).toString();

		int beaconType;
		// Each structure begins with a length byte (held in beaconType) that counts the bytes
		// after it, so the next one starts length+1 further on; for example, length 2 at index 0
		// puts the next structure at index 3.
		for (int beaconStartByte = 0; beaconStartByte < scanRecord.length; beaconStartByte += beaconType + 1) {
			beaconType = toUnsigned(scanRecord[beaconStartByte]);
			// A zero length ends the data, and the loop also stops when no type byte follows the
			// length.
			if ((beaconType == 0) || (beaconStartByte + 1 >= scanRecord.length)) {
				break;
			}
			// Type byte 255 (0xFF) marks manufacturer-specific data in a Bluetooth LE
			// advertisement.
			boolean manufacturerTypeVal = toUnsigned(scanRecord[(beaconStartByte + 1)]) == 255;
			// Structures other than manufacturer-specific data are skipped
			if (!manufacturerTypeVal) {
				continue;
			}
			switch (beaconType) {
			// Only a 26-byte manufacturer structure is decoded; any other length returns null
			// without scanning later structures.
			case 26: {
				// The last byte read is at beaconStartByte+26, so that index must lie inside the
				// array.
				if ((beaconStartByte + beaconType >= scanRecord.length)
						|| (scanRecordStr.length() < 50)) {
					return null;
				}
				// Company identifier bytes 76, 0 are the little-endian value 0x004C.
				boolean appleCompanyId = (toUnsigned(scanRecord[(beaconStartByte + 2)]) == 76)
						&& (toUnsigned(scanRecord[(beaconStartByte + 3)]) == 0);
				// The next bytes, 2 and 21, give the subtype and a length of 21: a 16-byte UUID
				// plus 2 major, 2 minor and 1 power byte.
				boolean estimoteBeacon = appleCompanyId
						&& (toUnsigned(scanRecord[(beaconStartByte + 4)]) == 2)
						&& (toUnsigned(scanRecord[(beaconStartByte + 5)]) == 21);
				if (estimoteBeacon) {
					// Each byte is two hex characters, so the UUID is the 32 characters covering
					// structure bytes 6 to 21.
					int uuidStart = 2 * (beaconStartByte + 6);
					String proximityUUID = String.format(
							"%s-%s-%s-%s-%s",
							new Object[] {
									scanRecordStr.substring(uuidStart, uuidStart + 8),
									scanRecordStr.substring(uuidStart + 8, uuidStart + 12),
									scanRecordStr.substring(uuidStart + 12, uuidStart + 16),
									scanRecordStr.substring(uuidStart + 16, uuidStart + 20),
									scanRecordStr.substring(uuidStart + 20, uuidStart + 32) });

					// Major and minor are big-endian; for example, bytes 1 and 2 give 256*1+2 =
					// 258.
					int major = 256 * toUnsigned(scanRecord[(beaconStartByte + 22)])
							+ toUnsigned(scanRecord[(beaconStartByte + 23)]);
					int minor = 256 * toUnsigned(scanRecord[(beaconStartByte + 24)])
							+ toUnsigned(scanRecord[(beaconStartByte + 25)]);

					int measuredPowerByteIndex = beaconStartByte + 26;
					// Kept as a signed byte, not passed through toUnsigned, so a negative value
					// such as -59 stays negative, matching the signed RSSI it is divided into in
					// calculateAccuracy.
					byte measuredPower = scanRecord[measuredPowerByteIndex];

					return new Beacon(proximityUUID, device.getName(),
							device.getAddress(), major, minor,
							measuredPower, rssi);
				}
				return null;
			}
			}
			return null;
		}

		return null;
	}

	/**
	 * Accepts input with or without dashes, lowercases it, requires exactly 32 characters and
	 * reinserts dashes in the 8-4-4-4-12 pattern; a null argument fails on replace.
	 */
	public static String formatProximityUuid(String oldProximityUuid) {
		String newProximityUuid = oldProximityUuid.replace("-", "")
				.toLowerCase();
		Preconditions.checkArgument(newProximityUuid.length() == 32,
				"Proximity UUID must be 32 characters without dashes");
		return String.format("%s-%s-%s-%s-%s", new Object[] {
				newProximityUuid.substring(0, 8),
				newProximityUuid.substring(8, 12),
				newProximityUuid.substring(12, 16),
				newProximityUuid.substring(16, 20),
				newProximityUuid.substring(20, 32) });
	}

	/**
	 * A null region field acts as a wildcard: a region with only a UUID matches every major and
	 * minor. The UUID comparison is case-sensitive, so both sides should share one format, such as
	 * the one formatProximityUuid produces.
	 */
	public static boolean matchesRegion(Beacon beacon, Region region) {
		return ((region.getProximityUuid() == null) || (beacon.getProximityUuid().equals(region
				.getProximityUuid())))
				&& ((region.getMajor() == null) || (beacon.getMajor() == region
						.getMajor().intValue()))
				&& ((region.getMinor() == null) || (beacon.getMinor() == region
						.getMinor().intValue()));
	}

	/**
	 * An RSSI of 0 returns -1, which proximityFromDistance maps to UNKNOWN. Otherwise ratio =
	 * rssi/measuredPower, and the correction is 0.96 + ((|rssi|^3 mod 10)/150). For rssi -59 and
	 * power -59: the ratio is 1 and 59^3 = 205379, so the correction is 0.96 + 9/150 = 1.02 and
	 * the result is 1.02.
	 */
	public static double calculateAccuracy(Beacon beacon) {
		double accuracy;
		if (beacon.getRssi() == 0) {
			accuracy = -1.0D;
		} else {
			double ratio = beacon.getRssi() * 1.0D / beacon.getMeasuredPower();
			double rssiCorrection = 0.96D
					+ Math.pow(Math.abs(beacon.getRssi()), 3.0D) % 10.0D
					/ 150.0D;
			// A ratio above 1 means a weaker signal than the measured power, so the steeper second
			// curve applies.
			if (ratio <= 1.0D)
				accuracy = Math.pow(ratio, 9.98D) * rssiCorrection;
			else
				accuracy = (0.89978D * Math.pow(ratio, 7.71D) + 0.103D)
						* rssiCorrection;
		}
		return accuracy;
	}

	/**
	 * Below 0 is UNKNOWN, below 0.5 is IMMEDIATE, up to and including 3 is NEAR, and anything
	 * larger is FAR; for example, 1.02 gives NEAR.
	 */
	private static Proximity proximityFromDistance(double accuracy) {
		if (accuracy < 0.0D)
			return Proximity.UNKNOWN;
		if (accuracy < 0.5D)
			return Proximity.IMMEDIATE;
		if (accuracy <= 3.0D) {
			return Proximity.NEAR;
		}
		return Proximity.FAR;
	}

	private static Proximity proximityOf(Beacon beacon) {
		double accuracy = calculateAccuracy(beacon);
		return proximityFromDistance(accuracy);
	}

	/**
	 * Both unparsable text and null raise NumberFormatException, so either yields 0.
	 */
	private static int parseIntOrZero(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	/**
	 * Limits the value to 1..65535; for example, 0 becomes 1 and 70000 becomes 65535.
	 */
	public static int clampPort(int port) {
		return Math.max(1, Math.min(port, 65535));
	}

	/**
	 * Masks off sign extension, so byte -1 becomes 255.
	 */
	private static int toUnsigned(byte k) {
		return k & 255;
	}

	/**
	 * The state-change receiver is registered with the adapter and listener before disable is
	 * called, so the transition that call starts is not missed.
	 */
	private static void disableBluetooth(Context context,
			CompletionListener completionListener) {
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService("bluetooth");
		BluetoothAdapter adapter = bluetoothManager.getAdapter();
		IntentFilter stateChangeFilter = new IntentFilter(
				"android.bluetooth.adapter.action.STATE_CHANGED");
		context.registerReceiver(new BluetoothStateReceiver(adapter,
				completionListener), stateChangeFilter);
		adapter.disable();
	}
}
