package com.obvotix.core.activities;

import android.view.View;

/**
 * Same order as OpenLaserPopupTask: tool icons are refreshed before showShapePropertiesPopup gets the view.
 */
final class OpenShapePropertiesTask implements Runnable
{
    final View view;
    final MainActivity activity;

    OpenShapePropertiesTask(MainActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run()
    {
        activity.refreshToolIcons();
        activity.showShapePropertiesPopup(view);
    }
}
