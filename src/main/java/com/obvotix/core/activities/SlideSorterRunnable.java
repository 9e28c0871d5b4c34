/*
 * Runnable that shows the slide sorter popup of its listener's activity again, passing true to
 * show.
 */
package com.obvotix.core.activities;

final class SlideSorterRunnable implements Runnable
{
    final SlideSorterClickListener listener;

    SlideSorterRunnable(SlideSorterClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.activity.slideSorterPopup.show(true);
    }
}
