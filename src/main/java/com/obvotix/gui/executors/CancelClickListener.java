/*
 * Serves as the Cancel button of the tablet overwrite alert. The click does nothing, so no save
 * starts and the alert simply closes.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    final SaveProjectClickListener owner;

    CancelClickListener(SaveProjectClickListener saveprojectclicklistener)
    {
        owner = saveprojectclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
