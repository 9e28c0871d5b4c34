/*
 * Resets a popup when the animation it listens to ends. The popup is dismissed at once, its
 * outside-touch and dismissed flags are cleared, and then the optional follow-up runs.
 */
package com.obvotix.gui;

import android.animation.Animator;

final class AnimatorEndListener implements Animator.AnimatorListener{
		final PopupBase owner;
		final Runnable onEnd;
		
		AnimatorEndListener(PopupBase owner, Runnable onEnd){
			this.owner = owner;
			this.onEnd = onEnd;
		}

		@Override
		public final void onAnimationStart(Animator animation) {
			
		}

		@Override
		public final void onAnimationEnd(Animator animation) {
			owner.dismissNow();
			owner.outsideTouched = false;
			owner.dismissed = false;
			// onEnd may be null, and then only the reset happens.
			if(onEnd != null){
				onEnd.run();
			}
		}

		@Override
		public final void onAnimationCancel(Animator animation) {
			
		}

		@Override
		public final void onAnimationRepeat(Animator animation) {
			
		}
}
