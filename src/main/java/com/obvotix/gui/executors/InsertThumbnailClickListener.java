/*
 * Click handler set on a loaded thumbnail: it decodes the full image at that position of the
 * static photoUris, hands the bitmap and its path to the popup's fitBitmapToScreen, then dismisses
 * the popup.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

final class InsertThumbnailClickListener implements View.OnClickListener
{
    final ThumbnailSetter owner;

    InsertThumbnailClickListener(ThumbnailSetter setter)
    {
        this.owner = setter;
    }

    @Override
    public final void onClick(View view)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(InsertObjectPopup.photoUris[this.owner.loader.position].getPath());
        this.owner.loader.adapter.outer.fitBitmapToScreen(bitmap, InsertObjectPopup.photoUris[this.owner.loader.position].getPath());
        this.owner.loader.adapter.outer.dismissAnimated(null);
    }
}
