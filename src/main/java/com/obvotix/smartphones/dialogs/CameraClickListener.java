/*
 * Camera button handler for InsertObjectDialog: it reports onCameraSelected, then slides the
 * dialog out.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class CameraClickListener implements View.OnClickListener
{
    final InsertObjectDialog dialog;
    
    CameraClickListener(final InsertObjectDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // With no listener set, the click is ignored and the dialog stays open.
        if (this.dialog.listener != null) {
            this.dialog.listener.onCameraSelected();
            this.dialog.animateOut();
        }
    }
}
