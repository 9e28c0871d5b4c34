/*
 * Click handler that plays the fade_in_click animation on the clicked view, loaded with the
 * dialog's context, and then asks the owning dialog to show its next hint.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class FadeInClickListener implements View.OnClickListener {
    final CompressionDialog owner;

    FadeInClickListener(CompressionDialog compressionDialog) {
        this.owner = compressionDialog;
    }

    @Override
    public final void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this.owner.dialogContext, R.anim.fade_in_click));
        this.owner.showNextHint();
    }
}
