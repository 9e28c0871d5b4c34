/*
 * Completion callback that reloads the popup's selected tab through refreshSelectedTab once an
 * operation completes.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.activities.CompletionCallback;

final class RefreshCallback implements CompletionCallback
{
    final InsertObjectPopup outer;

    RefreshCallback(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void onCompleted()
    {
        this.outer.refreshSelectedTab();
    }
}
