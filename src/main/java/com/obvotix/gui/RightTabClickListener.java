/*
 * Click handler for the second tab of a ColorPickerPopup: it selects tab 1, hides this tab's
 * background, restores the other tab's, and reports the index to the owner's colorListener.
 */
package com.obvotix.gui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

final class RightTabClickListener implements View.OnClickListener
{
    final ColorPickerPopup owner;
    final View tabView;
    final View otherTabView;

    RightTabClickListener(ColorPickerPopup owner, View tabView, View otherTabView)
    {
        this.owner = owner;
        this.tabView = tabView;
        this.otherTabView = otherTabView;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicking the tab that is already selected does nothing and sends no notification.
        if (1 != this.owner.selectedTab)
        {
            this.owner.selectedTab = 1;
            // CLEAR mode erases the drawable's pixels whatever the filter colour, so this tab's
            // background disappears; the other tab's filter is removed so its background shows
            // again.
            this.tabView.getBackground().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.CLEAR));
            this.otherTabView.getBackground().clearColorFilter();
            if (this.owner.colorListener != null)
            {
                this.owner.colorListener.onTabSelected(this.owner.selectedTab);
            }
        }
    }
}
