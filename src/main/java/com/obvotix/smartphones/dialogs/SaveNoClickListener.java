/*
 * No button handler for SaveProjectDialog. It dismisses at once, without the out-animation, and
 * only then reports onAnswer(false); it does nothing when no listener is set.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class SaveNoClickListener implements View.OnClickListener
{
    final SaveProjectDialog dialog;
    
    SaveNoClickListener(final SaveProjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.dismiss();
            this.dialog.listener.onAnswer(false);
        }
    }
}
