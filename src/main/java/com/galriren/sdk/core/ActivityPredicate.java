/*
 * Predicate that returns true by default; only with a live activity and an enabled manager does
 * ConsentManager.shouldPrompt decide, given the settings' c field.
 */
package com.galriren.sdk.core;

import a.a.a.a.a.g.u;
import a.a.a.a.a.g.x;

import android.app.Activity;

final class ActivityPredicate implements u {
    final ConsentManager owner;

    ActivityPredicate(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object a(x settingsData) {
        /* Current activity, used to display the dialog. */
        Activity activity = this.owner.getActivityProvider().getActivity();
        // True stands when there is no activity, when it is finishing, or when the manager is
        // disabled.
        boolean canShow = true;
        if (activity != null && !activity.isFinishing() && this.owner.isEnabled()) {
            canShow = ConsentManager.shouldPrompt(this.owner, activity, settingsData.c);
        }

        return canShow;
    }
}
