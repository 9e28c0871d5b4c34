/*
 * Delivers the finished listing to the listener's onListed on the Handler thread; it is only
 * posted when a listener exists.
 */
package com.obvotix.core.dropbox;

final class ListSuccessCallback implements Runnable {

  final ListFolderTask task;
  final Thread thread;

  ListSuccessCallback(ListFolderTask task, Thread thread) {
    this.task = task;
    this.thread = thread;
  }

  @Override
  public final void run() {
    task.browser.listener.onListed(task.results);    
  }
}
