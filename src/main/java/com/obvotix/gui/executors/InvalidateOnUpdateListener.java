/*
 * Redraws the sorter list on each frame of the value animation this listener is attached to.
 */
package com.obvotix.gui.executors;

import android.animation.ValueAnimator;

final class InvalidateOnUpdateListener
        implements android.animation.ValueAnimator.AnimatorUpdateListener
{
    final SorterListView listView;

    InvalidateOnUpdateListener(SorterListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        listView.invalidate();
    }
}
