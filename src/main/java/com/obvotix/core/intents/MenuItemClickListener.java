/*
 * Receives taps on the navigation list and passes the menu, the shared name array, the tapped row
 * view and its position to HomeScreenMenu.animateItemClick; the row id is ignored.
 */
package com.obvotix.core.intents;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final HomeScreenMenu home;
    final String[] menuItemNames;

    MenuItemClickListener(HomeScreenMenu home, String[] menuItemNames)
    {
        this.home = home;
        this.menuItemNames = menuItemNames;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id)
    {
        HomeScreenMenu.animateItemClick(home, menuItemNames, view, index);
    }
}
