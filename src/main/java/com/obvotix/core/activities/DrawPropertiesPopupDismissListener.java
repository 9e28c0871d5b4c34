package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class DrawPropertiesPopupDismissListener implements PopupDismissListener
{
    final MainActivity activity;


    DrawPropertiesPopupDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismissed()
    {
        // clearPopupRef runs before resetPopupLayout, the same pair and order used by other dismiss
        // listeners.
        MainActivity.clearPopupRef(activity);
        MainActivity.resetPopupLayout(activity);
    }
}
