/*
 * Click handler for the first tab of a ColorPickerPopup: it selects tab 0, hides this tab's
 * background, restores the other tab's, and reports the index to the owner's colorListener.
 */
package com.obvotix.gui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

final class LeftTabClickListener implements View.OnClickListener
{
    final View tabView;
    final View otherTabView;
    final ColorPickerPopup owner;

    LeftTabClickListener(ColorPickerPopup owner, View tabView, View otherTabView)
    {
        this.owner = owner;
        this.tabView = tabView;
        this.otherTabView = otherTabView;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicking the tab that is already selected does nothing and sends no notification.
        if (this.owner.selectedTab != 0)
        {
            this.owner.selectedTab = 0;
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
