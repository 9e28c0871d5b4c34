/*
 * Toggles one slide's selection in the media-picker grid when its cell is clicked. The visibility
 * of the cell's accept icon decides the direction, and the item's selected flag and the adapter's
 * shared selectedCount follow it. After each change the owner's callback, if one is set, is told.
 */
package com.obvotix.gui.executors.mediapicker;

import android.view.View;

import com.obvotix.explaineverything.R;

final class ItemToggleListener implements View.OnClickListener {
    final SlideGridAdapter adapter;
    final int position;

    ItemToggleListener(SlideGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The item comes from the position captured at construction, not from the clicked view.
        ThumbnailItem item = this.adapter.getItem(this.position);
        View acceptIcon = view.findViewById(R.id.slide_accept_icon);
        // The counter is clamped to stay within 0 and getCount().
        if(acceptIcon.getVisibility() == View.VISIBLE) {
            acceptIcon.setVisibility(View.INVISIBLE);
            item.setSelected(false);
            if(this.adapter.selectedCount > 0) {
                --this.adapter.selectedCount;
            }

            if(this.adapter.owner.callback != null) {
                this.adapter.owner.callback.onSlideSelectionChanged();
            }
        } else {
            acceptIcon.setVisibility(View.VISIBLE);
            item.setSelected(true);
            if(this.adapter.selectedCount < this.adapter.getCount()) {
                ++this.adapter.selectedCount;
            }

            if(this.adapter.owner.callback != null) {
                this.adapter.owner.callback.onSlideSelectionChanged();
            }
        }

    }
}
