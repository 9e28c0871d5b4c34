/*
 * Handles the save-before-closing question. Yes saves through the more-options button with the
 * true flag, no closes the project, and cancel clears the save popup before dropping the dialog
 * reference.
 */
package com.obvotix.core.activities;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.SaveProjectListener;

final class SaveOptionsCallback implements SaveProjectListener
{
    final MainActivity activity;

    SaveOptionsCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAnswer(boolean shouldSave)
    {
        if (shouldSave) {
            activity.onSaveProject(activity.findViewById(R.id.more_options_button), true);
        } else {
            activity.closeProject();
        }
        // clearDialogRef runs after either answer, and onCancel runs it too.
        MainActivity.clearDialogRef(activity);
    }

    @Override
    public final void onCancel()
    {
        MainActivity.clearSaveProjectPopup(activity);
        MainActivity.clearDialogRef(activity);
    }
}
