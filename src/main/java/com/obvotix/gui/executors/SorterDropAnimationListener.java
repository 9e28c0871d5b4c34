/*
 * Runs when the lift animation on a pressed row ends. It takes an image of the row with its icons
 * hidden as the drag image, hides the real row and marks the list as dragging. If the finger was
 * already lifted, it finishes the drag at once.
 */
package com.obvotix.gui.executors;

import android.animation.Animator;
import android.view.View;

final class SorterDropAnimationListener implements Animator.AnimatorListener
{
    final SorterListView listView;
    final View view;

    SorterDropAnimationListener(SorterListView listView, View view)
    {
        super();

        this.listView = listView;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        ((SlideSorterAdapter)listView.getAdapter()).setIconsHidden(view, true);
        listView.dragDrawable = listView.createDragDrawable(view);
        ((SlideSorterAdapter)listView.getAdapter()).setIconsHidden(view, false);

        view.setVisibility(View.INVISIBLE);
        view.setTranslationX(view.getTranslationX() - 5.0F);
        view.setTranslationY(view.getTranslationY() - 5.0F);

        listView.dragging = true;

        // The touch ended while the animation was playing, so the drop runs now rather than
        // waiting for another touch event.
        if (listView.touchEnded)
        {
            listView.finishDrag();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }
}
