/*
 * When the help popup is dismissed, this switches the help button's background back to the off
 * icon. It then has HomeProjectContainerActivity restore its home buttons.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupDismissListener;

final class HelpButtonCallback implements PopupDismissListener {
    final HomeProjectContainerActivity activity;
    final View view;

    HelpButtonCallback(HomeProjectContainerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void onDismissed() {
        view.setBackgroundResource(R.drawable.help_icon_off);
        HomeProjectContainerActivity.restoreHomeButtons(activity);
    }
}
