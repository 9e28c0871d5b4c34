/*
 * Passes each switch change unchanged to the PopupEventDispatcher singleton.
 */
package com.obvotix.gui;

final class SwitchForwarder implements SwitchChangeListener
{
    @Override
    public void onSwitchChanged(final CustomSwitchWidget widget, boolean on)
    {
       PopupEventDispatcher.getInstance().notifySwitch(widget,on);
    }

}
