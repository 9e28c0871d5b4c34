/*
 * A Runnable posted by LowSpaceCheckTask that shows the prepared warning message as a toast twice;
 * the parent is only stored.
 */
package com.obvotix.core.intents;

import com.obvotix.gui.dialogs.DialogUtils;

class LowSpaceToastTask implements Runnable {
    final LowSpaceCheckTask parent;
    final String message;

    LowSpaceToastTask(LowSpaceCheckTask parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        for (int i=0; i<2; i++) {
            DialogUtils.showToast( message );
        }
    }
}
