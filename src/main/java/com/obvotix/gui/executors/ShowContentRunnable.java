/*
 * Runnable that switches the popup from the source list to the tab host, hiding the list with GONE
 * and showing the tabs.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class ShowContentRunnable implements Runnable
{
    final InsertObjectPopup outer;

    ShowContentRunnable(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void run()
    {
        this.outer.sourceListContainer.setVisibility(View.GONE);
        this.outer.tabHost.setVisibility(View.VISIBLE);
    }
}
