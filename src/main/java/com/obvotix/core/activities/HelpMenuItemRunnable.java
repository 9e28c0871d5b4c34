/*
 * Runnable that scrolls the help page to the section named by the menu item at the stored
 * position, then closes the drawers.
 */
package com.obvotix.core.activities;

import com.obvotix.smartphones.menu.MenuItem;

final class HelpMenuItemRunnable implements Runnable {

    final int position;
    final HelpMenuItemClickListener clickListener;

    HelpMenuItemRunnable(HelpMenuItemClickListener clickListener, int pos) {
        this.clickListener = clickListener;
        this.position = pos;
    }

    @Override
    public final void run()
    {
        // position must be a valid index into helpItems, and the element is cast to MenuItem so
        // that its text can serve as the section name.
        clickListener.helpActivity.scrollToSection(((MenuItem)clickListener.helpActivity.helpItems.get(position)).getText());
        clickListener.helpActivity.drawerLayout.closeDrawers();
    }
    
}
