/*
 * Same step as SizeIncrementListener, but it always pulses opacityPlusButton rather than the
 * tapped view.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class SizeUpClickListener implements View.OnClickListener {
    final TextToolPanel host;

    SizeUpClickListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onClick(View view) {
        // The bound of 100 keeps opacityPercent a percentage.
        if (host.opacityPercent < 100) {
            host.opacityPercent += 1;
            TextToolPanel.pulseGrow(host.opacityPlusButton);
            host.applyOpacity(host.opacityPercent);
        }
    }
}
