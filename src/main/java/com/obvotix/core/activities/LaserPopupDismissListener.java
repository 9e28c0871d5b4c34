/*
 * Dismiss listener for the laser popup. It clears the activity's popup reference and then resets
 * the popup layout, in that order, once the popup has gone.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class LaserPopupDismissListener implements PopupDismissListener
{
    final MainActivity activity;

    LaserPopupDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismissed()
    {
        MainActivity.clearPopupRef(activity);
        MainActivity.resetPopupLayout(activity);
    }
}
