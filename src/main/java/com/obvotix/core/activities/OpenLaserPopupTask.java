package com.obvotix.core.activities;

import android.view.View;

/**
 * Refreshes tool icons first, then hands the captured view to showLaserPopup.
 */
final class OpenLaserPopupTask implements Runnable
{
    final View view;
    final MainActivity activity;

    OpenLaserPopupTask(MainActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run()
    {
        activity.refreshToolIcons();
        activity.showLaserPopup(view);
    }
}
