/*
 * Handles a tap on the insert-video button. The fade plays on the popup's video icon rather than
 * the button, then onVideoSelected goes to the popup's listener only when one is set.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class VideoClickListener implements View.OnClickListener {
    final InsertObjectPopup popup;

    VideoClickListener(InsertObjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        Animation fadeIn = AnimationUtils.loadAnimation(popup.context, R.anim.fade_in_click);
        popup.videoIconView.startAnimation(fadeIn);
        if (popup.listener != null) {
            popup.listener.onVideoSelected();
        }
    }
}
