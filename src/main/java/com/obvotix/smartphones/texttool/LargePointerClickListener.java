/*
 * Click handler that calls setLaserType on the panel given at construction with
 * eLaserPointerType_Large, ignoring which view was clicked.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.laser.LaserPointerType;

final class LargePointerClickListener implements View.OnClickListener {
    final LaserPointerPanel owner;

    LargePointerClickListener(LaserPointerPanel laserPointerPanel) {
        this.owner = laserPointerPanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setLaserType(LaserPointerType.eLaserPointerType_Large);
    }
}
