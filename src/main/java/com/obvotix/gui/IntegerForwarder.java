package com.obvotix.gui;

final class IntegerForwarder implements ValueCallback
{

    @Override
    public void onValue(Integer value) {
        PopupEventDispatcher.getInstance().notifyIndex(value.intValue());
    }
}
