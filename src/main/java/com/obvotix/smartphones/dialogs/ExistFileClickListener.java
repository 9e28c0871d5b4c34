/*
 * Existing-file button handler for InsertObjectDialog. It reports onFileSelected and slides the
 * dialog out, but only when a listener is set.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class ExistFileClickListener implements View.OnClickListener
{
    final InsertObjectDialog dialog;
    
    ExistFileClickListener(final InsertObjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onFileSelected();
            this.dialog.animateOut();
        }
    }
}
