/*
 * Bridges the package's ResultCallback, which carries the dialog, to the dialog-free
 * InputResultCallback, then dismisses the dialog.
 */
package com.obvotix.gui.dialogs;

import com.obvotix.gui.callbacks.InputResultCallback;

final class DialogResultAdapter implements ResultCallback {
    final InputResultCallback listener;

    DialogResultAdapter(InputResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(VideoTitleDialog dialog, boolean result, String movieName) {
		this.listener.onResult(result, movieName);
		// Dismissal comes after the callback, so the listener runs while the dialog is still
		// showing.
		dialog.dismiss();
    }
}
