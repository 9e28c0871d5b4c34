/*
 * Cancel button handler for InsertObjectDialog. It reports onCancel, then slides the dialog out;
 * with no listener the click does nothing and the dialog stays open.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class InsertCancelClickListener implements View.OnClickListener
{
    
    final InsertObjectDialog dialog;
    
    InsertCancelClickListener(final InsertObjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onCancel();
            this.dialog.animateOut();
        }
    }
    
}
