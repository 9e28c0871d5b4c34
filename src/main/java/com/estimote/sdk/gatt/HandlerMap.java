/*
 * Maps each service UUID to the connection's handler for that service's characteristics; the
 * constructor reads those handler fields, so they must be set beforehand.
 */
package com.estimote.sdk.gatt;

import java.util.HashMap;
import java.util.UUID;

final class HandlerMap extends HashMap<UUID , CharacteristicHandler> {

  final BeaconConnection connection;

  HandlerMap(BeaconConnection connection) {
    this.connection = connection;

    put(BeaconUuids.PAIR_SERVICE, connection.characteristicPair);
    put(BeaconUuids.BEACON_SERVICE, connection.beaconCharacteristics);
    put(BeaconUuids.DEVICE_INFO_SERVICE, connection.deviceInfoCharacteristics);
  }
}
