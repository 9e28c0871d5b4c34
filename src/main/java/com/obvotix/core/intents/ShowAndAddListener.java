package com.obvotix.core.intents;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

/**
 * Once the first animation ends, inserts the view into the slide root layout and starts two
 * follow-up animators.
 */
final class ShowAndAddListener implements Animator.AnimatorListener {
  final SlideNavigator outer;
  final View view;
  final int index;
  final ObjectAnimator animatorA;
  final ObjectAnimator animatorB;

  ShowAndAddListener(SlideNavigator outer, View view, int index, ObjectAnimator animatorA, ObjectAnimator animatorB) {
    this.outer = outer;
    this.view = view;
    this.index = index;
    this.animatorA = animatorA;
    this.animatorB = animatorB;
  }

  @Override
  public final void onAnimationStart(Animator animation) {}
  @Override
  public final void onAnimationRepeat(Animator animation) {}
  @Override
  public final void onAnimationEnd(Animator animation) {
    RelativeLayout slideRootLayout = (RelativeLayout) CoreServices.getInstance().findView(
        R.id.slide_root_layout);
    // index + 1 places the view directly above the child at index.
    slideRootLayout.addView(view, index + 1);
    // The follow-up animators start 100 ms after insertion, on the calling thread's looper.
    new Handler().postDelayed(new StartAnimatorsRunnable(this), 100);
  }
  @Override
  public final void onAnimationCancel(Animator animation) {}
}
