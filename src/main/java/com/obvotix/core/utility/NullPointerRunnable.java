package com.obvotix.core.utility;

/**
 * NullPointerRunnable: throws a NullPointerException with the given message when run.
 */
final class NullPointerRunnable implements Runnable {

  final String message;

  NullPointerRunnable(String message) {
    this.message = message;
  }

  @Override
  public final void run() {
    // Thrown from the posting thread's queue, outside the reporting caller's stack, so that caller
    // cannot catch it.
    throw new NullPointerException(this.message);
  }

}
