/*
 * Handles taps on a cell of the remote file grid. While no single-item download is running, it
 * cancels the DropboxTaskPool tasks and looks up the tapped item by its grid position. A folder is
 * opened through the loader. For a file, the adapter's adapterMode decides: stInit downloads a
 * showable resource at once; stImport downloads projects and PDFs at once and toggles other
 * importable files for a later batch. Downloads started here report back to
 * DownloadListener.onDownloaded.
 */
package com.obvotix.core.remotefiles;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.obvotix.core.mcie2.actions.ResourceTypeImageHelper;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.dropbox.DropboxItem;
import com.obvotix.core.dropbox.DropboxTaskPool;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

final class ItemClickListener implements View.OnClickListener {
    final RemoteFilesAdapter owner;
    final ViewGroup container;
    final ResourceTypeImageHelper actions;

    ItemClickListener(RemoteFilesAdapter owner, ViewGroup container, ResourceTypeImageHelper actions) {
        this.owner = owner;
        this.container = container;
        this.actions = actions;
    }

    @Override
    public final void onClick(View view) {
        // A non-null itemProgressBar means a single-item download is in progress, so taps are
        // ignored while it is set.
        if (owner.itemProgressBar == null) {
            DropboxTaskPool.getInstance();
            DropboxTaskPool.cancelAll();

            // The parent is stored as the adapter's gridView, so the position lookup and later
            // label and progress updates use this grid.
            owner.gridView = (GridView) container;
            int position = owner.gridView.getPositionForView(view);

            DropboxItem item = owner.getItem(position);
            if (item.type == ResourceType.eResourceType_Folder) {
                // For a folder tap, the code waits for any running listing to be cancelled, then
                // loads the folder and moves the path controller to it.
                Thread t = owner.loader.cancelAsync();
                if (t != null) {
                    try {
                        t.join();
                    } catch (InterruptedException ie) {

                    }
                }
                if (DeviceUtils.isTablet())

                    owner.showLoading();
                owner.loader.loadFolder(item.path);
                owner.itemAdapter.setPath(item.path);
            }

            else {
                // In the stNoFilesDownloadWorking state, taps on files do nothing; folder taps
                // still work.
                if (owner.loadState != WorkingState.stNoFilesDownloadWorking) {

                    switch (owner.adapterMode) {

                        case stInit:
                            // Skips types the handler cannot show, items with no name, and names
                            // ending in .mov.
                            if ((!actions.canShowResource(item.type, ProjectMode.MCModeCreateProject == owner.projectMode)) || (item.name == null) || item.name.endsWith(".mov"))
                                break;
                            // Storing the cell's progress bar both blocks further taps and gives
                            // onDownloadProgress a bar to update.
                            owner.itemProgressBar = (ProgressBar) view.findViewById(R.id.grid_item_progress);
                            if (DeviceUtils.isTablet())
                                owner.showProgressBar();
                            owner.loader.fetchItem(item);
                            break;
                        case stImport:

                            if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain) || item.type.equals(ResourceType.eResourceType_PDF)) {

                                owner.itemProgressBar = (ProgressBar) view.findViewById(R.id.grid_item_progress);
                                owner.loader.fetchItem(item);
                                break;
                            }
                            if (!actions.canShowThumbnail(item.type, ProjectMode.MCModeCreateProject == owner.projectMode) || (item.name == null) || item.name.endsWith(".mov")) {

                                break;
                            }

                            // other importable files are only toggled for a later batch import
                            owner.itemProgressBar = null;
                            // Moves the item into or out of the set that importSelected collects,
                            // then redraws its accept icon right away.
                            item.isEnabled = item.isEnabled ? false : true;
                            RemoteFilesAdapter.applyAcceptState(item, view);
                            break;
                    }
                }
            }
        }
    }

}
