package com.obvotix.smartphones.animation;

import android.animation.Animator;

    /**
     * Attached to AnimatorSet entries. Animator reports end after a cancel too, so a cancelled set
     * still advances the queue.
     */
    final class AnimatorSetQueueListener implements Animator.AnimatorListener
    {
        final AnimationQueue queue;

        AnimatorSetQueueListener(final AnimationQueue q) {
            queue = q;
        }

        public final void onAnimationCancel(Animator animation) {

        }

        public final void onAnimationEnd(Animator animation) {
            // If there is a runnable pending after this animation has ended, run it
            if (queue.endActions.get(queue.animations.size() - queue.pendingCount) != null) {
                queue.endActions.get(queue.animations.size() - queue.pendingCount).run();
            }

            // Decrement after the end action so the index lookup above still points at the
            // finished set.
            queue.pendingCount--;
            // Run the next animation in the queue
            queue.runNext();
        }

        public final void onAnimationRepeat(Animator animation) {

        }

        public final void onAnimationStart(Animator animation) {

        }

    }
