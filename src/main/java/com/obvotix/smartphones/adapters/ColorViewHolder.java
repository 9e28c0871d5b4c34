/*
 * Caches a ColorsAdapter row's image view so recycled rows skip findViewById.
 */
package com.obvotix.smartphones.adapters;

import android.widget.ImageView;

final class ColorViewHolder {
    final ColorsAdapter owner;
    public ImageView image;

    ColorViewHolder(ColorsAdapter owner) {
        this.owner = owner;
    }
}
