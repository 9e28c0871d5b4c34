/*
 * Action that hides the soft keyboard for the project-name field of the save popup. It looks up
 * et_SaveProject inside the popup's content view each time it runs, so that view must contain that
 * field.
 */
package com.obvotix.core.activities;

import android.view.View;
import android.widget.EditText;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ActionCallback;
import com.obvotix.gui.executors.SaveProjectPopup;

final class SaveProjectCallback implements ActionCallback
{
    final SaveProjectPopup saveProjectPopup;
    final MainActivity activity;

    SaveProjectCallback(MainActivity activity, SaveProjectPopup saveProjectPopup)
    {
        this.activity = activity;
        this.saveProjectPopup = saveProjectPopup;
    }

    @Override
    public final void run()
    {
        View contentView = saveProjectPopup.getContentView();
        EditText editText = (EditText) contentView.findViewById(R.id.et_SaveProject);
        UiUtils.hideKeyboard(editText);
    }
}
