/*
 * A one-shot listener that runs just before the next frame, once the list has laid out its changed
 * rows. It finds the row for itemId, adds dy to the list's offsetY, and starts the row at its old
 * screen y (targetY). It then slides the row into its new place over 150 ms.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

final class ScrollIntoPlacePreDrawListener
        implements android.view.ViewTreeObserver.OnPreDrawListener
{
    final SorterListView listView;
    final ViewTreeObserver observer;
    final long itemId;
    final int dy;
    final int targetY;

    ScrollIntoPlacePreDrawListener(SorterListView listView, ViewTreeObserver observer, long itemId, int dy, int targetY)
    {
        super();

        this.listView = listView;
        this.observer = observer;
        this.itemId = itemId;
        this.dy = dy;
        this.targetY = targetY;
    }

    @Override
    public final boolean onPreDraw()
    {
        // Removes itself first, so this work runs for one frame only.
        observer.removeOnPreDrawListener(this);

        final View view = listView.findViewForItemId(itemId);

        if (view != null)
        {
            listView.offsetY = listView.offsetY + dy;

            int top = view.getTop();
            // Example: with targetY 300 and a new top of 200, the row is moved down 100 and then
            // animated back to 0.
            view.setTranslationY(targetY - top);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0F);
            animator.setDuration(150L);
            animator.start();
        }

        // Returning true lets this frame draw.
        return true;
    }
}
