package com.obvotix.core.intents;

/**
 * Runs the wrapped task through the owner's transition when executed.
 */
final class DelayedRunnable implements Runnable {
  final SlideNavigator owner;
  final Runnable task;

  DelayedRunnable(SlideNavigator owner, Runnable task) {
    this.owner = owner;
    this.task  = task;
  }

  @Override
  public final void run() {
    owner.runWithTransition(task);
  }
}
