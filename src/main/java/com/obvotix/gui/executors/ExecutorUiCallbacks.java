package com.obvotix.gui.executors;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ProgressBar;

/**
 * Calls through which executors reach the UI. The interface fixes only the signatures.
 */
public interface ExecutorUiCallbacks
{
    void saveValue(String text, String value);

    void setProgress(ProgressBar progressBar, int progress);

    void setProgressMode(ProgressBar action, boolean show, int type);

    void refresh();

    void refreshView();

    void showStatus(String msg, boolean detail);

    void showMessage(String title, String msg);

    Bitmap processBitmap(Bitmap bmp, String filePath);

    String getLabel(String labelId);

    void dismissDialog();

    void showToast(String msg, int toastTypeSuccess);

    public abstract void showDialog(String prompt, DialogInterface.OnClickListener listener);

    void postTask(Runnable runnable);
}
