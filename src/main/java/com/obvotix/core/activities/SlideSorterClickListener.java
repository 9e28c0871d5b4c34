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
        // A slide is added, and the popup is shown again from the runnable once the transition ends.
        activity.projectSession.runWithTransition(new SlideSorterRunnable(this));
    }
}
