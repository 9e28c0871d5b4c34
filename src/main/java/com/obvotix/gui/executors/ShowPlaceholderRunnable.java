/*
 * Runnable that does the reverse of ShowContentRunnable: it hides the tab host and shows the
 * source list container again.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class ShowPlaceholderRunnable implements Runnable
{
    final InsertObjectPopup outer;

    ShowPlaceholderRunnable(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void run()
    {
        this.outer.tabHost.setVisibility(View.GONE);
        this.outer.sourceListContainer.setVisibility(View.VISIBLE);
    }
}
