package com.obvotix.gui;

/**
 * Receives switch changes routed through PopupEventDispatcher, one listener at a time.
 */
public interface SwitchListener
{
    /**
     * Sent when the value of a CustomSwitchWidget item has changed...
     *
     * @param switchWidget The CustomSwitchWidget that changed.
     * @param isChecked    The new value the switch has been set to, true=Yes, false=No.
     */
    void onSwitchChanged(CustomSwitchWidget switchWidget, boolean isChecked);
}
