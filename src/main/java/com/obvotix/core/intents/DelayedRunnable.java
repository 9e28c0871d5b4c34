package com.obvotix.core.intents;

/**
 * Ends the owner's transition, then runs the wrapped task.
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
    owner.finishTransition(task);
  }
}
