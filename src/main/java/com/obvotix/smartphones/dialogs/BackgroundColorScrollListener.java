/*
 * Turns a scroll offset into a color: it samples one pixel on the middle row of the dialog's
 * bitmap, copies its red, green and blue into the dialog and then calls setColor(0).
 */
package com.obvotix.smartphones.dialogs;

import android.graphics.Color;

final class BackgroundColorScrollListener implements com.obvotix.smartphones.callbacks.ScrollListener {
    final BackgroundColorDialog dialog;

    BackgroundColorScrollListener(BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onScrolled(int direction, int offset) {
        if(dialog.colorBitmap != null) {
            int pixel;
            // The x coordinate is the distance of offset from the horizontal center: for width
            // 200, offset 30 gives x = 70 and offset 150 gives x = 50; getPixel throws if x falls
            // outside the bitmap.
            if(offset < dialog.colorBitmap.getWidth() / 2) {
                if(direction == 1) {
                    pixel = dialog.colorBitmap.getPixel(dialog.colorBitmap.getWidth() / 2 - offset, dialog.colorBitmap.getHeight() / 2);
                } else {
                    // Any direction other than 1 reads revertedBitmap, but it is indexed with
                    // colorBitmap's size, so it must be at least that large.
                    pixel = dialog.revertedBitmap.getPixel(dialog.colorBitmap.getWidth() / 2 - offset, dialog.colorBitmap.getHeight() / 2);
                }
            } else if(direction == 1) {
                pixel = dialog.colorBitmap.getPixel(offset - dialog.colorBitmap.getWidth() / 2, dialog.colorBitmap.getHeight() / 2);
            } else {
                pixel = dialog.revertedBitmap.getPixel(offset - dialog.colorBitmap.getWidth() / 2, dialog.colorBitmap.getHeight() / 2);
            }

            dialog.red = Color.red(pixel);
            dialog.green = Color.green(pixel);
            dialog.blue = Color.blue(pixel);
            dialog.setColor(0);
        }

    }
}
