/*
 * Click handler that finishes the help activity it was built with, whichever view was clicked.
 */
package com.obvotix.core.activities;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {

    final UserHelpActivity activity;
    
    FinishClickListener(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
       activity.finish();
    }
}
