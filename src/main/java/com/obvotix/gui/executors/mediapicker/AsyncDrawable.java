/*
 * Placeholder drawable with no bitmap that an image view shows while a ThumbnailTask loads; it
 * holds the task weakly so MediaPickerCallbacks.getBitmapTask can tell which task owns the view.
 */
package com.obvotix.gui.executors.mediapicker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * @Description: Helper for managing thumbnail load tasks.
 */
final class AsyncDrawable extends BitmapDrawable {
	
	private final WeakReference<ThumbnailTask> taskReference;
    
    public AsyncDrawable(Resources res, ThumbnailTask bitmapWorkerTask) {
        super(res, (Bitmap)null);
        taskReference = new WeakReference<ThumbnailTask>(bitmapWorkerTask);
    }

    
    /**
     * Fetches task reference.
     */
    public final ThumbnailTask getTask() {
        return taskReference.get();
    }
	
}
