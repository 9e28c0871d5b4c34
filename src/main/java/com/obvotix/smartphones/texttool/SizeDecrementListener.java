/*
 * Minus button for opacityPercent: lowers it by one, down to 0, pulses the tapped view and applies
 * the new value.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class SizeDecrementListener implements View.OnClickListener {
    final TextToolPanel host;

    SizeDecrementListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onClick(View v) {
        // At 0 the tap is ignored and nothing animates.
        if (host.opacityPercent > 0) {
            host.opacityPercent = host.opacityPercent - 1;
            TextToolPanel.pulseShrink(v);
            host.applyOpacity(host.opacityPercent);
        }
    }
}
