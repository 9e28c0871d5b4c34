/*
 * Width callback for the rubber popup. Any width change closes the popup through its animated
 * dismissal with a null argument, so one choice ends the popup.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.smartphones.texttool.WidthCallback;

final class RubberPopupWidthCallback implements WidthCallback
{
    final MainActivity activity;
    final ArrowPopupWindow popupWindow;

    RubberPopupWidthCallback(MainActivity activity, ArrowPopupWindow popupWindow)
    {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onWidthChanged()
    {
        popupWindow.dismissAnimated(null);
    }
}
