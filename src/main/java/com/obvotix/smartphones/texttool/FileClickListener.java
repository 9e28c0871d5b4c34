/*
 * Handles a tap on the existing-file button. The fade plays on the popup's file icon rather than
 * the button, and onFileSelected reaches the popup's listener only when one is set.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class FileClickListener implements View.OnClickListener {
    final InsertObjectPopup popup;

    FileClickListener(InsertObjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        Animation fadeIn = AnimationUtils.loadAnimation(popup.context, R.anim.fade_in_click);
        popup.fileIconView.startAnimation(fadeIn);
        if (popup.listener != null) {
            popup.listener.onFileSelected();
        }
    }
}
