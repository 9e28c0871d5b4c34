package com.obvotix.gui;

final class WheelColorForwarder implements ValueCallback
{

    @Override
    public void onValue(Integer value) {
        PopupEventDispatcher.getInstance().notifyWheelColor(value.intValue());
    }
}
