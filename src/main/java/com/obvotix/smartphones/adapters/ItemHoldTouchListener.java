/*
 * Uses any touch on its view to reset the row's folder-mode touch listeners through the adapter.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemHoldTouchListener implements View.OnTouchListener {
    final ProjectAdapter owner;
    final ItemViewHolder holder;

    ItemHoldTouchListener(ProjectAdapter owner, ItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.attachFolderTouchListeners(this.holder);
        // Returning true consumes the touch so the view's own handling never sees it.
        return true;
    }
}
