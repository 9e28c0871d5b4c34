/*
 * Defers building the guide pages until the hint container has a nonzero height, which the adapter
 * is given. It then opens page 1 and unregisters itself so this runs once.
 */
package com.obvotix.gui.dialogs;

import android.view.ViewTreeObserver;

import com.obvotix.core.gallery.WelcomeGuideAdapter;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final WelcomeGuideDialog guide;

    GlobalLayoutListener(WelcomeGuideDialog welcomeGuideDialog)
    {
        guide = welcomeGuideDialog;
    }

    @Override
    public final void onGlobalLayout()
    {
        if (guide.hintContainer.getHeight() != 0)
        {
            guide.viewPager.setAdapter(new WelcomeGuideAdapter(guide.context, guide.hintContainer.getHeight()));
            guide.viewPager.setCurrentItem(1);
            guide.hintContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
