package com.obvotix.gui.executors;

import com.obvotix.core.intents.AccountName;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.filebrowser.ConnectionListener;
import com.obvotix.core.loading.AppSettings;

final class FutureClassRoomAuthCallback implements ConnectionListener {
    final HomeProjectContainerActivity _rp_activityContext;

    final PreferencesPanelView         _rp_this;

    FutureClassRoomAuthCallback(PreferencesPanelView this_,
            HomeProjectContainerActivity context) {
        this._rp_this = this_;
        this._rp_activityContext = context;
    }

    /**
     * A successful connect resets the last visited path to the root "/" before reporting the
     * account as connected.
     */
    @Override
    public final void onConnected() {
        AppSettings.getInstance(this._rp_this.context);
        AppSettings.setFutureClassroomLastVisitedPath("/");
        this._rp_this.onAccountStatus(AccountName.eAccountName_FutureClassRoom, true);
    }

    /**
     * On failure, the stored auth data and logged-in flag are cleared and the path is reset, so
     * the next attempt starts from scratch. The account is then reported as not connected.
     */
    @Override
    public final void onConnectFailed() {
        // reset authentication
        AppSettings.getInstance(this._rp_activityContext);
        AppSettings.setFutureClassroomAuthenticationData(null);
        AppSettings.getInstance(this._rp_activityContext);
        AppSettings.setFutureClassroomLoggedIn(false);
        AppSettings.getInstance(this._rp_activityContext);
        AppSettings.setFutureClassroomLastVisitedPath("/");
        this._rp_this.onAccountStatus(AccountName.eAccountName_FutureClassRoom, false);
    }
}
