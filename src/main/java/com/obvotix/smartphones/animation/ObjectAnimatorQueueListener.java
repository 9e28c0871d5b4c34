package com.obvotix.smartphones.animation;

import android.animation.Animator;

    /**
     * Advances the queue when an ObjectAnimator ends. Animator also calls onAnimationEnd after a
     * cancel, so cancelling still moves the queue on.
     */
    final class ObjectAnimatorQueueListener implements Animator.AnimatorListener
    {
        final AnimationQueue queue;

        ObjectAnimatorQueueListener(final AnimationQueue q) {
            queue = q;
        }


        public final void onAnimationCancel(Animator animation) {
        }

        public final void onAnimationEnd(Animator animation) {

            // If there is a runnable pending after this animation has ended, run it
            if (queue.endActions.size() > (queue.animations.size() - queue.pendingCount) && queue.endActions.get(queue.animations.size() - queue.pendingCount) != null) {
                queue.endActions.get(queue.animations.size() - queue.pendingCount).run();
            }

            // Decrement only after the end action has run, since the lookup above uses
            // pendingCount to find the current index.
            queue.pendingCount--;
            // Run the next animation in the queue
            queue.runNext();

        }

        public final void onAnimationRepeat(Animator animation) {
        }

        public final void onAnimationStart(Animator animation) {
        }

    } // ObjectAnimatorQueueListener
