/*
 * Callback receiving a CustomSwitchWidget together with its on state.
 */
package com.obvotix.gui;

public interface SwitchChangeListener
{
    public void onSwitchChanged(CustomSwitchWidget widget, boolean on);
}
