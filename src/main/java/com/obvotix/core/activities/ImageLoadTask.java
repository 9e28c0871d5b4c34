/*
 * Loads an image path into the editor activity as a bitmap. It hands the bitmap, or a failure
 * notice, to the activity together with the handler, and always posts the follow-up runnable on
 * that handler when it finishes.
 */
package com.obvotix.core.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.obvotix.core.utility.BitmapUtils;

final class ImageLoadTask implements Runnable
{
    final Runnable runnable;
    final String path;
    final Handler handler;
    final EditorActivity activity;

    ImageLoadTask(EditorActivity activity, String path, Handler handler, Runnable runnable)
    {
        this.activity = activity;
        this.path = path;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        // A null path skips decoding entirely and leaves imageUri untouched, but the runnable is
        // still posted below.
        if (path != null) {
            activity.imageUri = Uri.parse(path);
            Bitmap bitmap = BitmapUtils.decodeScaledFile(activity.imageUri.toString());
            if (bitmap != null) {
                // Either side above 2048 triggers scaling. For example, 3000x1000 is scaled, while
                // 2048x2048 is kept as decoded.
                if (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048) {
                    bitmap = EditorActivity.scaleBitmap(bitmap);
                }
                activity.deliverBitmap(bitmap, handler);
            } else {
                // A failed decode goes to postReady, which reports the unreadable image, instead of deliverBitmap.
                activity.postReady(handler);
            }
        }
        // This post happens after both success and failure, and also when there was no path.
        handler.post(runnable);
    }
}
