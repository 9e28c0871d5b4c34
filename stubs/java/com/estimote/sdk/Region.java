/*
 * Stand-in for the beacon SDK's Region: a UUID, major and minor, each null for "any",
 * parcelled through the project's RegionCreator.
 */
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {
    public static final Parcelable.Creator CREATOR = new RegionCreator();
    private final String identifier, proximityUuid;
    private final Integer major, minor;

    public Region(String identifier, String proximityUuid, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUuid = proximityUuid == null ? null : BeaconUtils.formatProximityUuid(proximityUuid);
        this.major = major;
        this.minor = minor;
    }

    Region(Parcel in, byte unused) {
        identifier = in.readString();
        proximityUuid = in.readString();
        major = (Integer) in.readValue(Integer.class.getClassLoader());
        minor = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getIdentifier() { return identifier; }
    public String getProximityUuid() { return proximityUuid; }
    public Integer getMajor() { return major; }
    public Integer getMinor() { return minor; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        out.writeString(proximityUuid);
        out.writeValue(major);
        out.writeValue(minor);
    }
}
