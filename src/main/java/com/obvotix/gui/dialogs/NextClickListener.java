/*
 * Plays the shared click animation on the tapped button and moves the guide one page forward, or
 * closes it from the last page.
 */
package com.obvotix.gui.dialogs;

import android.view.View;
import android.view.animation.Animation;

final class NextClickListener implements View.OnClickListener
{
    final WelcomeGuideDialog guide;
    final Animation animation;

    NextClickListener(WelcomeGuideDialog welcomeGuideDialog, Animation animation)
    {
        guide = welcomeGuideDialog;
        this.animation = animation;
    }

    @Override
    public final void onClick(View v)
    {
        v.startAnimation(animation);
        guide.navigate(true);
    }
}
