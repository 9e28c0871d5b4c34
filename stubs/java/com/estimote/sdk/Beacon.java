/*
 * Stand-in for the beacon SDK's Beacon (a device SDK no registry serves): the values one
 * advertisement carries, parcelled through the project's BeaconCreator.
 */
package com.estimote.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Beacon implements Parcelable {
    public static final Parcelable.Creator CREATOR = new BeaconCreator();
    private final String proximityUuid, name, macAddress;
    private final int major, minor, measuredPower, rssi;

    public Beacon(String proximityUuid, String name, String macAddress, int major, int minor, int measuredPower, int rssi) {
        this.proximityUuid = proximityUuid;
        this.name = name;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    Beacon(Parcel in, byte unused) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public String getProximityUuid() { return proximityUuid; }
    public String getName() { return name; }
    public String getMacAddress() { return macAddress; }
    public int getMajor() { return major; }
    public int getMinor() { return minor; }
    public int getMeasuredPower() { return measuredPower; }
    public int getRssi() { return rssi; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(proximityUuid);
        out.writeString(name);
        out.writeString(macAddress);
        out.writeInt(major);
        out.writeInt(minor);
        out.writeInt(measuredPower);
        out.writeInt(rssi);
    }
}
