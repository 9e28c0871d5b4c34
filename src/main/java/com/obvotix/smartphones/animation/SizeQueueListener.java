package com.obvotix.smartphones.animation;

import android.view.animation.Animation;

    /**
     * Attached to plain Animation entries that are neither SizeAnimation nor MarginAnimation. Runs
     * the end action, then advances the queue.
     */
    final class SizeQueueListener implements Animation.AnimationListener
    {
        final AnimationQueue queue;

        SizeQueueListener(final AnimationQueue q) {
            queue = q;
        }


        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationEnd(Animation animation) {

            // If there is a runnable pending after this animation has ended, run it
            if (queue.endActions.get(queue.animations.size() - queue.pendingCount) != null) {
                queue.endActions.get(queue.animations.size() - queue.pendingCount).run();
            }

            // Decrement after the end action so the index lookup above still points at the
            // finished entry.
            queue.pendingCount--;
            // Run the next animation in the queue
            queue.runNext();
        }

        public final void onAnimationStart(Animation animation) {
        }

    } // SizeQueueListener
