/*
 * Runnable tied to an InsertObjectPopup whose run method does nothing when executed.
 */
package com.obvotix.gui.executors;

final class EmptyRunnable implements Runnable
{
    final InsertObjectPopup outer;

    EmptyRunnable(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void run()
    {
    }
}
