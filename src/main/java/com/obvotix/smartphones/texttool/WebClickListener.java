/*
 * Handles a tap on the insert-web button. The fade plays on the popup's web icon rather than the
 * button, then onWebSelected goes to the popup's listener only when one is set.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class WebClickListener implements View.OnClickListener {
    final InsertObjectPopup popup;

    WebClickListener(InsertObjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        Animation fadeIn = AnimationUtils.loadAnimation(popup.context, R.anim.fade_in_click);
        popup.webIconView.startAnimation(fadeIn);
        if (popup.listener != null) {
            popup.listener.onWebSelected();
        }
    }
}
