/*
 * Responds to tab switches in the import popup. It restyles the tabs, records the chosen tab in
 * the popup's shared savedTabTag unless the popup is still initializing, and checks connectivity
 * before loading any network source. Dropbox either starts authentication or loads its current
 * folder into the grid, Google Drive restores its state, and Future Classroom reloads its last
 * folder. With no network, each of these shows the no-internet message. setTabHost must be called
 * first, because until then tab changes are ignored.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;

final class TabChangeListener implements TabHostAwareListener {
    final ImportSourcePopup owner;
    /**
     * The host whose current tag picks the branch below; it stays null until setTabHost is called.
     */
    private TabHost tabHost;

    TabChangeListener(ImportSourcePopup popup) {
        this.owner = popup;
        this.tabHost = null;
    }

    public final void setTabHost(TabHost value) {
        this.tabHost = value;
    }

    public final void onTabChanged(String tabId) {
        if (this.tabHost != null) {
            // Styling uses the popup's tabHost field, while the branch below reads the host given
            // through setTabHost.
            this.owner.styleTabs(this.owner.tabHost);
            String currTag = this.tabHost.getCurrentTabTag();
            // While initializing, tab selections are not saved as the user's choice; a photo or
            // file tab then matches no branch, and nothing more happens.
            if (currTag.equals("PhotoTab") && !this.owner.initializing) {
                ImportSourcePopup.savedTabTag = "PhotoTab";
            } else if (currTag.equals("DFileTab") && !this.owner.initializing) {
                ImportSourcePopup.savedTabTag = "DFileTab";
            } else if (currTag.equals("DropboxTab")) {
                if (!this.owner.initializing) {
                    ImportSourcePopup.savedTabTag = "DropboxTab";
                }
                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.owner.contextRef.get())) {
                    // An unlinked session starts authentication and returns without loading and
                    // without hiding the no-internet message.
                    if (!this.owner.importManager.getSession().syncLinkState()) {
                        this.owner.importManager.getSession().startAuth();
                        return;
                    }
                    this.owner.hideNoInternetMessage();
                    // The manager receives the popup's current grid and shows its loading state
                    // before the folder request is made.
                    this.owner.importManager.setGridView(this.owner.gridView);
                    this.owner.importManager.showLoading();
                    String currentPath = this.owner.importManager.getCurrentPath();
                    this.owner.importManager.getLoader().loadFolder(currentPath);
                    // The path view inside the current tab gets the current path.
                    this.tabHost.getCurrentView();
                    ViewGroup container = (ViewGroup) this.tabHost.getCurrentView();
                    this.owner.importManager.getItemAdapter(container).setPath(currentPath);
                    // Only phones get a DropboxPathListener on the path view, which saves visited
                    // paths and updates the header.
                    if (!DeviceUtils.isTablet()) {
                        ((SourcePathScrollView) container.findViewById(R.id.path_scrollview)).setPathChangeListener(new DropboxPathListener(this));
                        return;
                    }
                    return;
                }
                this.owner.showNoInternetMessage();
            } else if (currTag.equals("GGdriveTab")) {
                if (!this.owner.initializing) {
                    ImportSourcePopup.savedTabTag = "GGdriveTab";
                }
                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.owner.contextRef.get())) {
                    // Drive state is restored only when its handler is neither stopped nor loaded;
                    // otherwise the tab is left as it is, and the no-internet message is not
                    // touched.
                    if (!this.owner.googleDriveHandler.isStopped() && !this.owner.googleDriveHandler.isLoaded()) {
                        this.owner.hideNoInternetMessage();
                        this.owner.googleDriveHandler.restoreState();
                        return;
                    }
                    return;
                }
                this.owner.showNoInternetMessage();
            } else if (currTag.equals("FCFTPTab")) {
                if (!this.owner.initializing) {
                    ImportSourcePopup.savedTabTag = "FCFTPTab";
                }
                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.owner.contextRef.get())) {
                    this.owner.hideNoInternetMessage();
                    if (this.owner.futureClassroomHandler.isReady()) {
                        this.owner.futureClassroomHandler.loadLastFolder();
                    }
                    // On phones, the Future Classroom path view reports folder changes to a
                    // FutureClassRoomPathListener.
                    if (!DeviceUtils.isTablet()) {
                        ((SourcePathScrollView) ((ViewGroup) this.tabHost.getCurrentView()).findViewById(R.id.path_scrollview)).setPathChangeListener(new FutureClassRoomPathListener(this));
                        return;
                    }
                    return;
                }
                this.owner.showNoInternetMessage();
            }
        }
    }
}
