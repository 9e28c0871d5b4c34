/*
 * Passes drawer events on to the owning menu. Slide offsets move the home screen, opening presses
 * the more-options button, and closing releases it and lets the menu run whatever action a tap
 * queued.
 */
package com.obvotix.core.intents;

import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class DrawerSlideListener implements DrawerLayout.DrawerListener
{
    final HomeScreenMenu home;
    final RelativeLayout navContainer;
    final RelativeLayout rootLayout;
    final ImageView moreOptionsButton;

    DrawerSlideListener(HomeScreenMenu home, RelativeLayout navContainer, RelativeLayout rootLayout, ImageView moreOptionsButton)
    {
        this.home = home;
        this.navContainer = navContainer;
        this.rootLayout = rootLayout;
        this.moreOptionsButton = moreOptionsButton;
    }

    /**
     * Drawer state changes are ignored; only slide, open and close matter here.
     */
    @Override
    public final void onDrawerStateChanged(int newState)
    {}

    // Shifts the home screen along with the drawer
    @Override
    public final void onDrawerSlide(android.view.View drawerView, float slideOffset)
    {
        HomeScreenMenu.slideContent(navContainer, rootLayout, moreOptionsButton, slideOffset);
    }

    @Override
    public final void onDrawerOpened(android.view.View drawerView)
    {
        // Keeps the button looking pressed while the drawer stays fully open.
        moreOptionsButton.setPressed(true);
    }

    // Releases the button and runs the queued menu action
    @Override
    public final void onDrawerClosed(android.view.View drawerView)
    {
        home.resetPressed(moreOptionsButton);
    }
}
