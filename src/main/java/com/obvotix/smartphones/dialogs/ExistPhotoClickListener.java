/*
 * Existing-photo button handler for InsertObjectDialog. It reports onPhotoSelected and slides the
 * dialog out, but only when a listener is set.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class ExistPhotoClickListener implements View.OnClickListener
{
    final InsertObjectDialog dialog;
    
    ExistPhotoClickListener(final InsertObjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onPhotoSelected();
            this.dialog.animateOut();
        }
    }
}
