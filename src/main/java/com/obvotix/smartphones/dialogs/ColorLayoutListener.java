/*
 * One-shot layout listener. It shifts BackgroundColorDialog's basic picker half an item to the
 * left, animates the picker's margins with a MarginAnimation lasting 1000 ms, and runs
 * ColorResetTask once that animation is done.
 */
package com.obvotix.smartphones.dialogs;

import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.MarginAnimation;

final class ColorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final BackgroundColorDialog colorDialog;
    
    ColorLayoutListener(final BackgroundColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }
    
    @Override
    public final void onGlobalLayout() {
        // Early layout passes can report a width of 0. The listener stays registered until a real
        // width arrives and removes itself only then, so later layouts do not repeat the shift.
        if (this.colorDialog.colorPicker.getWidth() != 0) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.colorDialog.colorPicker.getLayoutParams();
            // With an item width of 100 px the margins become -50 on the left and 50 on the right;
            // for an odd width, integer division drops the half pixel.
            layoutParams.leftMargin = -this.colorDialog.colorPicker.getItemWidth() / 2;
            layoutParams.rightMargin = this.colorDialog.colorPicker.getItemWidth() / 2;
            this.colorDialog.colorPicker.setLayoutParams(layoutParams);
            this.colorDialog.colorPicker.invalidate();
            final MarginAnimation marginAnimation = new MarginAnimation(this.colorDialog.colorPicker, 0, 0, 0);
            marginAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            marginAnimation.setDuration(1000L);
            final AnimationQueue animationQueue = new AnimationQueue();
            animationQueue.enqueue(marginAnimation, new ColorResetTask(this));
            animationQueue.runNext();
            this.colorDialog.colorPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
