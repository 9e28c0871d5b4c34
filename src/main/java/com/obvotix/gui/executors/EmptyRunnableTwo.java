package com.obvotix.gui.executors;

/**
 * Does nothing; the popup reference is stored but never read.
 */
final class EmptyRunnableTwo implements Runnable
{
    final InsertObjectPopup outer;

    EmptyRunnableTwo(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void run()
    {
    }
}
