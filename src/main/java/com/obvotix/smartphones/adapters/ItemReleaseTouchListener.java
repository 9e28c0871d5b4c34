/*
 * Forwards a touch to the adapter's onItemClick for the captured position and then re-attaches the
 * row's folder listeners; returning false lets the view handle the event too.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemReleaseTouchListener implements View.OnTouchListener {
    final ProjectAdapter owner;
    final int position;
    final ItemViewHolder holder;

    ItemReleaseTouchListener(ProjectAdapter owner, int position, ItemViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.onItemClick(this.position, view);
        this.owner.attachFolderTouchListeners(this.holder);
        return false;
    }
}
