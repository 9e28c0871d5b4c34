/*
 * Forwards any touch on its view to the adapter's exportProject for the captured row position;
 * returning false lets the view's own handling still run.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchDownListener implements View.OnTouchListener {
    final int position;
    final ProjectAdapter owner;

    ItemTouchDownListener(ProjectAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.exportProject(this.position, view);
        return false;
    }
}
