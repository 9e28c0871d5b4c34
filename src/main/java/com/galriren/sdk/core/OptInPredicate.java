/*
 * Returns true only when the settings' d.a flag is set and the stored always_send_reports_opt_in
 * value, read with a default of false, is not true; OptInListener writes that value.
 */
package com.galriren.sdk.core;

import a.a.a.a.a.f.e;
import a.a.a.a.a.g.u;
import a.a.a.a.a.g.x;

final class OptInPredicate implements u {
    final ConsentManager owner;

    OptInPredicate(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object a(x settingsData) {
        boolean later = false;
        if (settingsData.d.a) {
            ConsentManager consentManager = this.owner;
            if (!new e(consentManager).a().getBoolean("always_send_reports_opt_in", false)) {
                later = true;
            }
        }
        return later;
    }
}
