/*
 * Builds the content view of each insert-popup tab from its tag and wires it into the popup's
 * shared fields. Every branch inflates a layout and points outer.gridView at the new tab's grid,
 * so that field follows the last tab built. The photo and PDF tabs feed their grids from
 * MediaPickerCallbacks run through the popup's loaderManager, and Dropbox uses insertHelper as its
 * adapter. The Drive and FTP tabs create their browser once and make it both the grid adapter and
 * the path listener. Their containers are kept on the popup alongside the Dropbox one.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.drive.DriveBrowserPresenter;
import com.obvotix.core.filebrowser.ExportFileBrowser;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.gui.executors.mediapicker.MediaPickerCallbacks;

final class InsertTabContentCreator implements TabHost.TabContentFactory
{
    final InsertObjectPopup outer;

    InsertTabContentCreator(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final View createTabContent(String tag)
    {
        LayoutInflater inflater = (LayoutInflater) ((Context) outer.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup group;
        if (tag.equals("DFileTab"))
        {
            // Views are inflated with no parent because TabHost attaches the view this factory
            // returns.
            group = (ViewGroup) inflater.inflate(R.layout.tab_content_pdf_path_layout, null);
            outer.gridView = (GridView) group.findViewById(R.id.tab_grd_view);
            ((ImageView) group.findViewById(R.id.source_icon)).setImageResource(R.drawable.pdf_tab_icon_no_color);
            // Loader id 2 is used for both these callbacks and initLoader, while the photo tab
            // uses 1, so the two loaders stay apart in the same LoaderManager.
            MediaPickerCallbacks mediaPickerCallbacks = new MediaPickerCallbacks((Context) outer.contextRef.get(), 2, outer.coreSession, (TextView) group.findViewById(R.id.tab_content_message_text_view), 0);
            mediaPickerCallbacks.setListener(outer.self);
            outer.gridView.setAdapter((ListAdapter) mediaPickerCallbacks.createAdapter());
            // initLoader reuses a loader that already exists under this id instead of creating a
            // new one.
            outer.loaderManager.initLoader(2, null, mediaPickerCallbacks);
        }
        else if (tag.equals("PhotoTab"))
        {
            group = (ViewGroup) inflater.inflate(R.layout.tab_content_photo_layout, null);
            outer.gridView = (GridView) group.findViewById(R.id.tab_grd_view);
            MediaPickerCallbacks mediaPickerCallbacks = new MediaPickerCallbacks((Context) outer.contextRef.get(), 1, outer.coreSession, (TextView) group.findViewById(R.id.tab_content_message_text_view), 0);
            mediaPickerCallbacks.setListener(outer.self);
            // Only the photo picker is given the popup's thumbCache as its bitmap cache.
            mediaPickerCallbacks.setBitmapCache(outer.thumbCache);
            outer.gridView.setAdapter((ListAdapter) mediaPickerCallbacks.createAdapter());
            outer.loaderManager.initLoader(1, null, mediaPickerCallbacks);
        }
        else if (tag.equals("DropboxTab"))
        {
            group = (ViewGroup) inflater.inflate(R.layout.tab_content_dropbox_path_layout, null);
            outer.gridView = (GridView) group.findViewById(R.id.tab_grd_view);
            // The Dropbox grid is backed by insertHelper itself, which InsertTabChangeListener
            // later loads folders into.
            outer.gridView.setAdapter(outer.insertHelper);
            // Kept so InsertTabChangeListener can show the offline message inside this tab.
            outer.dropboxContainer = group;
        }
        else if (tag.equals("GGdriveTab"))
        {
            group = (ViewGroup) inflater.inflate(R.layout.tab_content_gdrive_layout, null);
            outer.gdriveContainer = group;
            outer.gridView = (GridView) group.findViewById(R.id.tab_grd_view);
            // The presenter is built only on the first Drive tab creation; a later creation keeps
            // it and skips the adapter and path-listener wiring below.
            if (outer.fileSourceLoader == null)
            {
                outer.fileSourceLoader = new DriveBrowserPresenter(CoreServices.getInstance().getActivity(), "GGdriveTab", ProjectMode.MCModeInsertObject);
                outer.fileSourceLoader.setUiExecutor(outer.self);
                // The path view reports changes directly to the presenter, which also backs the
                // grid.
                SourcePathScrollView pathView = (SourcePathScrollView) group.findViewById(R.id.path_scrollview);
                pathView.bindSourceIcon();
                pathView.setPathChangeListener(outer.fileSourceLoader);
                outer.gridView.setAdapter(outer.fileSourceLoader.getAdapter());
            }
        }
        else if (tag.equals("FCFTPTab"))
        {
            // The FTP tab reuses the Drive layout and only swaps the source icon.
            group = (ViewGroup) inflater.inflate(R.layout.tab_content_gdrive_layout, null);
            outer.ftpContainer = group;
            ((ImageView) outer.ftpContainer.findViewById(R.id.source_icon)).setImageResource(R.drawable.future_class_room_off);
            outer.gridView = (GridView) group.findViewById(R.id.tab_grd_view);
            // As with Drive, thumbLoader is created only once, with the popup as its dialog host.
            if (outer.thumbLoader == null)
            {
                outer.thumbLoader = new ExportFileBrowser(CoreServices.getInstance().getActivity(), "FCFTPTab", ProjectMode.MCModeInsertObject);
                outer.thumbLoader.setDialogHost(outer.self);
                SourcePathScrollView pathView = (SourcePathScrollView) group.findViewById(R.id.path_scrollview);
                pathView.bindSourceIcon();
                pathView.setPathChangeListener(outer.thumbLoader);
                outer.gridView.setAdapter(outer.thumbLoader.getAdapter());
            }
        }
        else
        {
            // An unknown tag yields no view.
            group = null;
        }

        return group;
    }
}
