package com.obvotix.core.intents;

import java.io.File;

/**
 * Class is responsible for checking space of the device.
 */
public interface StorageListener {

    /**
     * Checks the space of the device in the background.
     *
     * @param file The file to check.
     */
    void checkSpaceInBackground( File file );

    /**
     * Showing toast message that there is not enough space.
     */
    void showNotEnoughSpace();

    /**
     * Checks the space of the device.
     *
     * @param file The file to check.
     * @return TRUE if device has enough space, other way FALSE.
     */
    boolean hasEnoughSpace( File file );
}
