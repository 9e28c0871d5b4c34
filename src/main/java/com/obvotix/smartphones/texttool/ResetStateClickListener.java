/*
 * Click handler that calls toggleColorOpacity and then animateColorSwitch, in that order; the
 * clicked view is ignored.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ResetStateClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ResetStateClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.toggleColorOpacity();
        this.owner.animateColorSwitch();
    }
}
