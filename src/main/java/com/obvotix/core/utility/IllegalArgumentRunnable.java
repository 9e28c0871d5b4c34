package com.obvotix.core.utility;

/**
 * IllegalArgumentRunnable: throws an IllegalArgumentException with the given message when run.
 */
final class IllegalArgumentRunnable implements Runnable {

  final String message;

  IllegalArgumentRunnable(String message) {
    this.message = message;
  }

  @Override
  public final void run() {
    // Thrown when run from the posted queue, so the code that reported the error cannot catch it.
    throw new IllegalArgumentException(this.message);
  }

}
