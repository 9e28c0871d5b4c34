/*
 * Reports a failed folder listing on the browser's Handler thread. It shows the exception text in
 * a short Toast while the weakly held context still exists, then tells the listener, if one is
 * set, through onError.
 */
package com.obvotix.core.dropbox;

import android.widget.Toast;

final class ListErrorCallback implements Runnable {

  final ListFolderTask task;
  final com.dropbox.client2.exception.DropboxException error;

  ListErrorCallback(ListFolderTask task, com.dropbox.client2.exception.DropboxException error) {
    this.task = task;
    this.error = error;
  }

  @Override
  public final void run() {
    if (task.browser.contextRef.get() != null) {
      Toast.makeText(task.browser.contextRef.get(), error.toString(), Toast.LENGTH_SHORT).show();
    }
    if (task.browser.listener != null) {
      task.browser.listener.onError();
    }
  }

}
