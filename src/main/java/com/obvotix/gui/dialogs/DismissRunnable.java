/*
 * Dismisses the guide dialog when run; onBackPressed hands it to the exit animation call.
 */
package com.obvotix.gui.dialogs;

final class DismissRunnable implements Runnable
{
    final WelcomeGuideDialog guide;

    DismissRunnable(WelcomeGuideDialog welcomeGuideDialog)
    {
        guide = welcomeGuideDialog;
    }

    @Override
    public final void run()
    {
        guide.dismiss();
    }
}
