/*
 * First step of the from-file flow: plays fade_in_click on fromFileInfoLayout, then
 * FromFileAnimationListener chains the dialog's exit and the callback.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class FromFileClickListener implements View.OnClickListener {
    final CreateProjectDialog dialog;

    FromFileClickListener(CreateProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(dialog.context, R.anim.fade_in_click);
        dialog.fromFileInfoLayout.startAnimation(animation);
        // The listener is attached after startAnimation, yet it still receives the end event,
        // which fires on a later frame.
        animation.setAnimationListener(new FromFileAnimationListener(this));
    }
}
