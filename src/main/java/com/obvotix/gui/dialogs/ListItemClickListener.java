/*
 * Maps the index of a tapped list dialog item to ListActionCallback calls: index 0 to onPrimary,
 * index 1 to onSecondary.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;

import com.obvotix.gui.callbacks.ListActionCallback;

final class ListItemClickListener implements DialogInterface.OnClickListener {
    final ListActionCallback listener;

    ListItemClickListener(ListActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
               this.listener.onPrimary();
                return;
            case 1:
                this.listener.onSecondary();
                return;
            // Any other index does nothing, so onTertiary is not reached from here.
            default:
                return;
        }
    }
}
