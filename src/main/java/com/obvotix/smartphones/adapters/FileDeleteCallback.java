/*
 * After the user confirms, removes a project's folder from both the app directory and the
 * projects-data directory, then refreshes the list.
 */
package com.obvotix.smartphones.adapters;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.smartphones.dialogs.ConfirmCallback;

import java.io.File;

final class FileDeleteCallback implements ConfirmCallback {
    final ProjectAdapter owner;
    final int position;

    FileDeleteCallback(ProjectAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onConfirm(boolean confirmed) {
        if(confirmed) {
            // The name is read by position at confirm time; a declined dialog leaves the files and
            // the list untouched.
            String projectName = this.owner.projectNames.get(this.position);
            FileUtils.deleteRecursively(new File(ProjectStorage.getAppDir() + File.separator + projectName));
            FileUtils.deleteRecursively(new File(ProjectStorage.getProjectsDataDir() + File.separator + projectName));
            this.owner.notifyDataSetChanged();
        }

    }
}
