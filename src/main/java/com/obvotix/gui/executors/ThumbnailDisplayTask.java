/*
 * Runs on the image view's UI thread after a loader decodes a thumbnail, setting the bitmap and a
 * tap handler that picks that photo.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailDisplayTask implements Runnable {
    final ThumbnailLoaderTask owner;
    final ImageView imageView;
    final Bitmap bitmap;

    ThumbnailDisplayTask(ThumbnailLoaderTask loader, ImageView image, Bitmap bmp) {
        this.owner = loader;
        this.imageView = image;
        this.bitmap = bmp;
    }

    @Override
    public final void run() {
        // A cell recycled for another position since the load began keeps that one's thumbnail.
        if (Integer.valueOf(this.owner.position).equals(this.owner.view.getTag())) {
            this.imageView.setImageBitmap(this.bitmap);
            // The tap handler reads the grid position through this task's loader.
            this.imageView.setOnClickListener(new ThumbnailClickListener(this));
        }
    }
}
