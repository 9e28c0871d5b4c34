/*
 * Rebuilds Region objects for Android's Parcelable machinery, with createFromParcel reading one
 * region from a Parcel and newArray allocating typed arrays.
 */
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Region(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Region[size];
	}

	private static Region readRegion(Parcel in) {
		return new Region(in, (byte) 0);
	}

	private static Region[] newRegionArray(int size) {
		return new Region[size];
	}
}
