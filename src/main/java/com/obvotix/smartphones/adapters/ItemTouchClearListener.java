/*
 * Starts renaming the project at its captured position on touch, then detaches itself from the
 * rename icon.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchClearListener implements View.OnTouchListener {
    final ProjectAdapter owner;
    final int position;
    final ItemViewHolder holder;

    ItemTouchClearListener(ProjectAdapter owner, int position, ItemViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.renameProject(this.position, view);
        // Clearing the listener keeps later motion events of the same touch from starting the
        // rename again.
        this.holder.renameIcon.setOnTouchListener(null);
        return false;
    }
}
