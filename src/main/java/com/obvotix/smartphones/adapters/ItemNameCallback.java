/*
 * Takes the folder name the user typed and moves two projects into that folder. It then scrolls
 * the home list to the top and refreshes the adapter.
 */
package com.obvotix.smartphones.adapters;

import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.smartphones.dialogs.NameCallback;

final class ItemNameCallback implements NameCallback {
    final ProjectAdapter owner;
    final String firstPath;
    final String secondPath;

    ItemNameCallback(ProjectAdapter owner, String firstPath, String secondPath) {
        this.owner = owner;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
    }

    @Override
    public final void onNameChosen(String name) {
        // An empty name cancels the whole step, so neither project is moved.
        if(!name.isEmpty()) {
            ProjectStorage.moveProjectToFolder(this.firstPath, name);
            ProjectStorage.moveProjectToFolder(this.secondPath, name);
            HomeProjectContainerActivity.projectsListView.smoothScrollToPosition(0);
            this.owner.notifyDataSetChanged();
        }

    }
}
