/*
 * When the add popup is dismissed, this resets the add button's background and restores the home
 * buttons. It does so only on tablets. On phones the dismissal changes nothing.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupDismissListener;

final class HomeAddButtonCallback implements PopupDismissListener {
    final HomeProjectContainerActivity activity;
    final View view;

    HomeAddButtonCallback(HomeProjectContainerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void onDismissed() {
        if (DeviceUtils.isTablet()) {
            view.setBackgroundResource(R.drawable.start_add);
            HomeProjectContainerActivity.restoreHomeButtons(activity);
        }
    }
}
