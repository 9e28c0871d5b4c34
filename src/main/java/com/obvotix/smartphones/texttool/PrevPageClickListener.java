/*
 * Back button of the hint pager in CompressionDialog: animates the tap and moves one page back,
 * wrapping to the last hint.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class PrevPageClickListener implements View.OnClickListener {
    final CompressionDialog host;

    PrevPageClickListener(CompressionDialog host) {
        this.host = host;
    }

    public final void onClick(View v) {
        Animation toolBtn = AnimationUtils.loadAnimation(host.dialogContext,
                R.anim.fade_in_click);
        v.startAnimation(toolBtn);
        // Wraps around: with 4 hints, page 2 goes to 1 and page 0 goes to 3; an empty hints list
        // gives a target of -1.
        if ((host.hintPager.getCurrentItem() - 1) >= 0) {
            host.hintPager.setCurrentItem(host.hintPager.getCurrentItem() - 1);
        } else {
            host.hintPager.setCurrentItem(host.hints.size() - 1);
        }
    }

}
