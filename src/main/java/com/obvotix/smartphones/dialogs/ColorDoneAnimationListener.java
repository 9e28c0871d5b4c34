/*
 * Animator callback that finishes BackgroundColorDialog's done path. When the slide-out ends, it
 * nulls the dialog's context, views, bitmaps and listener and then dismisses it. It reaches the
 * dialog through ColorDoneClickListener's field and is attached only to the bottom container's
 * animator, so teardown waits for that slide alone.
 */
package com.obvotix.smartphones.dialogs;

import android.animation.Animator;

final class ColorDoneAnimationListener implements Animator.AnimatorListener
{
    final ColorDoneClickListener doneClick;
    
    ColorDoneAnimationListener(final ColorDoneClickListener doneClick) {
        this.doneClick = doneClick;
    }
    
    /**
     * Cancel, repeat and start need no work here. On Android a cancelled Animator still calls
     * onAnimationEnd after onAnimationCancel, so teardown happens either way.
     */
    @Override
    public final void onAnimationCancel(final Animator animator) {
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        this.doneClick.dialog.context = null;
        this.doneClick.dialog.cancelButton = null;
        this.doneClick.dialog.doneButton = null;
        this.doneClick.dialog.moreButton = null;
        this.doneClick.dialog.middleImage = null;
        this.doneClick.dialog.firstImage = null;
        this.doneClick.dialog.secondImage = null;
        this.doneClick.dialog.bottomContainer = null;
        this.doneClick.dialog.scrollContainer = null;
        this.doneClick.dialog.topBar = null;
        this.doneClick.dialog.selectedColorView = null;
        this.doneClick.dialog.selectedColorBorder = null;
        this.doneClick.dialog.selectedBackground = null;
        this.doneClick.dialog.colorBitmap = null;
        this.doneClick.dialog.revertedBitmap = null;
        this.doneClick.dialog.colorScroll = null;
        this.doneClick.dialog.colorPicker = null;
        this.doneClick.dialog.listener = null;
        // dismiss runs after the fields are nulled, so nothing called from here on may touch the
        // dialog's views.
        this.doneClick.dialog.dismiss();
    }
    
    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
    }
}
