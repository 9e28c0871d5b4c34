/*
 * New-slide button: plays the click fade and forwards the request to the popup's
 * SlideChangeListener.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class NewSlideClickListener implements View.OnClickListener {
    final SlideSorterPopup owner;

    NewSlideClickListener(SlideSorterPopup owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        Animation toolBtn = AnimationUtils.loadAnimation(owner.contextRef.get(), R.anim.fade_in_click);
        v.startAnimation(toolBtn);
        // With no listener set through setListener, the tap only animates.
        if (owner.listener != null) {
            owner.listener.onNewSlide();
        }
    }
}
