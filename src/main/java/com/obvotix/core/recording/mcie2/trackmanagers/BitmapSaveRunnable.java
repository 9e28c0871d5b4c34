/*
 * Writes the track manager's current web bitmap to disk as a JPEG at quality 70. The parent
 * directory is created first. Nothing is written when the manager holds no bitmap. The bitmap is
 * read from the manager when run() executes, not when the runnable is built.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import android.graphics.Bitmap;

import com.obvotix.core.utility.BitmapUtils;

import java.io.File;

final class BitmapSaveRunnable implements Runnable {
    final MCWebPuppetTrackManager manager;
    final String path;

    // ==========================================================
    // Constructors
    // ==========================================================

    BitmapSaveRunnable(final MCWebPuppetTrackManager trackMgr, final String path) {
        this.manager = trackMgr;
        this.path = path;
    }

    // ==========================================================
    // Methods Inherited from Runnable
    // ==========================================================
    @Override
    public final void run() {
        final File trackFile = new File(this.path);
        final File trackDir = trackFile.getParentFile();

        // Creates any missing parent folders so that saving to a new track path can succeed.
        if (!trackDir.exists()) {
            trackDir.mkdirs();
        }

        if (this.manager.mWebBitmap != null) {
            BitmapUtils.saveBitmapAs(this.manager.mWebBitmap, trackFile.getAbsolutePath(), 70,
                    Bitmap.CompressFormat.JPEG);
        }
    }
}
