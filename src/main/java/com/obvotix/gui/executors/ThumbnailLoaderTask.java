/*
 * Decodes a scaled thumbnail for one grid position on a background thread and posts the result to
 * the cell's image view, because views are updated on the UI thread.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvotix.explaineverything.R;

final class ThumbnailLoaderTask implements Runnable {
    final PhotoGridAdapter owner;
    final int position;
    final View view;

    ThumbnailLoaderTask(PhotoGridAdapter adapter, int position, View view) {
        this.owner = adapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void run() {
        // mediaUris must hold an entry at this position.
        Bitmap bmp = ImportSourcePopup.decodeScaledFile(ImportSourcePopup.mediaUris[this.position].getPath());
        ImageView image = (ImageView) this.view.findViewById(R.id.grid_item_image);
        image.post(new ThumbnailDisplayTask(this, image, bmp));
    }
}
