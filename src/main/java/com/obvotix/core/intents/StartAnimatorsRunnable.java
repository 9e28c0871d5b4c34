package com.obvotix.core.intents;

/**
 * Starts animator A, then animator B, on the same looper pass.
 */
final class StartAnimatorsRunnable implements Runnable {
  final ShowAndAddListener listener;

  StartAnimatorsRunnable(ShowAndAddListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.animatorA.start();
    listener.animatorB.start();
  }
}
