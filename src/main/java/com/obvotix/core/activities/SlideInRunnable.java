/*
 * Shows the slide sorter popup at offset 0, 0 from the given view and animates its content in. The
 * content slides horizontally from screenBreadth, just past the right edge, to 0. The slide takes
 * 200 ms in portrait and 300 ms otherwise.
 */
package com.obvotix.core.activities;

import android.animation.ObjectAnimator;
import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.display.ScreenLayout;

final class SlideInRunnable implements Runnable {
    final MainActivity activity;
    final View view;

    SlideInRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void run() {
        // The popup must be showing before its content view is animated, because the animation
        // starts from the content's current position.
        activity.slideSorterPopup.showAt(view, 0, 0);
        if (DeviceUtils.isPortrait()) {
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.slideSorterPopup.getContentView(), View.TRANSLATION_X, new float[] { ScreenLayout.screenBreadth, 0.0F });
            slideIn.setDuration(200L);
            slideIn.start();
        } else {
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.slideSorterPopup.getContentView(), View.TRANSLATION_X, new float[] { ScreenLayout.screenBreadth, 0.0F });
            slideIn.setDuration(300L);
            slideIn.start();
        }
    }
}
