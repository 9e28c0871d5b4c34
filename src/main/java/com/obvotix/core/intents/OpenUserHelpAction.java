/*
 * Queued by the help menu item. It starts UserHelpActivity from the current activity, calls
 * openHelp on a new WebPageLoader, then clears pendingAction so the next drawer close runs
 * nothing.
 */
package com.obvotix.core.intents;

import android.content.Intent;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.UserHelpActivity;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenUserHelpAction implements Runnable
{
    final HomeScreenMenu home;

    OpenUserHelpAction(HomeScreenMenu home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        Intent i = new Intent(CoreServices.getInstance().getActivity(), UserHelpActivity.class);
        CoreServices.getInstance().getActivity().startActivity(i);
        new WebPageLoader().openHelp();
        home.pendingAction = null;
    }
}
