/*
 * Receives the folder chosen in the adapter's path controller and stores it both in the adapter
 * and in AppSettings as the last visited Dropbox path. onPathSelected also clears the grid, shows
 * the spinner and loads that folder. onDropboxPathSelected only records the path.
 */
package com.obvotix.core.remotefiles;

import com.obvotix.core.loading.AppSettings;

final class PathChangeListener implements PathListener {
    final RemoteFilesAdapter owner;

    PathChangeListener(RemoteFilesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onPathSelected(String path) {
        owner.showLoading();
        owner.currentPath = path;
        AppSettings.getInstance(owner.contextRef.get());
        AppSettings.setDropboxLastVisPath(owner.currentPath);
        owner.loader.loadFolder(path);
    }

    @Override
    public final void onDropboxPathSelected(String path) {
        owner.currentPath = path;
        AppSettings.getInstance(owner.contextRef.get());
        AppSettings.setDropboxLastVisPath(owner.currentPath);
    }
}
