package com.obvotix.core.activities;

import android.view.View;

final class HelpClickListener implements android.view.View.OnClickListener {

    final UserHelpActivity activity;
    
    HelpClickListener(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // The clicked view is ignored; every click toggles the search bar.
        activity.toggleSearchBar();
    }
}
