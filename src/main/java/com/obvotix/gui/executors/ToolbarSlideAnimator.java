/*
 * Switches the screen between the toolbars and the slide presentation layout using slide
 * animations. Each method sets toolbarsShown first and attaches ToolbarAnimationListener objects,
 * which read that flag when an animation ends to decide which view to hide. The flag therefore
 * holds the most recent call's value, not the value from when an animation began. hideToolbars and
 * showToolbars animate only on tablets, while showPresentation runs on every device.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class ToolbarSlideAnimator {
    View presentationLayout = null;
    private View verticalToolbarLayout = null;
    private View horizontalToolbarLayout = null;
    /**
     * Read by ToolbarAnimationListener: true leaves finished toolbar slides INVISIBLE, and false
     * sets the presentation GONE when its slide ends.
     */
    boolean toolbarsShown = true;
    private Context context = null;
    private View bottomBarLayout;
    private View topBarLayout;
    private View bottomBarEdge;
    private View topBarEdge;

    public ToolbarSlideAnimator(Context context, View rootView) {
        // Both arguments are required; a null for either one throws before any view is looked up.
        if (rootView == null || context == null) {
            throw new NullPointerException();
        } else {
            presentationLayout = rootView.findViewById(R.id.slide_presentation_layout);
            verticalToolbarLayout = rootView.findViewById(R.id.vertical_toolbar_layout);
            horizontalToolbarLayout = rootView.findViewById(R.id.horizontal_toolbar_layout);
            this.context = context;
            // The top and bottom bar views are looked up only on phones and stay null on tablets.
            if (!DeviceUtils.isTablet()) {
                bottomBarLayout = rootView.findViewById(R.id.bottom_bar_layout);
                topBarLayout = rootView.findViewById(R.id.top_bar_layout);
                bottomBarEdge = rootView.findViewById(R.id.bottom_bar_edge);
                topBarEdge = rootView.findViewById(R.id.top_bar_edge);
            }
        }
    }

    public final void showPresentation() {
        toolbarsShown = true;
        // The presentation is made VISIBLE first so that its slide-in is drawn.
        presentationLayout.setVisibility(View.VISIBLE);
        Animation slideOutFromRightToLeft = AnimationUtils.loadAnimation(context, R.anim.anim_slideout_from_right_to_left);
        slideOutFromRightToLeft.setAnimationListener(new ToolbarAnimationListener(this, verticalToolbarLayout));
        Animation slideOutFromTopToBottom = AnimationUtils.loadAnimation(context, R.anim.anim_slideout_from_top_to_bottom);
        slideOutFromTopToBottom.setAnimationListener(new ToolbarAnimationListener(this, horizontalToolbarLayout));
        Animation slideInFromLeftToRight = AnimationUtils.loadAnimation(context, R.anim.anim_slidein_from_left_to_right);

        presentationLayout.startAnimation(slideInFromLeftToRight);
        verticalToolbarLayout.startAnimation(slideOutFromRightToLeft);
        horizontalToolbarLayout.startAnimation(slideOutFromTopToBottom);
    }

    public final void hideToolbars() {
        // The flag is set even on phones, where no animation starts.
        toolbarsShown = true;
        if (DeviceUtils.isTablet()) {
            Animation slideOutFromRightToLeft = AnimationUtils.loadAnimation(context, R.anim.anim_slideout_from_right_to_left);
            slideOutFromRightToLeft.setAnimationListener(new ToolbarAnimationListener(this, verticalToolbarLayout));
            Animation slideOutFromTopToBottom = AnimationUtils.loadAnimation(context, R.anim.anim_slideout_from_top_to_bottom);
            slideOutFromTopToBottom.setAnimationListener(new ToolbarAnimationListener(this, horizontalToolbarLayout));

            verticalToolbarLayout.startAnimation(slideOutFromRightToLeft);
            horizontalToolbarLayout.startAnimation(slideOutFromTopToBottom);
        }
    }

    public final void showToolbars() {
        // false marks the presentation to be set GONE when its slide-out ends.
        toolbarsShown = false;
        if (DeviceUtils.isTablet()) {
            // The toolbars are made visible before sliding in, undoing the INVISIBLE state left by
            // earlier slide-outs.
            verticalToolbarLayout.setVisibility(View.VISIBLE);
            horizontalToolbarLayout.setVisibility(View.VISIBLE);
            Animation slideInFromLeftToRight = AnimationUtils.loadAnimation(context, R.anim.anim_slidein_from_left_to_right);
            Animation slideInFromBottomToTop = AnimationUtils.loadAnimation(context, R.anim.anim_slidein_from_bottom_to_top);
            Animation slideOutFromRightToLeft = AnimationUtils.loadAnimation(context, R.anim.anim_slideout_from_right_to_left);
            slideOutFromRightToLeft.setAnimationListener(new ToolbarAnimationListener(this, presentationLayout));

            verticalToolbarLayout.startAnimation(slideInFromLeftToRight);
            horizontalToolbarLayout.startAnimation(slideInFromBottomToTop);
            presentationLayout.startAnimation(slideOutFromRightToLeft);
        }
    }
}
