/*
 * Click handler for an option button: each click passes the white arrow type to the panel's
 * setLaserType, which redraws borders, saves the choice and closes the panels.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.laser.LaserPointerType;

final class WhiteArrowClickListener implements View.OnClickListener {
    final LaserPointerPanel panel;

    WhiteArrowClickListener(LaserPointerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View v) {
        panel.setLaserType(LaserPointerType.eLaserPointerType_WhiteArrow);
    }
}
