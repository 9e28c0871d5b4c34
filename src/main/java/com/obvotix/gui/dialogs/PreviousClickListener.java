/*
 * Plays the shared click animation on the tapped button and moves the guide one page back, or
 * closes it from the first page.
 */
package com.obvotix.gui.dialogs;

import android.view.View;
import android.view.animation.Animation;

final class PreviousClickListener implements View.OnClickListener
{
    final WelcomeGuideDialog guide;
    final Animation animation;

    PreviousClickListener(WelcomeGuideDialog welcomeGuideDialog, Animation animation)
    {
        guide = welcomeGuideDialog;
        this.animation = animation;
    }

    @Override
    public final void onClick(View v)
    {
        v.startAnimation(animation);
        guide.navigate(false);
    }
}
