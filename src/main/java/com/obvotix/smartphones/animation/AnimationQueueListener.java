package com.obvotix.smartphones.animation;

import android.view.animation.Animation;

    /**
     * Attached to SizeAnimation entries. Runs the matching end action, then starts the next entry.
     */
    final class AnimationQueueListener implements Animation.AnimationListener
    {
        final AnimationQueue queue;

        AnimationQueueListener(final AnimationQueue q) {
            queue = q;
        }


        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationEnd(Animation animation) {

            // If there is a runnable pending after this animation has ended, run it
            if (queue.endActions.get(queue.animations.size() - queue.pendingCount) != null) {
                queue.endActions.get(queue.animations.size() - queue.pendingCount).run();
            }

            // Must follow the end action, because the lookup above uses pendingCount for the
            // current index. enqueue guarantees an endActions entry there.
            queue.pendingCount--;
            // Run the next animation in the queue
            queue.runNext();
        }

        public final void onAnimationStart(Animation animation) {
        }

    } // AnimationQueueListener
