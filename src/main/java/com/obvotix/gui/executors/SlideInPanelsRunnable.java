/*
 * Brings the source list view back into the export popup with a 200 ms slide, in which the
 * navigation bar drops in from above while the list rises from below.
 */
package com.obvotix.gui.executors;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvotix.smartphones.display.ScreenLayout;

final class SlideInPanelsRunnable
  implements Runnable
{
  final ExportProjectPopup popup;
  
  SlideInPanelsRunnable(ExportProjectPopup popup)
  {
    this.popup = popup;
  }
  
  @Override
  public final void run()
  {
    // The title is removed from the layout.
    popup.titleContainer.setVisibility(View.GONE);
    // Starts one full height above its resting place, using the height measured when run executes,
    // and ends at 0.
    ObjectAnimator panelAnimation = ObjectAnimator.ofFloat(popup.sourceNavigationLayout, View.TRANSLATION_Y, new float[] { -popup.sourceNavigationLayout.getHeight(), 0.0F });
    panelAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    panelAnimation.setDuration(200L);
    // The list starts shifted down by the screen's short side and slides up to 0 with the same
    // interpolator and duration.
    ObjectAnimator listAnimation = ObjectAnimator.ofFloat(popup.sourceList, View.TRANSLATION_Y, new float[] { ScreenLayout.getShortSide(), 0.0F });
    listAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    listAnimation.setDuration(200L);
    // Both views become visible before the animations start, so the slides play on views that are
    // showing.
    popup.sourceList.setVisibility(View.VISIBLE);
    popup.sourceNavigationLayout.setVisibility(View.VISIBLE);
    AnimatorSet panelSet = new AnimatorSet();
    // with() starts both animators together, so they share the 200 ms and finish at the same time.
    panelSet.play(panelAnimation).with(listAnimation);
    panelSet.start();
  }
}
