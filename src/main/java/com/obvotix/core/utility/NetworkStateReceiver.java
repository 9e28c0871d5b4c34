package com.obvotix.core.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Represents a network state receiver which is capable of notifying network state listeners when any changes
 * to the state of the network connection occurs.
 * For more information see: {@link NetworkStateListener}.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private ArrayList<NetworkStateListener> listeners = new ArrayList<>();
    private Boolean connected = null;

    /**
     * Updates the known network state from the received broadcast and notifies the registered listeners.
     * Initial sticky broadcasts are ignored.
     * @param context - the Context in which the receiver is running.
     * @param intent - the Intent being received
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.getExtras() != null) {

            if (!isInitialStickyBroadcast()) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = manager.getActiveNetworkInfo();

                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    connected = false;
                }

                notifyListeners();
            }
        }
    }

    /**
     * Calls onConnected/onDisconnected in all registered NetworkStateListeners listeners (if any) based on
     * the network state.
     */
    private void notifyListeners() {

        for (NetworkStateListener networkStateListener : listeners) {

            // Only notify once the network state is known.
            if (connected != null && listeners != null) {

                if (connected) {
                    networkStateListener.onConnected();
                } else {
                    networkStateListener.onDisconnected();
                }
            }
        }
    }

    /**
     * Adds a network state listener.
     * @param networkStateListener
     */
    public final void addListener(NetworkStateListener networkStateListener) {
        listeners.add(networkStateListener);
    }

    /**
     * Removes a network state listener.
     * @param networkStateListener
     */
    public final void removeListener(NetworkStateListener networkStateListener) {
        listeners.remove(networkStateListener);
    }
}
