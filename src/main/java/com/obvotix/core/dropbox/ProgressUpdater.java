/*
 * Converts Dropbox transfer progress into a whole percentage for the browser's listener.
 */
package com.obvotix.core.dropbox;

final class ProgressUpdater extends com.dropbox.client2.ProgressListener {
  
  final DropboxBrowser browser;
  
  ProgressUpdater(DropboxBrowser browser) {
    this.browser = browser;
  }

  @Override
  public final void onProgress(long bytes, long total) {
    // The long division runs before the float conversion, so 150 of 400 bytes gives 15000 / 400 =
    // 37, not 37.5.
    float percent = (bytes * 100) / total;
    if (browser.listener != null) {
      browser.listener.onUploadProgress((int) percent);
    }
  }
  
}
