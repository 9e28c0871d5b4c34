/*
 * Handles a tap on the existing-photo button. The fade plays on the popup's image icon view, then
 * onPhotoSelected goes to the popup's listener, which is skipped while no listener is set.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class PhotoClickListener implements View.OnClickListener {
    final InsertObjectPopup popup;

    PhotoClickListener(InsertObjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        Animation fadeIn = AnimationUtils.loadAnimation(popup.context, R.anim.fade_in_click);
        popup.imageIconView.startAnimation(fadeIn);
        if (popup.listener != null) {
            popup.listener.onPhotoSelected();
        }
    }
}
