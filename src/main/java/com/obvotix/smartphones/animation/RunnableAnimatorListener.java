/*
 * Animator listener that runs a given Runnable when the animator ends and ignores cancel, repeat
 * and start; animateOut uses it for its end action.
 */
package com.obvotix.smartphones.animation;

import android.animation.Animator;

    final class RunnableAnimatorListener implements Animator.AnimatorListener
    {
        final Runnable action;

        RunnableAnimatorListener(final Runnable a) {
            action = a;
        }

        public final void onAnimationCancel(Animator animation) {
        }

        public final void onAnimationEnd(Animator animation) {
            // A null action is skipped.
            if (action != null) {
                action.run();
            }
        }

        public final void onAnimationRepeat(Animator animation) {
        }

        public final void onAnimationStart(Animator animation) {
        }

    }
