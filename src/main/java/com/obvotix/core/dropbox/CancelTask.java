/*
 * Stops a DropboxBrowser's background work, and cancelAsync runs it on its own thread. Each live
 * list, item or download thread is interrupted and its field cleared. Pending item tasks are then
 * closed and the current download task is cancelled.
 */
package com.obvotix.core.dropbox;

final class CancelTask implements Runnable {
  
  final DropboxBrowser browser;
  
  CancelTask(DropboxBrowser browser) {
    this.browser = browser;
  }
  
  @Override
  public final void run() {
       
       if (browser.listThread != null && browser.listThread.isAlive()) {
           browser.listThread.interrupt();
           browser.listThread = null;
       }
       
       if (browser.itemThread != null && browser.itemThread.isAlive()) {
           browser.itemThread.interrupt();
           browser.itemThread = null;
       }
       
       if (browser.downloadThread != null && browser.downloadThread.isAlive()) {
           browser.downloadThread.interrupt();
           browser.downloadThread = null;
       }
       
       browser.cancelItemTasks();
       
       browser.stopDownload();
       
  }

}
