/*
 * Fades the tapped view from alpha 1.0 to 0.2 over 200 ms on an accelerating curve. It enqueues
 * that animation in a new AnimationQueue together with a CollapseGroupsRunnable, which collapses
 * every group, loads folder "" and hides target.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.obvotix.smartphones.animation.AnimationQueue;

final class FadeOutClickListener implements View.OnClickListener
{
	/**
	 * target is the view that CollapseGroupsRunnable hides and resets to full alpha. It can differ
	 * from the clicked view that is faded.
	 */
	final View target;
	final SaveProjectPopup owner;

	FadeOutClickListener(SaveProjectPopup saveprojectpopup, View view)
	{
		owner = saveprojectpopup;
		target = view;
	}

	@Override
	public final void onClick(View view)
	{
		ObjectAnimator objectanimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[] {
				1.0F, 0.2F
		});
		objectanimator.setInterpolator(new AccelerateInterpolator());
		objectanimator.setDuration(200L);
		AnimationQueue animationqueue = new AnimationQueue();
		animationqueue.enqueue(objectanimator, new CollapseGroupsRunnable(FadeOutClickListener.this));
		animationqueue.runNext();
	}
}
