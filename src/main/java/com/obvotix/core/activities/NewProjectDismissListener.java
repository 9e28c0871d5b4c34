package com.obvotix.core.activities;

import android.content.DialogInterface;

import com.obvotix.explaineverything.R;

/**
 * When the new-project dialog is dismissed, this clears the button's pressed state and resets it,
 * the same cleanup NewProjectDialogCallback does after either choice.
 */
final class NewProjectDismissListener implements DialogInterface.OnDismissListener {
    final HomeProjectContainerActivity activity;

    NewProjectDismissListener(HomeProjectContainerActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialoginterface) {
        activity.findViewById(R.id.imgvNewProject).setPressed(false);
        HomeProjectContainerActivity.resetNewProjectButton(activity);
    }
}
