package com.obvotix.core.activities;

import android.view.View;

/**
 * Tool icons are refreshed before showTextToolPopup receives the captured view, as in OpenLaserPopupTask.
 */
final class OpenTextToolTask implements Runnable
{
    final View view;
    final MainActivity activity;

    OpenTextToolTask(MainActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run()
    {
        activity.refreshToolIcons();
        activity.showTextToolPopup(view);
    }
}
