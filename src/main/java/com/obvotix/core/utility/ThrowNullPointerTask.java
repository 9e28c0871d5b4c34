/*
 * Runnable that throws NullPointerException with its message; reportNullIfDebug posts it delayed.
 */
package com.obvotix.core.utility;

final class ThrowNullPointerTask implements Runnable {

  ThrowNullPointerTask(String errorMsg) {
    message = errorMsg;
  }

  @Override public final void run() {
    throw new NullPointerException(message);
  }

  final String message;
}
