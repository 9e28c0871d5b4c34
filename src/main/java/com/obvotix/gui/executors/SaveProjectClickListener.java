/*
 * Saves the project under the name typed in the save popup. On tablets the path is the typed name
 * alone. On phones it is prefixed with the adapter's current folder. After the empty and
 * invalid-name checks, a path with no existing file is saved at once, and an existing one opens an
 * overwrite dialog whose listener repeats the same save steps.
 */
package com.obvotix.gui.executors;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.storage.ProjectHelper;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.NoInternetDialog;
import com.obvotix.smartphones.dialogs.OverwriteProjectDialog;
import com.obvotix.smartphones.views.SpEditTextView;

import java.io.File;

final class SaveProjectClickListener implements View.OnClickListener
{
    /**
     * fileManager and flag are also read by OverwriteClickListener and SaveConfirmListener, so a
     * confirmed overwrite saves through the same service with the same flag.
     */
    final ProjectService fileManager;
    final boolean flag;
    final SaveProjectPopup fragment;
    final SpEditTextView editText;

    SaveProjectClickListener(SaveProjectPopup popup, SpEditTextView editText, ProjectService projectService, boolean flag)
    {
        fragment = popup;
        this.editText = editText;
        fileManager = projectService;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view)
    {
        String whole_path;

        if (DeviceUtils.isTablet()) {
        	whole_path = editText.getText().toString();
        } else {
        	// Example: with currentFolder "Work" and typed text "Intro", the path is "Work" +
        	// separator + "Intro". An empty currentFolder leaves just "Intro".
        	if (!fragment.expandableAdapter.currentFolder.isEmpty()) {
                whole_path = fragment.expandableAdapter.currentFolder + File.separator + editText.getText().toString();
        	}
            else
            {
                whole_path = editText.getText().toString();
            }
        }

        // Emptiness is judged on the typed text, not on whole_path, because on phones the folder
        // prefix alone would make the path non-empty.
        if (whole_path == null || editText.getText().length() == 0)
        {
            if (DeviceUtils.isTablet())
            {
                Toast.makeText((Context)fragment.contextRef.get(), ((Context)fragment.contextRef.get()).getResources().getString(R.string.empty_save_project_text_field), 1).show();
            } else
            {
                new NoInternetDialog((Context)fragment.contextRef.get(), ((Context)fragment.contextRef.get()).getResources().getString(R.string.empty_save_project_text_field)).show();
            }

            return;
        }

        // Tablets validate the whole path. Phones validate only the typed name in the next check,
        // so the folder prefix is left out of validation.
        if (!SaveProjectPopup.isValidName(whole_path) && DeviceUtils.isTablet())
        {
            Toast.makeText((Context)fragment.contextRef.get(), ((Context)fragment.contextRef.get()).getResources().getString(R.string.invalid_save_project_text_field), 1).show();
            return;
        }
        if (!DeviceUtils.isTablet() && !SaveProjectPopup.isValidName(editText.getText().toString()))
        {
            Toast.makeText((Context)fragment.contextRef.get(), ((Context)fragment.contextRef.get()).getResources().getString(R.string.invalid_save_project_text_field), 1).show();
            return;
        }

        if (!SaveProjectPopup.getSaveToolBarHandler().getExplainFile(whole_path).exists())
        {
            // Nested fields are resolved before the save thread starts, and the popup is dismissed
            // after the thread is requested; both overwrite listeners follow the same order.
            ProjectHelper.resolveNestedFields(CoreServices.getInstance().getStage());
            Thread thread = fileManager.startSaveThread(whole_path, flag);
            fragment.dismissAnimated(null);

            ProjectView projectView = CoreServices.getInstance().getActivityService();
            if (thread != null)
            {
            	projectView.setLoadThread(thread);
            }

            return;
        }

        // The dialog is visible only if the project already exists
        if (DeviceUtils.isTablet())
        {
            // In the tablet alert, Overwrite is on the negative button and Cancel on the positive
            // one. Back and outside touches can't cancel it, so the user must pick one of the two
            // buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(CoreServices.getInstance().getContext());
            builder.setMessage(R.string.save_project_alert_titile);
            builder.setNegativeButton(R.string.common_message_overwrite, new OverwriteClickListener(SaveProjectClickListener.this, whole_path));
            builder.setPositiveButton(R.string.general_message_cancel, new CancelClickListener(SaveProjectClickListener.this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            UiUtils.setDialogNotFocusable(alertDialog);
            alertDialog.show();
            UiUtils.setDialogImmersive(alertDialog);
        } else
        {
            // Phones use OverwriteProjectDialog instead, with a SaveConfirmListener that also
            // hides the keyboard before saving.
            OverwriteProjectDialog overwriteProjectDialog = new OverwriteProjectDialog(CoreServices.getInstance().getActivity());
            overwriteProjectDialog.setCallback(new SaveConfirmListener(SaveProjectClickListener.this, whole_path));
            overwriteProjectDialog.show();
        }
    }
}
