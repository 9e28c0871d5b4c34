/*
 * Click handler that closes the laser popup window it was given, using the animated dismissal with
 * a null argument. The clicked view itself is ignored.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.gui.executors.ArrowPopupWindow;

final class LaserPopupCloseClickListener implements View.OnClickListener
{
    final MainActivity activity;
    final ArrowPopupWindow popupWindow;

    LaserPopupCloseClickListener(MainActivity activity, ArrowPopupWindow popupWindow)
    {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view)
    {
        popupWindow.dismissAnimated(null);
    }
}
