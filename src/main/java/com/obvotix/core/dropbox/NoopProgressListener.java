/*
 * A Dropbox ProgressListener whose onProgress does nothing; DropboxBrowser holds one as
 * noopProgressListener.
 */
package com.obvotix.core.dropbox;

final class NoopProgressListener extends com.dropbox.client2.ProgressListener {
  
  final DropboxBrowser browser;
  
  NoopProgressListener(DropboxBrowser browser) {
    this.browser = browser;
  }

    @Override
    public final void onProgress(long bytes, long total) { }

}
