/*
 * Runs on the UI thread after a ThumbnailLoader finishes, setting the decoded bitmap and a click
 * listener on the cell's image unless the cell was reused meanwhile.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailSetter implements Runnable
{
    final Bitmap bitmap;
    final ImageView imageView;
    final ThumbnailLoader loader;

    ThumbnailSetter(ThumbnailLoader loader, ImageView imageView, Bitmap bitmap)
    {
        this.loader = loader;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run()
    {
        // A view recycled for another position since the load began keeps that one's thumbnail.
        if (Integer.valueOf(this.loader.position).equals(this.loader.view.getTag()))
        {
            this.imageView.setImageBitmap(this.bitmap);
            // The click listener reads its position back through this setter's loader.
            this.imageView.setOnClickListener(new InsertThumbnailClickListener(this));
        }
    }
}
