/*
 * Queued by the feedback menu item. With a network it opens an email app using a mailto URI whose
 * subject and recipient come from string resources and whose body is the device debug information.
 * With no network, or when no app accepts the intent, it shows the no-internet dialog. It then
 * clears pendingAction.
 */
package com.obvotix.core.intents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.NoInternetDialog;

final class SendFeedbackAction implements Runnable
{
    final HomeScreenMenu home;

    SendFeedbackAction(HomeScreenMenu home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        /***
         * On Feedback click
         ***/
        if (ConnectivityChecker.getInstance().isNetworkAvailable(CoreServices.getInstance().getContext()))
        {
            /*** Open Your favorite email app with ready message ***/
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW with a mailto URI lets the system pick an email app; the address goes in
            // the to parameter after subject and body instead of before the question mark.
            emailIntent.setData(Uri.parse("mailto:" + "?subject=" + CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_feedback_subject) + "&body=" + DeviceUtils.getDebugInformation(CoreServices.getInstance().getContext()) + "&to=" + CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_feedback_recipient)));
            try
            {
                CoreServices.getInstance().getActivity().startActivity(emailIntent);
            } catch (ActivityNotFoundException e)
            {
                new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
            }
        } else
        {
            new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
        }
        // Reset so the next drawer close does not send again.
        home.pendingAction = null;
    }
}
