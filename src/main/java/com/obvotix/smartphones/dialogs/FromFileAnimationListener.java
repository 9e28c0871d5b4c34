/*
 * Second step of the from-file flow: when the click fade on fromFileInfoLayout ends, it starts the
 * dialog's exit animation and queues FromFileRunnable to run after it.
 */
package com.obvotix.smartphones.dialogs;

import android.view.animation.Animation;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;

final class FromFileAnimationListener implements Animation.AnimationListener {
   final FromFileClickListener clickListener;

   FromFileAnimationListener(FromFileClickListener clickListener) {
      this.clickListener = clickListener;
   }

   /**
    * Start and repeat events are not used; only the end of the fade moves the flow on.
    */
   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      AnimationQueue.animateOut(this.clickListener.dialog.findViewById(R.id.root), new FromFileRunnable(this));
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }
}
