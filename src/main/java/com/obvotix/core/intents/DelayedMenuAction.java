/*
 * Holds a menu, the item name array and a tapped position, so that item's selection can be run
 * later through Runnable.run.
 */
package com.obvotix.core.intents;

final class DelayedMenuAction implements Runnable
{
    final HomeScreenMenu home;
    final String[] menuItemNames;
    final int index;

    DelayedMenuAction(HomeScreenMenu home, String[] menuItemNames, int index)
    {
        this.home = home;
        this.menuItemNames = menuItemNames;
        this.index = index;
    }

    @Override
    public final void run()
    {
        home.selectMenuItem(menuItemNames, index);
    }
}
