/*
 * Duplicates the project at its captured position when touched, then resets the row's folder touch
 * listeners.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemPressTouchListener implements View.OnTouchListener {
    final ProjectAdapter owner;
    final int position;
    final ItemViewHolder holder;

    ItemPressTouchListener(ProjectAdapter owner, int position, ItemViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The project is duplicated before the folder listeners are re-attached.
        this.owner.duplicateItem(this.position, view);
        this.owner.attachFolderTouchListeners(this.holder);
        // Returning false leaves the event to the view's own handling; the listener runs for each
        // motion event of a touch.
        return false;
    }
}
