/*
 * Slides in the panel for the current mode: the colors panel when mode is ShapeStyle.color,
 * otherwise the opacity panel.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.sharing.ShapeStyle;

final class PanelSlideRunnable implements Runnable {
    final TextToolPanel host;

    PanelSlideRunnable(TextToolPanel host) {
        this.host = host;
    }

    public final void run() {
        // colors
        if (host.mode == ShapeStyle.color) {
            // The screen width in pixels, taken from the host activity's display metrics, is
            // passed to showWithAnimation.
            host.showWithAnimation(host.colorsLayout, DeviceUtils
                    .getDisplayMetrics(host.activity).widthPixels);
        } else {
            // opacity panel
            host.colorsLayout.setVisibility(View.INVISIBLE);
            // The colors panel is hidden first so only the opacity panel shows;
            // ScrollColorListener also stops sampling colors while that panel is not VISIBLE.
            host.showWithAnimation(host.opacityLayout, DeviceUtils
                    .getDisplayMetrics(host.activity).widthPixels);
        }
    }

}
