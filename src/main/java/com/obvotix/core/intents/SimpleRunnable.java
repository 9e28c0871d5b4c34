package com.obvotix.core.intents;

/**
 * Ends the owner's transition with a null task.
 */
final class SimpleRunnable implements Runnable {
  final SlideNavigator owner;
  final Runnable task;

  SimpleRunnable(SlideNavigator owner) {
    this.owner = owner;
    this.task  = null;
  }

  @Override
  public final void run() {
    owner.finishTransition(task);
  }
}
