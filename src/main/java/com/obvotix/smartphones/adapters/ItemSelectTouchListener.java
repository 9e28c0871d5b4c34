/*
 * Forwards a touch to the adapter's rename-folder dialog for the captured position, then
 * re-attaches the row's folder listeners.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ItemSelectTouchListener implements View.OnTouchListener {
    final ProjectAdapter owner;
    final int position;
    final ItemViewHolder holder;

    ItemSelectTouchListener(ProjectAdapter owner, int position, ItemViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.owner.showRenameFolderDialog(this.position);
        this.owner.attachFolderTouchListeners(this.holder);
        // Returning false keeps the event flowing to the view's own handlers.
        return false;
    }
}
