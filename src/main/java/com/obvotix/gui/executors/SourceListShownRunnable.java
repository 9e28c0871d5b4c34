/*
 * Runnable bound to an InsertObjectPopup whose run method performs no work.
 */
package com.obvotix.gui.executors;

final class SourceListShownRunnable implements Runnable
{
    final InsertObjectPopup outer;

    SourceListShownRunnable(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void run()
    {
    }
}
