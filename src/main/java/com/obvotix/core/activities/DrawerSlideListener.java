/*
 * Keeps the help screen in step with its side drawer. The root layout slides left as the drawer
 * opens, and the more-options button shows as pressed while the drawer is open or moving, then
 * unpressed once it closes.
 */
package com.obvotix.core.activities;

final class DrawerSlideListener implements android.support.v4.widget.DrawerLayout.DrawerListener {

    final UserHelpActivity activity;
    
    DrawerSlideListener(UserHelpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onDrawerOpened(android.view.View drawerView)
    {
        activity.moreOptionsButton.setPressed(true);
    }
    
    @Override
    public final void onDrawerSlide(android.view.View drawerView, float slideOffset)
    {
        // DrawerLayout gives an offset from 0 to 1, which is scaled by the list width. For
        // example, width 400 and offset 0.5 move the root layout by -200.
        slideOffset = activity.helpItemsList.getWidth() * slideOffset;
        activity.rootLayout.setTranslationX(-slideOffset);
        // Setting pressed only when it is not already pressed avoids a redundant update on every
        // slide frame.
        if (!activity.moreOptionsButton.isPressed())
        {
            activity.moreOptionsButton.setPressed(true);
        }
    }
    
    @Override
    public final void onDrawerClosed(android.view.View drawerView)
    {
        activity.moreOptionsButton.setPressed(false);
    }
    
    @Override
    public final void onDrawerStateChanged(int newState)
    {
    }
}
