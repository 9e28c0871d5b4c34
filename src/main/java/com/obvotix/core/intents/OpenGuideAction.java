/*
 * Queued by the tutorials menu item and run after the drawer closes. It opens the guide address
 * from string resources in a browser, or shows the no-internet dialog, then clears the menu's
 * pendingAction.
 */
package com.obvotix.core.intents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.NoInternetDialog;

final class OpenGuideAction implements Runnable
{
    final HomeScreenMenu home;

    OpenGuideAction(HomeScreenMenu home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        // With no network the intent is never built; the dialog is shown instead.
        if (ConnectivityChecker.getInstance().isNetworkAvailable(CoreServices.getInstance().getContext()))
        {
            String guideURL = CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_guide_url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(guideURL));
            try
            {
                CoreServices.getInstance().getActivity().startActivity(browserIntent);
            }
            catch (ActivityNotFoundException e)
            {
                // If no installed app can handle the address, the same no-internet dialog message
                // is used.
                new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
            }
        } else
        {
            new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
        }
        // Cleared on every path that ends without an uncaught exception, so the next drawer close
        // does not reopen the guide.
        home.pendingAction = null;
    }
}
