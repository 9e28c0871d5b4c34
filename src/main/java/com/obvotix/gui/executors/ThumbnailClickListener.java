/*
 * For a tapped photo thumbnail, decodes the full image file at that grid position, passes it with
 * its path to the popup's scaleForScreen, then closes the popup.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailDisplayTask display;

    ThumbnailClickListener(ThumbnailDisplayTask display) {
        this.display = display;
    }

    @Override
    public final void onClick(View view) {
        Bitmap bmp = BitmapFactory.decodeFile(ImportSourcePopup.mediaUris[this.display.owner.position].getPath());
        // display.owner.owner.owner walks from the display task to the loader, then the grid
        // adapter, and finally the popup.
        this.display.owner.owner.owner.scaleForScreen(bmp, ImportSourcePopup.mediaUris[this.display.owner.position].getPath());
        this.display.owner.owner.owner.dismissAnimated(null);
    }
}
