/*
 * A Runnable queued after SaveProjectDialog's out-animation. It clears the root's background and
 * dismisses the dialog; the isShowing check makes a late run a no-op.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class SaveDialogDismisser implements Runnable
{
    final SaveProjectDialog dialog;
    
    SaveDialogDismisser(final SaveProjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        if (this.dialog.isShowing()) {
            this.dialog.findViewById(R.id.root).setBackground(null);
            this.dialog.dismiss();
        }
    }
}
