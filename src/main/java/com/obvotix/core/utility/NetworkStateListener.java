package com.obvotix.core.utility;

/**
 * Interface for listening to network state change events.
 */
public interface NetworkStateListener {

    /**
     * Used to notify listeners that the network has been disconnected.
     */
    void onDisconnected();

    /**
     * Used to notify listeners that the network has been connected.
     */
    void onConnected();
}
