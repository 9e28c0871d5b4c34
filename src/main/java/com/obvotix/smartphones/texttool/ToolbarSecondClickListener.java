/*
 * Click handler that only calls togglePointerPanel on the owning panel; the clicked view is not
 * used.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ToolbarSecondClickListener implements View.OnClickListener {
    final LaserPointerPanel owner;

    ToolbarSecondClickListener(LaserPointerPanel laserPointerPanel) {
        this.owner = laserPointerPanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.togglePointerPanel();
    }
}
