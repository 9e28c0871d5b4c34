/*
 * Shows a decoded bitmap in the editor view and hides the progress bar. Each step is skipped when
 * its view is null. INVISIBLE hides the bar but keeps its layout space.
 */
package com.obvotix.core.activities;

import android.graphics.Bitmap;
import android.view.View;

final class EditorBitmapRunnable implements java.lang.Runnable {
    final EditorActivity activity;
    final Bitmap bitmap;

    EditorBitmapRunnable(EditorActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public final void run() {
        if (activity.editorView != null)
            activity.editorView.setImage(bitmap);
        if (activity.progressBar != null)
            activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
