/*
 * Routes focus changes on the help screen's search field: gaining focus calls onSearchFocused and
 * losing it calls onSearchUnfocused.
 */
package com.obvotix.core.activities;

import android.view.View;

final class UserHelpFocusListener implements View.OnFocusChangeListener {
    final UserHelpActivity activity;

    UserHelpFocusListener(UserHelpActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean flag) {
        if (flag)
            activity.onSearchFocused();
        else
            activity.onSearchUnfocused();
    }
}
