/*
 * A Runnable posted by StorageSpaceChecker.hasEnoughSpace that shows the not-enough-space message
 * as a toast twice; the checker reference is only stored.
 */
package com.obvotix.core.intents;

import com.obvotix.gui.dialogs.DialogUtils;

class NotEnoughSpaceToastTask implements Runnable{
    final StorageSpaceChecker checker;
    final String message;

    NotEnoughSpaceToastTask(StorageSpaceChecker storageSpaceChecker, String message) {
        checker = storageSpaceChecker;
        this.message = message;
    }

    @Override
    public void run() {
            for (int i=0; i<2; i++) {
                DialogUtils.showToast(message);
            }
        }
}
