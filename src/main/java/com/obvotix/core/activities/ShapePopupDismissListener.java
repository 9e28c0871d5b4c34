/*
 * Dismiss listener for the shape properties popup. It lets the ShapeStylePanel react to the
 * dismissal, reports a project change to the activity, and then runs the shared popup cleanup.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;
import com.obvotix.smartphones.texttool.ShapeStylePanel;

final class ShapePopupDismissListener implements PopupDismissListener
{
    final ShapeStylePanel shapeStylePanel;
    final MainActivity activity;

    ShapePopupDismissListener(MainActivity activity, ShapeStylePanel shapeStylePanel)
    {
        this.activity = activity;
        this.shapeStylePanel = shapeStylePanel;
    }

    @Override
    public final void onDismissed()
    {
        // Style changes are applied before onProjectChanged, then the popup reference and layout
        // are cleared.
        shapeStylePanel.onDismissed();
        activity.onProjectChanged();
        MainActivity.clearPopupRef(activity);
        MainActivity.resetPopupLayout(activity);
    }
}
