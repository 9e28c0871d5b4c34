package com.obvotix.gui.executors;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ProgressBar;

/**
 * Calls through which the remote browsers (Drive, Dropbox, FTP) reach the popup that shows them.
 * A tab is named by its tag; calls may come from any thread.
 */
public interface ExecutorUiCallbacks
{
    void setPath(String tab, String path);

    void setProgress(ProgressBar progressBar, int progress);

    void updateProgressBar(ProgressBar progressBar, boolean visible, int progress);

    void refresh();

    void refreshView();

    void setLoading(String tab, boolean visible);

    void showTabMessage(String tab, String message);

    Bitmap fitBitmap(Bitmap bmp, String filePath);

    String getPath(String tab);

    void cancel();

    void updateTabProgress(String tab, int progress);

    public abstract void showMessage(String message, DialogInterface.OnClickListener listener);

    void runOnUi(Runnable runnable);
}
