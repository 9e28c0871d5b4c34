/*
 * Stand-in for the beacon SDK's client of its scanning service (a device service): keeps the
 * requests made before the service is bound and sends them through the messenger once it is.
 */
package com.estimote.sdk;

import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

public class BeaconService {
    static final int START_RANGING = 9, START_MONITORING = 10, RESET = 11, REQUEST = 12;
    Messenger messenger;
    Parcelable pendingRequest, pendingRanging, pendingMonitoring, pendingReset;

    void processPendingRequest() {
        sendMessage(this, pendingRequest, REQUEST);
        pendingRequest = null;
    }

    static void sendMessage(BeaconService service, Parcelable payload, int what) {
        Message message = Message.obtain(null, what);
        message.obj = payload;
        try {
            service.messenger.send(message);
        } catch (RemoteException e) {
            service.messenger = null;
        }
    }

    static void startRanging(BeaconService service) {
        service.pendingRanging = null;
    }

    static void startMonitoring(BeaconService service) {
        service.pendingMonitoring = null;
    }

    static void resetState(BeaconService service) {
        sendMessage(service, service.pendingReset, RESET);
        service.pendingReset = null;
    }
}
