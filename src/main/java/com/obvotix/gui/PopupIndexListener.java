package com.obvotix.gui;

/**
 * Receives the new index chosen in a popup.
 */
public interface PopupIndexListener
{
    /**
     * Sent when the value of an index has changed.
     *
     * @param index The new index value.
     */
    void onIndexChanged(int index);
}
