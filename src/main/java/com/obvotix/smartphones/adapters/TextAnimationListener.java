/*
 * Chains two animations around a text change: when the watched animation ends, the text view gets
 * its new text and the second animator starts. Start, repeat and cancel events are ignored.
 */
package com.obvotix.smartphones.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.TextView;

final class TextAnimationListener implements Animator.AnimatorListener {
    final ProjectAdapter owner;
    final TextView textView;
    final String text;
    final ObjectAnimator animator;

    TextAnimationListener(ProjectAdapter owner, TextView textView, String text, ObjectAnimator animator) {
        this.owner = owner;
        this.textView = textView;
        this.text = text;
        this.animator = animator;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.textView.setText(this.text);
        // Setting the text before starting keeps the new text visible for the whole second
        // animation.
        this.animator.start();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }
}
