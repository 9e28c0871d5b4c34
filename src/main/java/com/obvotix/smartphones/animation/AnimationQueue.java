/*
 * Runs animations one after another, each optionally followed by a Runnable. enqueue fills two
 * parallel lists. runNext starts the current item and attaches a queue listener. That listener's
 * end callback runs the matching action, decrements pendingCount and calls runNext again, until
 * pendingCount is zero. animateIn and animateOut are standalone fade-and-scale helpers.
 */
package com.obvotix.smartphones.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

public final class AnimationQueue {
    ArrayList<Object> animations = new ArrayList<Object>();
    ArrayList<Runnable> endActions = new ArrayList<Runnable>();
    /**
     * Items not yet finished; the current index is animations.size() - pendingCount, e.g. 3 items
     * with pendingCount 2 gives index 1.
     */
    int pendingCount = 0;

    private ObjectAnimator objectAnimator;
    private SizeAnimation sizeAnimation;
    private AnimatorSet animatorSet;
    private Animation animation;
    private MarginAnimation marginAnimation;

    /**
     * Resets pendingCount to the list length, so runNext starts from index 0; add every item
     * before calling runNext. The runnable may be null, since the listeners skip null actions.
     */
    public final void enqueue(Object animation, Runnable runnable)
    {
        animations.add(animation);
        endActions.add(runnable);
        pendingCount = animations.size();
    }

    /**
     * Does nothing at pendingCount 0, which ends the chain. SizeAnimation and MarginAnimation are
     * tested before plain Animation because both extend it. An object of any other type is neither
     * started nor given a listener, so the queue stops there.
     */
    public final void runNext()
    {
        if (pendingCount > 0) {
            if (animations.get(animations.size() - pendingCount) instanceof ObjectAnimator) {
                objectAnimator = (ObjectAnimator) animations.get(animations.size() - pendingCount);
                objectAnimator.addListener(new ObjectAnimatorQueueListener(this));
                objectAnimator.start();
            } else if (animations.get(animations.size() - pendingCount) instanceof SizeAnimation) {
                sizeAnimation = (SizeAnimation) animations.get(animations.size() - pendingCount);
                sizeAnimation.setAnimationListener(new AnimationQueueListener(this));
                sizeAnimation.start();
            } else if (animations.get(animations.size() - pendingCount) instanceof MarginAnimation) {
                marginAnimation = (MarginAnimation) animations.get(animations.size() - pendingCount);
                marginAnimation.setAnimationListener(new MarginQueueListener(this));
                marginAnimation.start();
            } else if (animations.get(animations.size() - pendingCount) instanceof Animation) {
                animation = (Animation) animations.get(animations.size() - pendingCount);
                animation.setAnimationListener(new SizeQueueListener(this));
                animation.start();
            } else if (animations.get(animations.size() - pendingCount) instanceof AnimatorSet) {
                animatorSet = (AnimatorSet) animations.get(animations.size() - pendingCount);
                animatorSet.addListener(new AnimatorSetQueueListener(this));
                animatorSet.start();
            }
        }
    } // runNext

    /**
     * Fades in from alpha 0 while scaling from 95% to full size, all three together over 200 ms,
     * after a 50 ms start delay.
     */
    public static void animateIn(View view)
    {
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.95f, 1);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.95f, 1);

        AnimatorSet animationGroup = new AnimatorSet();

        scaleXAnimation.setDuration(200);
        scaleYAnimation.setDuration(200);
        fadeInAnimation.setDuration(200);

        animationGroup.play(fadeInAnimation).with(scaleYAnimation).with(scaleXAnimation);
        animationGroup.setStartDelay(50);
        animationGroup.start();
    }

    /**
     * Reverse of animateIn without the start delay; endAction runs when the set ends.
     */
    public static void animateOut(View view, final Runnable endAction)
    {
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 0.95f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 0.95f);

        AnimatorSet animationGroup = new AnimatorSet();

        scaleXAnimation.setDuration(200);
        scaleYAnimation.setDuration(200);
        fadeOutAnimation.setDuration(200);

        animationGroup.play(fadeOutAnimation).with(scaleYAnimation).with(scaleXAnimation);
        animationGroup.addListener(new RunnableAnimatorListener(endAction));
        animationGroup.start();
    }
}
