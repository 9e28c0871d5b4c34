/*
 * Dialog click listener that cancels the presenter's uiExecutor on any button press; the dialog
 * and which arguments are ignored.
 */
package com.obvotix.core.drive;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{    
    final DriveBrowserPresenter owner;
    
    CancelClickListener(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        owner.uiExecutor.cancel();
    }
}
