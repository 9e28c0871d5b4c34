/*
 * Answers the more-options dialog's save, export and cancel choices. Export and cancel both end by
 * clearing the dialog reference and resetting the popup layout.
 */
package com.obvotix.core.activities;

import com.obvotix.core.CoreServices;
import com.obvotix.core.viewstate.ShowExportPopupEvent;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.MoreOptionsCallback;

final class OrientationCallback implements MoreOptionsCallback
{
    final MainActivity activity;

    OrientationCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onSave()
    {
        // The orientation request comes before onSaveProject, which gets the more-options button
        // and false.
        activity.setRequestedOrientation(1);
        activity.onSaveProject(activity.findViewById(R.id.more_options_button), false);
    }

    @Override
    public final void onExport()
    {
        // The export popup is requested through an event posted to the shared service rather than
        // by a direct call.
        CoreServices.getInstance().getService().post(new ShowExportPopupEvent());
        MainActivity.clearDialogRef(activity);
        MainActivity.resetPopupLayout(activity);
    }

    @Override
    public final void onCancel()
    {
        // clearMoreOptionsPopup runs only on cancel, ahead of the calls shared with onExport.
        MainActivity.clearMoreOptionsPopup(activity);
        MainActivity.clearDialogRef(activity);
        MainActivity.resetPopupLayout(activity);
    }
}
