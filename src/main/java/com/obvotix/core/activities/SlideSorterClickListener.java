package com.obvotix.core.activities;

import android.view.View;

final class SlideSorterClickListener implements View.OnClickListener
{
    final MainActivity activity;

    SlideSorterClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The popup is shown from the runnable passed to close, not directly.
        activity.projectSession.close(new SlideSorterRunnable(this));
    }
}
