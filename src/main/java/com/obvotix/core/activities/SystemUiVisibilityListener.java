package com.obvotix.core.activities;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{

    final UserHelpActivity activity;

    SystemUiVisibilityListener(UserHelpActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Any non-zero visibility value leaves the current flags untouched.
     */
    @Override
    public final void onSystemUiVisibilityChange(int i)
    {
        // Restore immersive sticky full screen once the system bars become visible
        if (i == 0)
        {
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
