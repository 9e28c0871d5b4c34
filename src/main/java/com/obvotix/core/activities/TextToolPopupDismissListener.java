package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class TextToolPopupDismissListener implements PopupDismissListener
{
    final MainActivity activity;

    TextToolPopupDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismissed()
    {
        // Marks the project changed before running the shared clearPopupRef and resetPopupLayout
        // cleanup.
        activity.onProjectChanged();
        MainActivity.clearPopupRef(activity);
        MainActivity.resetPopupLayout(activity);
    }
}
