/*
 * When the import popup is dismissed, this switches the import button's icon off and restores the
 * home buttons. It then starts HomeProjectContainerActivity.FileObserverService, the service type
 * that ProjectsFileObserver is constructed with.
 */
package com.obvotix.core.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupDismissListener;

final class ImportButtonCallback implements PopupDismissListener {
    final Context context;
    final HomeProjectContainerActivity activity;
    final View view;

    ImportButtonCallback(HomeProjectContainerActivity activity, View view, Context context) {
        this.activity = activity;
        this.view = view;
        this.context = context;
    }

    public final void onDismissed() {
        view.setBackgroundResource(R.drawable.new_import_icon_off);
        HomeProjectContainerActivity.restoreHomeButtons(activity);
        // The intent is built from the stored context but started through the activity.
        Intent intent = new Intent(context, HomeProjectContainerActivity.FileObserverService.class);
        activity.startService(intent);
    }
}
