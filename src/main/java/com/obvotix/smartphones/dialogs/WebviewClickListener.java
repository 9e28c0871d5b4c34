/*
 * Web button handler for InsertObjectDialog. It reports onWebSelected and slides the dialog out;
 * with no listener set, the click is ignored.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class WebviewClickListener implements View.OnClickListener
{
    final InsertObjectDialog dialog;
    
    WebviewClickListener(final InsertObjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onWebSelected();
            this.dialog.animateOut();
        }
    }
}
