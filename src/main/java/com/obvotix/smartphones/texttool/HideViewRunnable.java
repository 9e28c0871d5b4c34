package com.obvotix.smartphones.texttool;

import android.view.View;

/**
 * Meant to be posted so that a view is hidden later.
 */
final class HideViewRunnable implements Runnable {
    final ShapeStylePanel owner;
    final View view;

    HideViewRunnable(ShapeStylePanel shapeStylePanel, View view) {
        this.owner = shapeStylePanel;
        this.view = view;
    }

    @Override
    public final void run() {
        // INVISIBLE hides the view but keeps its layout space.
        this.view.setVisibility(View.INVISIBLE);
    }
}
