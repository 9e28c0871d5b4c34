package com.obvotix.gui;

/**
 * Receives the color picked on a popup's color wheel.
 */
public interface WheelColorListener
{
    /**
     * Sent when the wheel's color has changed.
     *
     * @param color The new ARGB color.
     */
    void onWheelColorChanged(int color);
}
