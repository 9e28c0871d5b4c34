/*
 * Plus button for opacityPercent: raises it by one, up to 100, pulses the tapped view and applies
 * the new value.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class SizeIncrementListener implements View.OnClickListener {
    final TextToolPanel host;

    SizeIncrementListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onClick(View v) {
        // At 100 the tap is ignored and nothing animates.
        if (host.opacityPercent < 100) {
            host.opacityPercent = host.opacityPercent + 1;
            TextToolPanel.pulseGrow(v);
            host.applyOpacity(host.opacityPercent);
        }
    }
}
