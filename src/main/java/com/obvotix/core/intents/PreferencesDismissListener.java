/*
 * Undoes the tablet highlighting when the preferences popup closes: the anchor goes back to
 * start_pref_off, the blend overlay is hidden, and the owner's preferencesListener is cleared so
 * AccountState events stop reaching the closed panel.
 */
package com.obvotix.core.intents;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupDismissListener;

final class PreferencesDismissListener implements PopupDismissListener {
    final HomescreenPopupManager owner;
    final View view;

    PreferencesDismissListener(HomescreenPopupManager owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onDismissed() {
        // On phones nothing happens here, so preferencesListener keeps the old panel until the
        // next onApplicationPreferences replaces it.
        if (DeviceUtils.isTablet()) {
            this.view.setBackgroundResource(R.drawable.start_pref_off);
            View blendOverlay = CoreServices.getInstance().findView(R.id.homescreen_blend_effect);
            blendOverlay.setVisibility(View.INVISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            alphaAnimation.setDuration(100L);
            // Unlike the fade-in, which uses startAnimation, this fade is only attached with
            // setAnimation.
            blendOverlay.setAnimation(alphaAnimation);
            this.owner.preferencesListener = null;
        }
    }
}
