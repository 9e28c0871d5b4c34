/*
 * Turns the pager's scroll lifecycle into video state on the dialog. A real drag hides the videos
 * being left and settling locks navigation. Going idle maps the settled page to its video index,
 * arms auto-start if the page changed, prepares the videos and unlocks navigation.
 */
package com.obvotix.gui.dialogs;

import android.support.v4.view.ViewPager;

import com.obvotix.core.utility.DeviceUtils;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final WelcomeGuideDialog guide;

    PageChangeListener(WelcomeGuideDialog welcomeGuideDialog)
    {
        guide = welcomeGuideDialog;
    }

    @Override
    public final void onPageSelected(int position)
    {
        guide.updateDots(position);
        guide.updateButtons(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Only a drag that moves between 2% and 98% of a page flags a reset; resetPreviousVideo
        // then runs it once and clears the flag.
        if (guide.isDragging && positionOffset < 0.98 && positionOffset > 0.02 && positionOffset != 0.0f)
            guide.needsVideoReset = true;

        guide.scrollPosition = position;

        if (guide.needsVideoReset)
            guide.resetPreviousVideo();
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        // States 1, 2 and 0 are ViewPager's dragging, settling and idle.
        if (state == 1)
            guide.isDragging = true;
        else if (state == 2)
            guide.setNavigationEnabled(false);
        else if (state == 0)
        {
            // On tablets the page index is mapped to the index of the tagged videos
            if (DeviceUtils.isTablet())
            {
                // Tablets play videos pendingPage - 1 and pendingPage per page. Moving 1 to 2
                // gives 2+1-1 = 2, 2 to 3 gives 3+2-1 = 4, and 3 back to 2 gives 2+3-3 = 2.
                if (guide.selectedPage != guide.scrollPosition)
                    if (guide.selectedPage < guide.scrollPosition)
                        guide.pendingPage = guide.scrollPosition + guide.selectedPage - 1;
                    else
                        guide.pendingPage = guide.scrollPosition + guide.selectedPage - 3;
                else
                    guide.pendingPage = guide.scrollPosition + guide.selectedPage - 2;
            }
            else
                guide.pendingPage = guide.scrollPosition;

            guide.isDragging = false;

            if (guide.scrollPosition != guide.selectedPage)
            {
                guide.autoStartPending = true;
                guide.userPaused = false;
            }

            // Updated only after the comparison above, which needs the old page.
            guide.selectedPage = guide.scrollPosition;
            guide.prepareCurrentVideo();
            guide.setNavigationEnabled(true);
        }
    }
}
