/*
 * Queued by the rate menu item. With a network it opens this app's store listing through a market
 * URI built from the package name; without one it shows the no-internet dialog. It then clears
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

final class RateAppAction implements Runnable
{
    final HomeScreenMenu home;

    RateAppAction(HomeScreenMenu home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        if (ConnectivityChecker.getInstance().isNetworkAvailable(CoreServices.getInstance().getContext()))
        {
            // The package name comes from the context at run time, so the listing follows
            // whichever package is installed.
            Uri uri = Uri.parse("market://details?id=" + CoreServices.getInstance().getContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                CoreServices.getInstance().getActivity().startActivity(goToMarket);
            }
            catch (ActivityNotFoundException e)
            {
                // When no app handles the market scheme, the same listing opens as a web page; an
                // ActivityNotFoundException from this call is not caught.
                CoreServices.getInstance().getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + CoreServices.getInstance().getContext().getPackageName())));
            }
        } else
        {
            new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
        }
        home.pendingAction = null;
    }
}
