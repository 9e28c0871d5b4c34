/*
 * Caches a SourceListAdapter row's label, icon and button so recycled rows skip the findViewById
 * lookups.
 */
package com.obvotix.smartphones.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class SourceListViewHolder {
    final SourceListAdapter owner;
    public TextView nameView;
    public ImageView iconView;
    public Button actionButton;

    SourceListViewHolder(SourceListAdapter owner) {
        this.owner = owner;
    }
}
