/*
 * Reuses onMenuHide to show the welcome guide on phones, then clears the menu's pendingAction.
 */
package com.obvotix.core.intents;

final class ShowStartupDialogAction implements Runnable
{
    final HomeScreenMenu home;

    ShowStartupDialogAction(HomeScreenMenu home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        home.onMenuHide();
        home.pendingAction = null;
    }
}
