/*
 * Finishes a toolbar slide for one target view. When the animation ends it reads the animator's
 * toolbarsShown flag at that moment: if true it makes the target toolbar INVISIBLE, and if false
 * it sets the presentation layout to GONE. Views with other ids are left alone.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.view.animation.Animation;

import com.obvotix.explaineverything.R;

final class ToolbarAnimationListener implements Animation.AnimationListener {
    final ToolbarSlideAnimator animator;
    private View targetView;

    public ToolbarAnimationListener(ToolbarSlideAnimator slideAni, View toolbar) {
        animator = slideAni;
        targetView = null;
        targetView = toolbar;
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        switch (targetView.getId()) {
        case R.id.horizontal_toolbar_layout:
        case R.id.vertical_toolbar_layout:
            if (true == animator.toolbarsShown) {
                targetView.setVisibility(View.INVISIBLE);
            }
            break;

        case R.id.slide_presentation_layout:
            if (!animator.toolbarsShown) {
                animator.presentationLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }
}
