/*
 * Reacts to tab switches in the insert popup's TabHost once bindTabHost has supplied it. Each
 * change redraws the tab backgrounds and, outside the popup's initial state, records the tab in
 * the static InsertObjectPopup.pendingTabTag. It then starts whatever loading the selected remote
 * source needs. Dropbox, Drive and the FTP tab check connectivity first: offline, the Dropbox and
 * Drive tabs show a no-connection message in containers kept by InsertTabContentCreator, and the
 * FTP tab calls hideInternetError. On non-tablet devices the Dropbox and FTP tabs attach a path
 * listener to their path scroll view.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;

final class InsertTabChangeListener implements TabHostBinder
{
    final InsertObjectPopup outer;
    /**
     * Null until bindTabHost runs, and onTabChanged ignores every change before then.
     */
    private TabHost tabHost = null;

    InsertTabChangeListener(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void onTabChanged(String tabId)
    {
        if (this.tabHost != null)
        {
            this.outer.updateTabBackgrounds(this.tabHost);
            String currentTabTag = this.tabHost.getCurrentTabTag();
            if (currentTabTag.equals("DropboxTab"))
            {
                // The tag goes into a static field shared by every InsertObjectPopup, and only
                // outside the initial state.
                if (!this.outer.initialState)
                {
                    InsertObjectPopup.pendingTabTag = "DropboxTab";
                }

                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.outer.contextRef.get()))
                {
                    // An unlinked session starts authentication instead of loading; a linked one
                    // loads the helper's current folder.
                    if (!this.outer.insertHelper.getSession().syncLinkState())
                    {
                        this.outer.insertHelper.getSession().startAuth();
                    }
                    else
                    {
                        // The helper is pointed at the popup's current gridView and shows its
                        // loading state before the folder request starts.
                        this.outer.insertHelper.setGridView(this.outer.gridView);
                        this.outer.insertHelper.showLoading();
                        String currentPath = this.outer.insertHelper.getCurrentPath();
                        this.outer.insertHelper.getLoader().loadFolder(currentPath);
                        this.tabHost.getCurrentView();
                        ViewGroup currentView = (ViewGroup) this.tabHost.getCurrentView();
                        // The adapter of this tab's view gets the same path that was requested, so
                        // both agree on the folder shown.
                        this.outer.insertHelper.getItemAdapter(currentView).setPath(currentPath);
                        // On non-tablet devices, a path listener on the path view saves each new
                        // Dropbox path and labels the popup with it.
                        if (!DeviceUtils.isTablet())
                        {
                            ((SourcePathScrollView) currentView.findViewById(R.id.path_scrollview)).setPathChangeListener(new InsertDropboxPathListener(this));
                        }
                    }
                }
                else
                {
                    // dropboxContainer is set when the Dropbox tab's content is built, so this tab
                    // must have been created before an offline switch to it.
                    TextView view = (TextView) outer.dropboxContainer.findViewById(R.id.tab_content_message_text_view);
                    view.setText(((Context) outer.contextRef.get()).getResources().getString(R.string.dialog_no_internet_connection_massage));
                    view.setVisibility(View.VISIBLE);
                }
            }
            else if (currentTabTag.equals("GGdriveTab"))
            {
                if (!this.outer.initialState)
                {
                    InsertObjectPopup.pendingTabTag = "GGdriveTab";
                }

                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.outer.contextRef.get()))
                {
                    // The tab path is cleared and the saved state restored only while the Drive
                    // loader is not stopped; a stopped loader is left untouched.
                    if (!this.outer.fileSourceLoader.isStopped())
                    {
                        this.outer.setPath(tabId, "");
                        this.outer.fileSourceLoader.restoreState();
                    }
                }
                else
                {
                    TextView view = (TextView) outer.gdriveContainer.findViewById(R.id.tab_content_message_text_view);
                    view.setText(((Context) outer.contextRef.get()).getResources().getString(R.string.dialog_no_internet_connection_massage));
                    view.setVisibility(View.VISIBLE);
                }
            }
            else if (currentTabTag.equals("PhotoTab") && !this.outer.initialState)
            {
                InsertObjectPopup.pendingTabTag = "PhotoTab";
            }
            else if (currentTabTag.equals("DFileTab") && !this.outer.initialState)
            {
                InsertObjectPopup.pendingTabTag = "DFileTab";
            }
            else if (currentTabTag.equals("FCFTPTab"))
            {
                if (!this.outer.initialState)
                {
                    InsertObjectPopup.pendingTabTag = "FCFTPTab";
                }

                if (ConnectivityChecker.getInstance().isNetworkAvailable((Context) this.outer.contextRef.get()))
                {
                    // The FTP tab's path is cleared on each online visit, and the last folder is
                    // loaded only if thumbLoader reports ready.
                    this.outer.setPath(tabId, "");
                    if (this.outer.thumbLoader.isReady())
                    {
                        this.outer.thumbLoader.loadLastFolder();
                    }

                    // On non-tablet devices, the current tab's path view gets an
                    // InsertFutureClassRoomPathListener.
                    if (!DeviceUtils.isTablet())
                    {
                        ((SourcePathScrollView)((ViewGroup)this.tabHost.getCurrentView()).findViewById(R.id.path_scrollview)).setPathChangeListener(new InsertFutureClassRoomPathListener(this));
                    }
                }
                else
                {
                    outer.hideInternetError();
                }
            }
        }
    }

    @Override
    public final void bindTabHost(TabHost tabHost )
    {
        this.tabHost=tabHost;
    }
}
