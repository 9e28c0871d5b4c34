/*
 * Clears the help search. It plays a 200 ms fade on the clear button, removes the current
 * highlights, puts the search back in its focused state, resets the search bar and empties the
 * search text.
 */
package com.obvotix.core.activities;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class UserHelpClearClickListener implements View.OnClickListener {

    final UserHelpActivity activity;
    final Activity context;

    UserHelpClearClickListener(UserHelpActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_click);
        animation.setDuration(200L);
        view.startAnimation(animation);
        activity.removeHighlights();
        activity.onSearchFocused();
        activity.resetSearchBar();
        activity.searchBox.setText("");
    }
}
