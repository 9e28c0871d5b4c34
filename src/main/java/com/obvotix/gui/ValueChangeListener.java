/*
 * Callback receiving the popup that changed together with its new int value.
 */
package com.obvotix.gui;

public interface ValueChangeListener
{
    void onValueChanged(PopupBase popup, int value);
}
