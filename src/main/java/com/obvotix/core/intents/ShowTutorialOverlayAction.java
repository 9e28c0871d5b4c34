/*
 * Queued by the preferences menu item. It finds the view with id imageButton1, wraps it in a
 * ViewHolder, posts that to the object from getService(), then clears pendingAction.
 */
package com.obvotix.core.intents;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.viewstate.ViewHolder;
import com.obvotix.explaineverything.R;

final class ShowTutorialOverlayAction implements Runnable
{
    final HomeScreenMenu home;

    ShowTutorialOverlayAction(HomeScreenMenu home)
    {
        this.home = home;
    }

    @Override
    public final void run()
    {
        View v = CoreServices.getInstance().findView(R.id.imageButton1);
        CoreServices.getInstance().getService().post(new ViewHolder(v));
        home.pendingAction = null;
    }
}
