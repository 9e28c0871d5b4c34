/*
 * Runnable that shows its message as a toast; Preconditions posts it to the main thread.
 */
package com.obvotix.core.utility;

import com.obvotix.gui.dialogs.DialogUtils;

final class LogMessageTask implements Runnable {

  LogMessageTask(String errorMsg) {
    message = errorMsg;
  }

  @Override public final void run() {
    DialogUtils.showToast(message);
  }

  final String message;
}
