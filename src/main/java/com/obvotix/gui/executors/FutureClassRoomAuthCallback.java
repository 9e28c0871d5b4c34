/*
 * Reports the result of a Future Classroom connection to the preferences panel. On success it
 * resets the last visited path to the root and marks the account connected. On failure it clears
 * the stored authentication data and the logged-in flag, resets the path and marks the account
 * disconnected.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.intents.AccountName;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.filebrowser.ConnectionListener;
import com.obvotix.core.loading.AppSettings;

final class FutureClassRoomAuthCallback implements ConnectionListener {
    final HomeProjectContainerActivity activity;

    final PreferencesPanelView         panel;

    FutureClassRoomAuthCallback(PreferencesPanelView panel,
            HomeProjectContainerActivity context) {
        this.panel = panel;
        this.activity = context;
    }

    @Override
    public final void onConnected() {
        // Success fetches the settings with the panel's context, while failure uses the activity.
        // In both cases the return value is ignored before the static setters are called.
        AppSettings.getInstance(this.panel.context);
        AppSettings.setFutureClassroomLastVisitedPath("/");
        this.panel.onAccountStatus(AccountName.eAccountName_FutureClassRoom, true);
    }

    @Override
    public final void onConnectFailed() {
        // reset authentication
        AppSettings.getInstance(this.activity);
        // Each static setter is preceded by its own getInstance call with the activity.
        AppSettings.setFutureClassroomAuthenticationData(null);
        AppSettings.getInstance(this.activity);
        AppSettings.setFutureClassroomLoggedIn(false);
        AppSettings.getInstance(this.activity);
        AppSettings.setFutureClassroomLastVisitedPath("/");
        this.panel.onAccountStatus(AccountName.eAccountName_FutureClassRoom, false);
    }
}
