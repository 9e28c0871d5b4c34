package com.obvotix.core.export;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

// Temporary view showing a video puppet's frame during capture
public final class SnapshotImageView extends ImageView {

    public SnapshotImageView(Context context) {
        super(context);

        // Transparent so areas the bitmap leaves uncovered show the slide beneath.
        setBackgroundColor(Color.TRANSPARENT);

        // Set the pivot point to the top-left corner
        setPivotX(0);
        setPivotY(0);
    }
}
