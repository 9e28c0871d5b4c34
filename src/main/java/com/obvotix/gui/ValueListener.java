package com.obvotix.gui;

/**
 * Receives int values. BaseBinder implements it as well.
 */
public interface ValueListener
{
    /**
     * Sent when an int value has changed.
     *
     * @param value int value that changed.
     */
    void onValueChanged(int value);
}
