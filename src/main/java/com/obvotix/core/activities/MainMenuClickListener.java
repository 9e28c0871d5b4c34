/*
 * A click on the view this is attached to closes MainActivity's slide sorter popup with its
 * dismiss animation.
 */
package com.obvotix.core.activities;

import android.view.View;

final class MainMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.slideSorterPopup.dismissAnimated(null);
    }
}
