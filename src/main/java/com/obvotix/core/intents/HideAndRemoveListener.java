package com.obvotix.core.intents;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

/**
 * On animation end, hides one view and detaches another from the slide root layout.
 */
final class HideAndRemoveListener implements Animator.AnimatorListener {
  final SlideNavigator outer;
  final View hiddenView;
  final View removedView;

  HideAndRemoveListener(SlideNavigator outer, View hiddenView, View removedView) {
    this.outer = outer;
    this.hiddenView = hiddenView;
    this.removedView = removedView;
  }

  @Override
  public final void onAnimationStart(Animator animation) {}
  @Override
  public final void onAnimationRepeat(Animator animation) {}
  /**
   * Android also calls onAnimationEnd after a cancel, so this cleanup runs either way.
   */
  @Override
  public final void onAnimationEnd(Animator animation) {
    hiddenView.setVisibility(View.GONE);

    RelativeLayout slideRootLayout = (RelativeLayout) CoreServices.getInstance().findView(
        R.id.slide_root_layout);
    slideRootLayout.removeView(removedView);
  }
  @Override
  public final void onAnimationCancel(Animator animation) {}
}
