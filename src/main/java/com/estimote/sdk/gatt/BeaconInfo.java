package com.estimote.sdk.gatt;

/**
 * Snapshot of beacon values taken at construction; later reads into the handlers do not change it.
 */
public final class BeaconInfo {

  private final Byte broadcastingPower;
  private final Integer batteryPercent;
  private final Integer advertisingIntervalMillis;
  private final String softwareVersion;
  private final String hardwareVersion;

  /**
   * Both arguments must be non-null. Each field is null when its characteristic is absent, and
   * toString reports every field, null ones included.
   */
  public BeaconInfo(BeaconCharacteristics beaconCharacteristics,
                    DeviceInfoCharacteristics deviceInfoCharacteristics) {
    broadcastingPower = beaconCharacteristics.getBroadcastingPower();
    batteryPercent = beaconCharacteristics.getBatteryPercent();
    advertisingIntervalMillis = beaconCharacteristics.getAdvertisingIntervalMillis();
    softwareVersion = deviceInfoCharacteristics.getSoftwareVersion();
    hardwareVersion = deviceInfoCharacteristics.getHardwareVersion();
  }

  /**
   * @return Beacon's battery level in percent, or null if characteristic is absent.
   */
  private Integer getBatteryPercent() {
    return batteryPercent;
  }

  /**
   * @return Beacon's broadcasting power level, or null if characteristic is absent.
   */
  private Byte getBroadcastingPower() {
    return broadcastingPower;
  }

  /**
   * @return Beacon's advertising interval in milliseconds,
   * or null if characteristic is absent.
   */
  private Integer getAdvertisingIntervalMillis() {
    return advertisingIntervalMillis;
  }

  /**
   * @return Version of software on Beacon, or null if characteristic is absent.
   */
  private String getSoftwareVersion() {
    return softwareVersion;
  }

  /**
   * @return Version of hardware of Beacon, or null if characteristic is absent.
   */
  private String getHardwareVersion() {
    return hardwareVersion;
  }

  @Override
  public final String toString() {
    return com.estimote.sdk.internal.ObjectStrings.describe(this)
        .add("batteryPercent", batteryPercent)
        .add("broadcastingPower", broadcastingPower)
        .add("advertisingIntervalMillis", advertisingIntervalMillis)
        .add("softwareVersion", softwareVersion)
        .add("hardwareVersion", hardwareVersion)
        .toString();
  }
}
