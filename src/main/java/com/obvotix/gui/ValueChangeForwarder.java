/*
 * Passes each popup value change unchanged to the PopupEventDispatcher singleton.
 */
package com.obvotix.gui;

final class ValueChangeForwarder implements ValueChangeListener
{
    @Override
    public void onValueChanged(final PopupBase popup, int value)
    {
        PopupEventDispatcher.getInstance().notifyValue(popup,value);
    }
}
