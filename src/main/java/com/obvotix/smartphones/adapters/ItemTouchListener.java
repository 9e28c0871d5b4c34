/*
 * Uses any touch on its view to re-attach the row's folder touch listeners through the adapter,
 * and consumes the event by returning true.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {
    final ProjectAdapter owner;
    final ItemViewHolder holder;

    ItemTouchListener(ProjectAdapter owner, ItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.attachFolderTouchListeners(this.holder);
        return true;
    }
}
