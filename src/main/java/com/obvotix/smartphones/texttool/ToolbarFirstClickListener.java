/*
 * Click handler that only calls toggleArrowPanel on the owning panel; the clicked view is not
 * used.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ToolbarFirstClickListener implements View.OnClickListener {
    final LaserPointerPanel owner;

    ToolbarFirstClickListener(LaserPointerPanel laserPointerPanel) {
        this.owner = laserPointerPanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.toggleArrowPanel();
    }
}
