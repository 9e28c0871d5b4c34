package com.obvotix.core.intents;

import android.support.v4.widget.t;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Forwards drawer callbacks to HomeScreenMenu, keeping the views it needs to slide the root layout
 * and mark the button pressed.
 */
final class DrawerSlideListener implements t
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

    @Override
    public final void c()
    {}

    // Shifts the home screen along with the drawer
    @Override
    public final void a(float d)
    {
        HomeScreenMenu.slideContent(navContainer, rootLayout, moreOptionsButton, d);
    }

    /**
     * Marks the button pressed directly, without moving the root layout.
     */
    @Override
    public final void a()
    {
        moreOptionsButton.setPressed(true);
    }

    // Releases the button and runs the queued menu action
    @Override
    public final void b()
    {
        home.resetPressed(moreOptionsButton);
    }
}
