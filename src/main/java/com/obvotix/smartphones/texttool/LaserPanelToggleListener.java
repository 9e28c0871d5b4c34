/*
 * Click handler for the laser group's toggle button: every click shows or hides the laser panel
 * through toggleLaserPanel.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class LaserPanelToggleListener implements View.OnClickListener {
    final LaserPointerPanel panel;

    LaserPanelToggleListener(LaserPointerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View v) {
        panel.toggleLaserPanel();
    }
}
