/*
 * Finishes a sorter row drag animation. The list is disabled while the animation runs. At the end
 * the drag ids are reset, the hidden row is shown again, the drag image is dropped, and the list
 * is re-enabled and redrawn.
 */
package com.obvotix.gui.executors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class DragEndAnimatorListener extends AnimatorListenerAdapter
{
    final SorterListView listView;
    final View view;

    DragEndAnimatorListener(SorterListView listView, View view)
    {
        super();

        this.listView = listView;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
        // The list stays disabled until onAnimationEnd re-enables it.
        listView.setEnabled(false);
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // The drag is over, so no row is dragged or has drag neighbours any more.
        listView.previousId = listView.draggedId = listView.nextId = -1;

        if (view != null)
        {
            // The row stayed invisible while its drag image was drawn in its place.
            view.setVisibility(View.VISIBLE);
        }

        listView.dragDrawable = null;
        listView.setEnabled(true);
        // Redraws without the drag image, since dragDrawable is now null.
        listView.invalidate();
    }
}
