/*
 * Reacts to the save button id by saving the project under the name held in the binder's data,
 * then dismissing the popup, closing the project and finishing the activity.
 */
package com.obvotix.gui.executors;

import android.app.Activity;
import android.content.Context;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.Dismissable;
import com.obvotix.gui.PopupEventDispatcher;

/**
 * Handle the Save Project Popup Actions
 */
public final class SaveProjectActionHandler extends InsertObjectPopupBinder {
    Dismissable listener = null;

    private SaveProjectActionHandler(Dismissable listener, PopupEventDispatcher notifier, Context context) {
        super(notifier, context);
        this.listener = listener;
    }

    @Override
    public final void onValueChanged(int value) {
        switch (value) {
        case R.id.btn_save:
            ProjectService service = CoreServices.getInstance().getProjectService();
            if (service != null) {
                // data must hold the project name as a String; any other type fails this cast.
                String name = (String) data;

                // The slide drawing is captured before the save thread starts. With no project
                // service nothing happens: no save, no dismissal and no finish.
                CoreServices.getInstance().getSlideItem().captureDrawing();
                service.startSaveThread(name, true);
                listener.dismiss();
                Activity activity = CoreServices.getInstance().getActivity();
                service.closeProject();
                activity.finish();
            }
            break;
        }
    }
}
