/*
 * Yes button handler for SaveProjectDialog. It reports onAnswer(true), then calls onBackPressed,
 * which also delivers onCancel before the out-animation.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class SaveYesClickListener implements View.OnClickListener
{
    final SaveProjectDialog dialog;
    
    SaveYesClickListener(final SaveProjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onAnswer(true);
            this.dialog.onBackPressed();
        }
    }
}
