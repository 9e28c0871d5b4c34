/*
 * Done button handler for BackgroundColorDialog. It delivers the current red, green and blue, then
 * onDone, and then slides both bars off screen.
 */
package com.obvotix.smartphones.dialogs;

import android.animation.ObjectAnimator;
import android.view.View;

final class ColorDoneClickListener implements View.OnClickListener
{
    final BackgroundColorDialog dialog;
    
    ColorDoneClickListener(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onColorSelected(this.dialog.red, this.dialog.green, this.dialog.blue);
            this.dialog.listener.onDone();
            this.dialog.scrollContainer.setVisibility(View.INVISIBLE);
            // Each bar moves by its own height over 250 ms: a 120 px top bar goes from 0 to -120,
            // up and out, while the bottom container moves down by its height. Only the end of the
            // second animator starts teardown.
            final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.dialog.topBar, View.TRANSLATION_Y, new float[]{0.0f, -this.dialog.topBar.getHeight()});
            ofFloat.setDuration(250L);
            final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.dialog.bottomContainer, View.TRANSLATION_Y, new float[]{0.0f, this.dialog.bottomContainer.getHeight()});
            ofFloat2.setDuration(250L);
            ofFloat2.addListener(new ColorDoneAnimationListener(this));
            ofFloat.start();
            ofFloat2.start();
        }
    }
}
