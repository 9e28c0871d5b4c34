/*
 * Blurs NoInternetDialog's root on every layout pass of its window, using the wi_blur_color color
 * and the wi_popup_blur_alpha alpha.
 */
package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.BlurHelper;

final class NoInternetGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoInternetDialog dialog;

    NoInternetGlobalLayoutListener(NoInternetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onGlobalLayout() {
        int blurAlpha = dialog.context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
        // dialog.context must be an Activity, or this cast throws ClassCastException.
        BlurHelper.applyBlur((Activity)dialog.context, dialog.findViewById(R.id.root), dialog.context.getResources().getColor(R.color.wi_blur_color), blurAlpha);
    }
}
