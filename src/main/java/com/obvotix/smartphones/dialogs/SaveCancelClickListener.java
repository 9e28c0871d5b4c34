/*
 * Cancel button handler for SaveProjectDialog. It calls onCancel itself and then onBackPressed,
 * which calls onCancel a second time before animating the dialog out.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class SaveCancelClickListener implements View.OnClickListener
{
    final SaveProjectDialog dialog;
    
    SaveCancelClickListener(final SaveProjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onCancel();
            this.dialog.onBackPressed();
        }
    }
}
