/*
 * Deletes a project's files once the user confirms the delete dialog, then has the adapter reset
 * its folder state.
 */
package com.obvotix.smartphones.adapters;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.smartphones.dialogs.ConfirmCallback;

final class DeleteConfirmCallback implements ConfirmCallback {
    final ProjectAdapter owner;
    final int position;
    final String name;

    DeleteConfirmCallback(ProjectAdapter owner, int position, String name) {
        this.owner = owner;
        this.position = position;
        this.name = name;
    }

    @Override
    public final void onConfirm(boolean confirmed) {
        if(confirmed) {
            // The folder is looked up by position only at confirmation, so a change to
            // projectNames before the answer shifts which entry is used.
            ProjectStorage.deleteProjectFiles(this.owner.projectNames.get(this.position), this.name);
            this.owner.cleanupFolderState();
        }

    }
}
