/*
 * Popup dismissal listener that asks the main activity to dismiss all its dialogs when the popup
 * closes.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class MainActivityRefreshCallback implements PopupDismissListener {
    final MainActivity activity;
    MainActivityRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
    	activity.dismissAllDialogs();
    }
}
