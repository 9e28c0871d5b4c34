/*
 * On any touch of the help content, this fires a click and hides the keyboard if the search box
 * has focus. Returning false lets the view handle the touch as usual.
 */
package com.obvotix.core.activities;

import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.utility.UiUtils;

final class UserHelpTouchListener implements View.OnTouchListener {
    final UserHelpActivity activity;

    UserHelpTouchListener(UserHelpActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        view.performClick();
        if (activity.searchBox.hasFocus())
            UiUtils.hideKeyboard(activity.searchBox);
        return false;
    }
}
