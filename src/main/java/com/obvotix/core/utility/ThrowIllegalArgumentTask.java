/*
 * Runnable that throws IllegalArgumentException with its message; reportArgumentIfDebug posts it
 * with a delay.
 */
package com.obvotix.core.utility;

final class ThrowIllegalArgumentTask implements Runnable {

  ThrowIllegalArgumentTask(String errorMsg) {
    message = errorMsg;
  }

  @Override public final void run() {
    throw new IllegalArgumentException(message);
  }

  final String message;
}
