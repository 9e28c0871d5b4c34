/*
 * Closes the create-project dialog through its onBackPressed, but only once a
 * CreateProjectListener is set; otherwise clicks are ignored.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class CreateProjectCancelListener implements View.OnClickListener {
    final CreateProjectDialog dialog;

    CreateProjectCancelListener(CreateProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(dialog.listener != null) {
           dialog.onBackPressed();
        }

    }
}
