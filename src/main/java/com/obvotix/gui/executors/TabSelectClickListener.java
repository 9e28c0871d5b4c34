package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

/**
 * Handles the header's back control. After a fade animation, it closes the popup when the header's
 * tag is "FromFile"; otherwise it moves the selected network source up one folder. Moving up saves
 * the parent path in settings and in the popup, updates the header label, and makes the source
 * reload. When offline, when the source's handler is not ready, or when already at the root, it
 * returns to the source list through showFromFileMode; photo and PDF sources always do.
 */
final class TabSelectClickListener implements View.OnClickListener {
    final ImportSourcePopup owner;

    TabSelectClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(View v) {
        Context context = (Context) this.owner.contextRef.get();
        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_click));
        if (!this.owner.sourceTypeText.getTag().toString().equals("FromFile")) {
            if (this.owner.sourceTypeText.getTag().toString().equals(ImportSource.FUTURE_CLASS_ROOM.getTag())) {
                // Future Classroom moves up only when connected and its storage is available.
                if (!DeviceUtils.isNetworkConnected((Context) this.owner.contextRef.get()) || !this.owner.futureClassroomHandler.isStorageAvailable()) {
                    this.owner.showFromFileMode();
                    return;
                }
                String oldFullPath = this.owner.getPath("FCFTPTab");
                // Example: "/A/B" gives offset 2 and parent "/A"; "/A" gives an empty parent,
                // which is replaced by "/".
                int offset = oldFullPath.lastIndexOf(File.separator);
                String oldParentPath = this.owner.getPath("FCFTPTab").substring(0, offset);
                if (oldParentPath.isEmpty()) {
                    oldParentPath = File.separator;
                }
                // Only the root itself, a full path of "/", leaves for the source list; "/A" still
                // moves up to "/".
                if (oldParentPath.equals(File.separator) && oldFullPath.equals(File.separator)) {
                    this.owner.showFromFileMode();
                    return;
                }
                // The label shows the last segment of the path being left: "/A/B" shows "B", while
                // "/" gives an empty name and the source tag is shown.
                int index = oldFullPath.lastIndexOf(File.separator);
                String currDir = oldFullPath.substring(index + 1, oldFullPath.length());
                if (currDir.isEmpty()) {
                    this.owner.sourceTypeText.setText(ImportSource.FUTURE_CLASS_ROOM.getTag());
                } else {
                    this.owner.showSourcePath(currDir);
                }
                // Settings, the popup's stored path and then the handler all receive the same
                // parent path.
                AppSettings.getInstance((Context) this.owner.contextRef.get());
                AppSettings.setFutureClassroomLastVisitedPath(oldParentPath);
                this.owner.setPath("FCFTPTab", oldParentPath);
                this.owner.futureClassroomHandler.onFirstChanged(oldParentPath);
            } else if (this.owner.sourceTypeText.getTag().toString().equals(ImportSource.GOOGLE_DRIVE.getTag())) {
                // Drive moves up only when connected and its handler reports stopped; otherwise
                // the source list is shown.
                if (!DeviceUtils.isNetworkConnected((Context) this.owner.contextRef.get()) || !this.owner.googleDriveHandler.isStopped()) {
                    this.owner.showFromFileMode();
                    return;
                }
                // Same parent rule as Future Classroom: "/A/B" becomes "/A", "/A" becomes "/", and
                // "/" alone leaves.
                String oldFullPath = this.owner.getPath("GGdriveTab");
                int offset = oldFullPath.lastIndexOf(File.separator);
                String oldParentPath = this.owner.getPath("GGdriveTab").substring(0, offset);
                if (oldParentPath.isEmpty()) {
                    oldParentPath = File.separator;
                }
                if (oldParentPath.equals(File.separator) && oldFullPath.equals(File.separator)) {
                    this.owner.showFromFileMode();
                    return;
                }
                int index = oldFullPath.lastIndexOf(File.separator);
                String currDir = oldFullPath.substring(index + 1, oldFullPath.length());
                if (currDir.isEmpty()) {
                    this.owner.sourceTypeText.setText(ImportSource.GOOGLE_DRIVE.toString());
                } else {
                    this.owner.showSourcePath(currDir);
                }
                AppSettings.getInstance((Context) this.owner.contextRef.get());
                AppSettings.setGDriveLastVisPath(oldParentPath);
                this.owner.setPath("GGdriveTab", oldParentPath);
                this.owner.googleDriveHandler.onFirstChanged(oldParentPath);
            } else if (this.owner.sourceTypeText.getTag().toString().equals(ImportSource.DROPBOX.getTag())) {
                // Dropbox needs a network connection and a linked session.
                if (!DeviceUtils.isNetworkConnected((Context) this.owner.contextRef.get()) || !this.owner.importManager.getSession().syncLinkState()) {
                    this.owner.showFromFileMode();
                    return;
                }
                String oldFullPath = this.owner.getPath("DropboxTab");
                this.owner.importManager.getCurrentPath();
                int offset = oldFullPath.lastIndexOf(File.separator);
                String oldParentPath = "";
                // Dropbox keeps an empty parent for a top-level path: "/A" has offset 0 and parent
                // "", while "/A/B" gives "/A".
                if (offset > 0) {
                    oldParentPath = this.owner.getPath("DropboxTab").substring(0, offset);
                }
                // Only the exact root "/" returns to the source list.
                if (this.owner.getPath("DropboxTab").equals(File.separator)) {
                    this.owner.showFromFileMode();
                    return;
                }
                // Here the label comes from the parent: "/A/B" shows "A", and an empty parent
                // shows the Dropbox name.
                int index = oldParentPath.lastIndexOf(File.separator);
                String currDir = oldParentPath.substring(index + 1, oldParentPath.length());
                if (currDir.length() > 0) {
                    this.owner.showSourcePath(currDir);
                } else {
                    this.owner.sourceTypeText.setText(ImportSource.DROPBOX.toString());
                }
                // Settings and the popup's path take the parent before refreshDropboxTab reloads
                // the tab.
                AppSettings.getInstance((Context) this.owner.contextRef.get());
                AppSettings.setDropboxLastVisPath(oldParentPath);
                this.owner.setPath("DropboxTab", oldParentPath);
                this.owner.refreshDropboxTab();
            } else if (this.owner.sourceTypeText.getTag().toString().equals(ImportSource.PHOTO_LIBRARY.getTag())) {
                this.owner.showFromFileMode();
            } else if (this.owner.sourceTypeText.getTag().toString().equals(ImportSource.PDF_LIBRARY.getTag())) {
                this.owner.showFromFileMode();
            }
        } else {
            // In from-file mode, the control closes the popup with no listener.
            this.owner.dismissAnimated(null);
        }
    }
}
