/*
 * Runs a confirmed overwrite on tablets. It resolves the nested fields of the current stage,
 * starts the save thread for fileName with the owner's flag, dismisses the popup, and gives a
 * non-null thread to the activity service as its load thread.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.core.CoreServices;
import com.obvotix.core.storage.ProjectHelper;

final class OverwriteClickListener implements DialogInterface.OnClickListener
{
    final SaveProjectClickListener owner;
    final String fileName;

    OverwriteClickListener(SaveProjectClickListener saveprojectclicklistener, String s)
    {
        owner = saveprojectclicklistener;
        fileName = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ProjectHelper.resolveNestedFields(CoreServices.getInstance().getStage());
        Thread thread = owner.fileManager.startSaveThread(fileName, owner.flag);
        owner.fragment.dismissAnimated(null);
        // startSaveThread can return null; in that case no load thread is set.
        if (thread != null)
        {
            CoreServices.getInstance().getActivityService().setLoadThread(thread);
        }
    }
}
