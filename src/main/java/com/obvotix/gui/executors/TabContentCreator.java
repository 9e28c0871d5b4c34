/*
 * Creates the view for each import tab from its tag. It inflates the tab's layout, points the
 * popup's shared gridView at that tab's grid, and connects the grid to the source that fills it.
 * File and photo tabs get media picker callbacks and start a loader, and Dropbox uses the import
 * manager as its adapter. Google Drive and Future Classroom get a browser handler, built on first
 * use. An unknown tag returns null.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.drive.DriveBrowserPresenter;
import com.obvotix.core.filebrowser.ExportFileBrowser;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.gui.executors.mediapicker.MediaPickerCallbacks;

final class TabContentCreator implements TabHost.TabContentFactory {
    final ImportSourcePopup owner;

    TabContentCreator(ImportSourcePopup popup) {
        this.owner = popup;
    }

    public final View createTabContent(String tag) {
        ViewGroup tab = null;
        LayoutInflater layInflater = (LayoutInflater) ((Context) this.owner.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (tag.equals("DFileTab")) {
            tab = (ViewGroup) layInflater.inflate(R.layout.tab_content_pdf_path_layout, (ViewGroup) null);
            // After this call, gridView refers to the grid of the most recently created tab,
            // whichever tab that is.
            this.owner.gridView = (GridView) tab.findViewById(R.id.tab_grd_view);
            ((ImageView) tab.findViewById(R.id.source_icon)).setImageResource(R.drawable.pdf_tab_icon_no_color);
            // Unlike the photo tab, this tab keeps no field for its picker and gets no thumbnail
            // cache.
            MediaPickerCallbacks selector = new MediaPickerCallbacks((Context) this.owner.contextRef.get(), 2, this.owner.pendingState, (TextView) tab.findViewById(R.id.tab_content_message_text_view), 2);
            selector.setListener(this.owner.selfRef);
            this.owner.gridView.setAdapter((ListAdapter) selector.createAdapter());
            // Loader id 2 here and id 1 for photos keep the two tabs' loaders apart.
            this.owner.loaderManager.initLoader(2, (Bundle) null, selector);
        } else if (tag.equals("PhotoTab")) {
            tab = (ViewGroup) layInflater.inflate(R.layout.tab_content_photo_layout, (ViewGroup) null);
            this.owner.gridView = (GridView) tab.findViewById(R.id.tab_grd_view);
            // The photo picker is stored on the popup as photoSelector, with the popup as its
            // listener.
            this.owner.photoSelector = new MediaPickerCallbacks((Context) this.owner.contextRef.get(), 1, this.owner.pendingState, (TextView) tab.findViewById(R.id.tab_content_message_text_view), 2);
            this.owner.photoSelector.setListener(this.owner.selfRef);
            // The photo picker is given the popup's thumbnailCache.
            this.owner.photoSelector.setBitmapCache(this.owner.thumbnailCache);
            this.owner.gridView.setAdapter((ListAdapter) this.owner.photoSelector.createAdapter());
            this.owner.loaderManager.initLoader(1, (Bundle) null, this.owner.photoSelector);
        } else if (tag.equals("DropboxTab")) {
            tab = (ViewGroup) layInflater.inflate(R.layout.tab_content_dropbox_path_layout, (ViewGroup) null);
            this.owner.gridView = (GridView) tab.findViewById(R.id.tab_grd_view);
            // The import manager itself serves as this grid's adapter.
            this.owner.gridView.setAdapter(this.owner.importManager);
            this.owner.dropboxTab = tab;
        } else if (tag.equals("GGdriveTab")) {
            tab = (ViewGroup) layInflater.inflate(R.layout.tab_content_gdrive_layout, (ViewGroup) null);
            this.owner.gdriveTab = tab;
            this.owner.gridView = (GridView) tab.findViewById(R.id.tab_grd_view);
            // Only the first creation builds the handler and wires the path view and the grid to
            // it; later creations reuse the handler and skip this wiring.
            if (this.owner.googleDriveHandler == null) {
                this.owner.googleDriveHandler = new DriveBrowserPresenter(CoreServices.getInstance().getActivity(), "GGdriveTab", ProjectMode.MCModeCreateProject);
                this.owner.googleDriveHandler.setUiExecutor(this.owner.selfRef);
                SourcePathScrollView pathView = (SourcePathScrollView) tab.findViewById(R.id.path_scrollview);
                pathView.bindSourceIcon();
                // The handler is the path view's listener, so path changes in the view reach it.
                pathView.setPathChangeListener(this.owner.googleDriveHandler);
                this.owner.gridView.setAdapter(this.owner.googleDriveHandler.getAdapter());
            }
        } else if (tag.equals("FCFTPTab")) {
            // Future Classroom reuses the Google Drive layout and swaps only the source icon.
            tab = (ViewGroup) layInflater.inflate(R.layout.tab_content_gdrive_layout, (ViewGroup) null);
            this.owner.futureClassroomTab = tab;
            ((ImageView) this.owner.futureClassroomTab.findViewById(R.id.source_icon)).setImageResource(R.drawable.future_class_room_off);
            this.owner.gridView = (GridView) tab.findViewById(R.id.tab_grd_view);
            if (this.owner.futureClassroomHandler == null) {
                this.owner.futureClassroomHandler = new ExportFileBrowser(CoreServices.getInstance().getActivity(), "FCFTPTab", ProjectMode.MCModeCreateProject);
                this.owner.futureClassroomHandler.setDialogHost(this.owner.selfRef);
                SourcePathScrollView pathView2 = (SourcePathScrollView) tab.findViewById(R.id.path_scrollview);
                pathView2.bindSourceIcon();
                pathView2.setPathChangeListener(this.owner.futureClassroomHandler);
                this.owner.gridView.setAdapter(this.owner.futureClassroomHandler.getAdapter());
            }
        }
        // Returns null when the tag matches no branch.
        return tab;
    }
}
