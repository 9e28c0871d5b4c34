/*
 * Drives the export popup each time its source tab changes. It restyles the tabs and records the
 * chosen tag in the popup's static pendingTabTag unless the tabs are still initializing. It also
 * sets whether the export button is enabled and starts the tab's content. Tabs that need the
 * network check connectivity first. Dropbox either starts authorization or loads the current
 * folder, Google Drive restores its state while it is not loaded, and Future Classroom reloads its
 * last folder when its manager is ready. The host must arrive through onTabHostReady before any
 * change has effect. On handsets, the Dropbox and Future Classroom tabs also get a path listener
 * that writes back to the popup.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.SourcePathScrollView;

final class ExportTabChangeListener implements SourceTabChangeListener {
    final ExportProjectPopup popup;

    /**
     * Stays null until onTabHostReady runs; the guard in onTabChanged ignores every change made
     * before then.
     */
    private TabHost tabHost = null;

    ExportTabChangeListener(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    /**
     * The tabTag argument is not read. The branches follow the host's current tag instead.
     */
    @Override
    public final void onTabChanged(String tabTag) {
        if (this.tabHost != null) {
            String selectedTab = this.tabHost.getCurrentTabTag();
            // Restyling happens for every tag before any branch runs.
            this.popup.styleTabs(this.tabHost);

            // Tags are compared against fixed strings. An unknown tag matches no branch, so only
            // the restyle above happens and pendingTabTag is left as it was.
            if (selectedTab.equals("DropboxTab")) { // check if the selected tab is the dropbox
                                                    // tab
                // save tag
                if (!this.popup.tabsInitializing) {
                    ExportProjectPopup.pendingTabTag = "DropboxTab";
                }
                // The export button is enabled before connectivity is known, so it stays enabled
                // even without a network.
                this.popup.setExportButtonEnabled(true);
                // Without a network, this branch only hides the connection message; no
                // authorization or loading is tried.
                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.popup.contextRef.get())) { // check
                                                                                                           // if there
                                                                                                           // is any
                                                                                                           // internet
                                                                                                           // connection
                    if (!this.popup.dropboxManager.getSession().syncLinkState()) {
                        // When syncLinkState returns false, authorization starts instead of
                        // loading, and the grid is left as it is.
                        this.popup.dropboxManager.getSession().startAuth();
                    } else {
                        // The grid is handed to the manager before showLoading and loadFolder. The
                        // same current path then goes to the loader and to the item adapter of
                        // this tab's view.
                        this.popup.showConnectionMessage();
                        this.popup.dropboxManager.setGridView(this.popup.getDropboxGrid());
                        this.popup.dropboxManager.showLoading();
                        String dropboxPath = this.popup.dropboxManager.getCurrentPath();
                        this.popup.dropboxManager.getLoader().loadFolder(dropboxPath);
                        this.tabHost.getCurrentView();
                        // The current tab view is cast to ViewGroup. The item adapter and the path
                        // bar are both looked up inside it.
                        ViewGroup currentView = (ViewGroup) this.tabHost.getCurrentView();
                        this.popup.dropboxManager.getItemAdapter(currentView)
                                .setPath(dropboxPath);
                        // Only handsets get a path listener, and a new one is created each time
                        // this tab is selected.
                        if (!DeviceUtils.isTablet()) // in case of handset register the path change callback
                        {
                            SourcePathScrollView pathScrollview = (SourcePathScrollView) currentView
                                    .findViewById(R.id.path_scrollview);
                            pathScrollview
                                    .setPathChangeListener(new ExportDropboxPathListener(this));
                        }
                    }
                } else { // if there is no connection, just hide the connection message
                    // Hiding the message is the only action taken when the network is unavailable.
                    this.popup.hideConnectionMessage();
                }
            } else if (selectedTab.equals("GGdriveTab")) {
                if (!this.popup.tabsInitializing) {
                    ExportProjectPopup.pendingTabTag = "GGdriveTab";
                }
                // As with Dropbox, the button is enabled whether or not a connection exists.
                this.popup.setExportButtonEnabled(true);
                // The connection message and restoreState run only while the manager reports it is
                // not loaded, so selecting a loaded tab again does nothing more.
                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.popup.contextRef.get())) { // check
                                                                                                           // if there
                                                                                                           // is any
                                                                                                           // internet
                                                                                                           // connection
                    if (!this.popup.gdriveManager.isLoaded()) {
                        this.popup.showConnectionMessage();
                        // connect
                        this.popup.gdriveManager.restoreState();
                    }
                } else { // if there is no connection, just hide the connection message
                    this.popup.hideConnectionMessage();
                }
            } else if (selectedTab.equals("PhotoTab")) {
                if (!this.popup.tabsInitializing) {
                    ExportProjectPopup.pendingTabTag = "PhotoTab";
                }
                CustomRadioButton radionbtn = (CustomRadioButton) this.popup.getContentView().findViewById(R.id.export_project_file_btn);
                if (radionbtn.isChecked()) {
                    this.popup.setExportButtonEnabled(false);
                } else {
                    this.popup.setExportButtonEnabled(true);
                }
            } else if (selectedTab.equals("DFileTab")) {
                if (!this.popup.tabsInitializing) {
                    ExportProjectPopup.pendingTabTag = "DFileTab";
                }
                // DFileTab always disables the export button and starts nothing else.
                this.popup.setExportButtonEnabled(false);
            } else if (selectedTab.equals("FCFTPTab")) {
                // The Future Classroom icon is reset to its off image on every selection, before
                // connectivity is checked.
                ImageView imageView = (ImageView) this.popup.futureClassroomContainer
                        .findViewById(R.id.source_icon);
                imageView
                        .setImageResource(R.drawable.future_class_room_off);
                this.popup.setExportButtonEnabled(true);

                if (!this.popup.tabsInitializing) {
                    ExportProjectPopup.pendingTabTag = "FCFTPTab";
                }

                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.popup.contextRef.get())) { // check
                                                                                                           // if there
                                                                                                           // is any
                                                                                                           // internet
                                                                                                           // connection
                    this.popup.showConnectionMessage();
                    // loadLastFolder runs only when the manager reports ready; otherwise only the
                    // connection message is shown.
                    if (this.popup.futureClassroomManager.isReady()) {
                        this.popup.futureClassroomManager.loadLastFolder();
                    }

                    // This is the same handset-only path listener as the Dropbox tab's, taken from
                    // the host's current view.
                    if (!DeviceUtils.isTablet()) { // in case of handset register the path change callback
                        SourcePathScrollView pathScrollview = (SourcePathScrollView) ((ViewGroup) this.tabHost
                                .getCurrentView()).findViewById(R.id.path_scrollview);
                        pathScrollview
                                .setPathChangeListener(new ExportFutureClassRoomPathListener(this));
                    }
                } else { // if there is no connection, just hide the connection message
                    this.popup.hideConnectionMessage();
                }
                // The tabs are styled a second time at the end of this branch, after the icon
                // change.
                this.popup.styleTabs(this.tabHost);
            } else if (selectedTab.equals("SHARETab")) {
                // The share tab does not store pendingTabTag. It disables the export button,
                // switches the icon and loads the share grid whether or not the tabs are
                // initializing.
                this.popup.setExportButtonEnabled(false);
                // change source icon
                ((ImageView) this.popup.shareContainer.findViewById(R.id.source_icon)).setImageResource(R.drawable.source_share_icon);
                // load share grid
                this.popup.loadShareGrid();
            }
        }
    }

    /**
     * Must be called with the host before tab changes take effect.
     */
    @Override
    public final void onTabHostReady(TabHost host) {
        this.tabHost = host;
    }
}
