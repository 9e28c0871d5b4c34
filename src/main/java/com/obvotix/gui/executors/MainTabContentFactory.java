/*
 * Builds the content view for each export popup tab on demand, keyed by the tab tag string. Each
 * branch inflates a layout, stores the tab's GridView in the owner's shared slideGridView field
 * and wires an adapter to it. The adapter is media-picker callbacks driven by the owner's
 * LoaderManager, the owner's dropboxManager, or a lazily created Drive or FutureClassroom browser
 * presenter. Several branches also keep the inflated group in an owner field. Because
 * slideGridView is overwritten on each call, it refers to the grid of whichever tab was built
 * last.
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
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.drive.DriveBrowserPresenter;
import com.obvotix.core.filebrowser.ExportFileBrowser;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.gui.executors.mediapicker.MediaPickerCallbacks;

final class MainTabContentFactory implements TabHost.TabContentFactory
{
   final ExportProjectPopup owner;

   MainTabContentFactory(ExportProjectPopup owner)
   {
      this.owner = owner;
   }

   @Override
   public final View createTabContent(String tag)
   {
      // contextRef must still hold a live context.
      LayoutInflater inflater = (LayoutInflater)((Context)this.owner.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Stays null for an unknown tag, and the method then returns null.
      ViewGroup group = null;
      if(tag.equals("DFileTab"))
      {
         // Inflated with a null parent, so no container supplies layout params; the TabHost adds
         // the returned view itself.
         group = (ViewGroup)inflater.inflate(R.layout.tab_content_photo_layout, (ViewGroup)null);
         this.owner.slideGridView = (GridView)group.findViewById(R.id.tab_grd_view);
         ((ImageView)group.findViewById(R.id.source_icon)).setImageResource(R.drawable.pdf_tab_icon_no_color);
         // The loader id given to initLoader below matches this second constructor argument, 2
         // here and 1 for the photo tab, so the two tabs use separate loaders.
         MediaPickerCallbacks pdfCallbacks = new MediaPickerCallbacks((Context)this.owner.contextRef.get(), 2, this.owner.project, (TextView)group.findViewById(R.id.tab_content_message_text_view), 1);
         pdfCallbacks.setListener(this.owner.popupSelf);
         this.owner.slideGridView.setAdapter((ListAdapter)pdfCallbacks.createAdapter());
         // initLoader reuses an existing loader with the same id rather than creating a new one,
         // so building this tab again attaches the new callbacks to that loader.
         this.owner.loaderManager.initLoader(2, null, pdfCallbacks);
      }
      else if(tag.equals("PhotoTab"))
      {
         group = (ViewGroup)inflater.inflate(R.layout.tab_content_photo_layout, (ViewGroup)null);
         this.owner.slideGridView = (GridView)group.findViewById(R.id.tab_grd_view);
         MediaPickerCallbacks photoCallbacks = new MediaPickerCallbacks((Context)this.owner.contextRef.get(), 1, this.owner.project, (TextView)group.findViewById(R.id.tab_content_message_text_view), 1);
         photoCallbacks.setListener(this.owner.popupSelf);
         // Only the photo tab shares the owner's thumbnailCache with its callbacks.
         photoCallbacks.setBitmapCache(this.owner.thumbnailCache);
         this.owner.slideGridView.setAdapter((ListAdapter)photoCallbacks.createAdapter());
         this.owner.loaderManager.initLoader(1, null, photoCallbacks);
      }
      else if(tag.equals("DropboxTab"))
      {
         group = (ViewGroup)inflater.inflate(R.layout.tab_content_dropbox_path_layout, (ViewGroup)null);
         this.owner.slideGridView = (GridView)group.findViewById(R.id.tab_grd_view);
         // No loader or presenter is built for this tab; the grid is backed directly by the
         // owner's dropboxManager.
         this.owner.slideGridView.setAdapter(this.owner.dropboxManager);
         this.owner.dropboxContainer = group;
      }
      else if(tag.equals("GGdriveTab"))
      {
         group = (ViewGroup)inflater.inflate(R.layout.tab_content_gdrive_layout, (ViewGroup)null);
         this.owner.gdriveContainer = group;
         this.owner.slideGridView = (GridView)group.findViewById(R.id.tab_grd_view);
         // Everything in this block runs only while gdriveManager is null, so the presenter, the
         // path-view binding and the grid adapter are set up on the first build only.
         if(this.owner.gdriveManager == null)
         {
            // The presenter is tied to the current activity and labelled with the same tab tag
            // string.
            this.owner.gdriveManager = new DriveBrowserPresenter(CoreServices.getInstance().getActivity(), "GGdriveTab", ProjectMode.MCModeExportProject);
            this.owner.gdriveManager.setUiExecutor(this.owner.popupSelf);
            SourcePathScrollView pathView = (SourcePathScrollView)group.findViewById(R.id.path_scrollview);
            pathView.bindSourceIcon();
            // Path changes from the scroll view are sent to the presenter.
            pathView.setPathChangeListener(this.owner.gdriveManager);
            this.owner.slideGridView.setAdapter(this.owner.gdriveManager.getAdapter());
         }
      }
      else if(tag.equals("FCFTPTab"))
      {
         // Reuses the Drive tab's layout; only the presenter type differs.
         group = (ViewGroup)inflater.inflate(R.layout.tab_content_gdrive_layout, (ViewGroup)null);
         this.owner.futureClassroomContainer = group;
         this.owner.slideGridView = (GridView)group.findViewById(R.id.tab_grd_view);
         // The same first-build-only setup applies as for the Drive tab.
         if(this.owner.futureClassroomManager == null)
         {
            this.owner.futureClassroomManager = new ExportFileBrowser(CoreServices.getInstance().getActivity(), "FCFTPTab", ProjectMode.MCModeExportProject);
            this.owner.futureClassroomManager.setDialogHost(this.owner.popupSelf);
            SourcePathScrollView pathView = (SourcePathScrollView)group.findViewById(R.id.path_scrollview);
            pathView.bindSourceIcon();
            pathView.setPathChangeListener(this.owner.futureClassroomManager);
            this.owner.slideGridView.setAdapter(this.owner.futureClassroomManager.getAdapter());
         }
      }
      else if(tag.equals("SHARETab"))
      {
         group = (ViewGroup)inflater.inflate(R.layout.tab_content_share_layout, (ViewGroup)null);
         this.owner.shareContainer = group;
         // Only tablets look up a grid in the share layout. On other devices slideGridView keeps
         // whichever grid an earlier tab stored.
         if(DeviceUtils.isTablet())
         {
            this.owner.slideGridView = (GridView)group.findViewById(R.id.tab_grd_view);
         }
      }

      return group;
   }
}
