/*
 * Runnable that shows its message as a toast; reportNullIfDebug posts it on the main thread.
 */
package com.obvotix.core.utility;

import com.obvotix.gui.dialogs.DialogUtils;

final class LogNullMessageTask implements Runnable {

  LogNullMessageTask(String errorMsg) {
    message = errorMsg;
  }

  @Override public final void run() {
    DialogUtils.showToast(message);
  }

  final String message;
}
