package com.obvotix.gui.executors;

import android.widget.EditText;

import com.obvotix.core.CoreServices;
import com.obvotix.core.storage.ProjectHelper;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.OverwriteCallback;

/**
 * Callback for the phone overwrite dialog. onOverwrite runs the full save to fileName; onCancel
 * does nothing.
 */
final class SaveConfirmListener implements OverwriteCallback
{
    final SaveProjectClickListener owner;
    final String fileName;

    SaveConfirmListener(SaveProjectClickListener saveprojectclicklistener, String s)
    {
        owner = saveprojectclicklistener;
        fileName = s;
    }

    @Override
    public final void onOverwrite()
    {
        // The keyboard is hidden while the popup's content view is still shown, before
        // dismissAnimated runs. Then field resolution runs ahead of the save.
        UiUtils.hideKeyboard((EditText)owner.fragment.getContentView().findViewById(R.id.et_SaveProject));
        ProjectHelper.resolveNestedFields(CoreServices.getInstance().getStage());
        Thread thread = owner.fileManager.startSaveThread(fileName, owner.flag);
        
        owner.fragment.dismissAnimated(null);
        if (thread != null)
        {
            CoreServices.getInstance().getActivityService().setLoadThread(thread);
        }
    }

    @Override
    public final void onCancel()
    {
    }
}
