/*
 * Changes views, so it must run on the UI thread, for example posted there as this Runnable.
 * Tablets only toggle the icon; phones also give the label a white background for disabled items
 * and a transparent one for enabled items.
 */
package com.obvotix.core.drive;

import android.graphics.Color;
import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

/**
 * Shows or hides the accept icon to match item.isEnabled. It does nothing if the view has no accept
 * icon.
 */
final class GridItemUpdater implements Runnable {

    final DriveResource item;
    final View itemView;
    final DriveBrowserPresenter owner;
    GridItemUpdater(DriveBrowserPresenter presenter, DriveResource item, View view) {
        this.owner = presenter;
        this.item = item;
        this.itemView = view;
    }

    @Override
    public void run() {
        DriveResource file = this.item;
        View convertView = this.itemView;

        View imageView = convertView.findViewById(R.id.grid_item_accept_icon);

        if (imageView != null) {
            final boolean isTablet = DeviceUtils.isTablet();

            // INVISIBLE rather than GONE keeps the icon's space, so the cell layout does not shift
            // when an item toggles.
            if (isTablet) {
                if (file.isEnabled)
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.INVISIBLE);
            } else {
                // Looked up only on phones; the tablet branch never reads the label.
                View textView = convertView.findViewById(R.id.grid_item_text);

                if (file.isEnabled) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }
}
