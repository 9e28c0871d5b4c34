/*
 * Refreshes the project's views on the UI thread. When visible is set, it also toggles the
 * timeline: an open timeline closes. A closed one is hidden, opened and then refreshed.
 */
package com.obvotix.core.activities;

import android.view.View;

final class ToolbarUpdateRunnable implements Runnable {
    final MainActivity activity;
    final boolean visible;

    ToolbarUpdateRunnable(MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public final void run() {
        activity.project.refreshViews();
        if (visible)
            if (activity.timelineTool.isOpen()) {
                activity.timelineTool.close();
            } else {
                activity.timelineTool.setVisibility(View.INVISIBLE);
                activity.timelineTool.open();
                activity.timelineTool.refresh();
            }
    }
}
