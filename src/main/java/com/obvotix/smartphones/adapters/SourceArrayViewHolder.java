/*
 * Caches a SourceArrayAdapter row's label, icon and button so recycled rows skip the findViewById
 * lookups.
 */
package com.obvotix.smartphones.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class SourceArrayViewHolder {
    final SourceArrayAdapter owner;
    public TextView nameView;
    public ImageView iconView;
    public Button actionButton;

    SourceArrayViewHolder(SourceArrayAdapter owner) {
        this.owner = owner;
    }
}
