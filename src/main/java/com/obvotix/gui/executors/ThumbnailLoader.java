/*
 * Runs on a worker thread started by ThumbnailAdapter, decoding a sampled bitmap of photoUris at
 * its position for one grid cell.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvotix.explaineverything.R;

final class ThumbnailLoader implements Runnable
{
    final ThumbnailAdapter adapter;
    final int position;
    final View view;

    ThumbnailLoader(ThumbnailAdapter adapter, int position, View view)
    {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void run()
    {
        Bitmap bitmap = InsertObjectPopup.decodeSampledBitmap(InsertObjectPopup.photoUris[this.position].getPath());
        ImageView imageView = (ImageView) this.view.findViewById(R.id.grid_item_image);
        // Views may only be changed on their UI thread, so the bitmap is applied through post.
        imageView.post(new ThumbnailSetter(this, imageView, bitmap));
    }
}
