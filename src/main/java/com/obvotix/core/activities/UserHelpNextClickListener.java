/*
 * Moves to the next search highlight on the help page. The click counts only when the right
 * arrow's alpha is exactly 1.0, so a dimmed arrow ignores it. An accepted click plays a 200 ms
 * fade.
 */
package com.obvotix.core.activities;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class UserHelpNextClickListener implements View.OnClickListener {
    final UserHelpActivity activity;
    final Activity context;

    UserHelpNextClickListener(UserHelpActivity helpActivity, Activity context) {
        activity = helpActivity;
        this.context = context;
    }

    public final void onClick(View view) {
        if (activity.rightArrow.getAlpha() == 1.0F) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_click);
            animation.setDuration(200L);
            view.startAnimation(animation);
            activity.nextHighlight();
        }
    }
}
