/*
 * Rebuilds Beacon objects for Android's Parcelable machinery, with createFromParcel reading one
 * beacon from a Parcel and newArray allocating typed arrays.
 */
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

final class BeaconCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Beacon(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Beacon[size];
	}

	private static Beacon readBeacon(Parcel in) {
		return new Beacon(in, (byte) 0);
	}

	private static Beacon[] newBeaconArray(int size) {
		return new Beacon[size];
	}
}
