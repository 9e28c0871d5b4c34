/*
 * Failure path posted by LoadCallback: finishes loading through the callback's opener, then
 * deletes the project files.
 */
package com.obvotix.core.project.loader;

final class ResumeRunnable implements Runnable {
  final LoadCallback owner;

  ResumeRunnable(LoadCallback owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.loader.finishLoading();
    XmlProjectOpener.deleteProjectFiles();
  }
}
