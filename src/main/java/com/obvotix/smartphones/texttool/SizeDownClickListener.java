/*
 * Same step as SizeDecrementListener, but it always pulses opacityMinusButton rather than the view
 * that was tapped.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class SizeDownClickListener implements View.OnClickListener {
    final TextToolPanel host;

    SizeDownClickListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onClick(View view) {
        // Keeps opacityPercent within 0–100; at 0 nothing happens.
        if (host.opacityPercent > 0) {
            host.opacityPercent -= 1;
            TextToolPanel.pulseShrink(host.opacityMinusButton);
            host.applyOpacity(host.opacityPercent);
        }
    }
}
