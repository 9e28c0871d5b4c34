/*
 * Handles a tap on the popup's cancel button. It fades the tapped view itself, unlike the other
 * insert buttons, then calls onCancel on the popup's listener when one is set.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class CancelClickListener implements View.OnClickListener {
    final InsertObjectPopup popup;

    CancelClickListener(InsertObjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        Animation fadeIn = AnimationUtils.loadAnimation(popup.context, R.anim.fade_in_click);
        v.startAnimation(fadeIn);
        if (popup.listener != null) {
            popup.listener.onCancel();
        }
    }
}
