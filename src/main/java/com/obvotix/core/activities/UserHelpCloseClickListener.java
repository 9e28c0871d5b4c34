/*
 * Closes the help screen by finishing UserHelpActivity when the attached view is clicked.
 */
package com.obvotix.core.activities;

import android.view.View;

final class UserHelpCloseClickListener implements View.OnClickListener {
    final UserHelpActivity activity;

    UserHelpCloseClickListener(UserHelpActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
