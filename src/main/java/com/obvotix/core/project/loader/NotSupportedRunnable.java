/*
 * Shows a toast naming a type as not supported: the type text is followed by a space and the
 * localized "not supported" message, read from the current activity's resources.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

final class NotSupportedRunnable implements Runnable {

    final ProjectLoader owner;

    /**
     * Constructor of NotSupportedRunnable.
     *
     */
    NotSupportedRunnable(ProjectLoader owner, String type) {
        this.owner = owner;
        this.type = type;
    }

    final String type;

    @Override
    public final void run() {
        CoreServices coreServices = CoreServices.getInstance();
        // The leading space keeps the type and the message apart, so "PDF" becomes "PDF " plus the
        // message.
        final String message = " "+coreServices.getActivity().getResources().getString(R.string.common_message_is_not_supported);
        DialogUtils.showToast(this.type + message);
    }
}
